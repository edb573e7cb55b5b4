/*
 * Registration-success event carrying the user name, password and student name.
 */
package com.up366.ismart.common.event_bus;

public class RegisterSuccess {
	
	private String userName;
	private String password;
	private String studentName;
	
	/**
	 * The third argument goes into studentName and is returned by getUsername. This is distinct
	 * from getUserName, which returns the first argument.
	 */
	public RegisterSuccess(String userName, String password, String username) 
	{
		super();
		this.userName = userName;
		this.password = password;
		this.studentName = username;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return studentName;
	}

}
