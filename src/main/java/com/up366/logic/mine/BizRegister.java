/*
 * Carries the fields of one registration request, six strings and one int, set one by one through
 * setters and read back through getters; the class does no checking of its own.
 */
package com.up366.logic.mine;

/**
 * 注册信息: type "1" registers by email, otherwise by mobile (telphone holds either), with the
 * password, verify code, real name, user type (102 student, 101 teacher) and student number.
 */
public class BizRegister {
	private String type;
	private String telphone;
	private String pwd;
	private String realname;
	private String activecode;
	private String stuId;
	/**
	 * The only int field, so when it is never set it reads as 0, which matches neither user type
	 * 101 nor 102.
	 */
	private int utype;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getActivecode() {
		return activecode;
	}

	public void setActivecode(String activecode) {
		this.activecode = activecode;
	}

	public String getStuId() {
		return stuId;
	}

	public void setStuId(String stuId) {
		this.stuId = stuId;
	}

	public int getUtype() {
		return utype;
	}

	public void setUserType(int utype) {
		this.utype = utype;
	}
}
