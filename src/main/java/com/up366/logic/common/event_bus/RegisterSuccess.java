/*
 * Carries the user name, password and student name from a successful registration, each set once
 * in the constructor.
 */
package com.up366.logic.common.event_bus;

/**
 * 注册成功事件
 */
public class RegisterSuccess {
    private String userName;
    private String password;
    private String studentName;

    public RegisterSuccess(String userName, String password, String name){
        this.userName = userName;
        this.password = password;
        this.studentName = name;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns studentName, the third constructor argument; the login name comes from getUserName.
     */
    public String getUsername() {
        return studentName;
    }
}
