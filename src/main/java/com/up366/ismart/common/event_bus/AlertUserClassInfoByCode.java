/*
 * Event carrying a result code and an info message, and optionally the organization and class
 * names. Every field has a getter and a setter, so receivers can change an event after it is
 * posted.
 */
package com.up366.ismart.common.event_bus;

public class AlertUserClassInfoByCode
{
	int code;
	String info;

	public AlertUserClassInfoByCode(){}
	public AlertUserClassInfoByCode(int code,String info)
	{
		this.code=code;
		this.info=info;
	}

	/**
	 * These default to "" so the two shorter constructors leave them empty instead of null. The
	 * no-arg constructor also leaves code at 0 and info null.
	 */
	String organName = "";
	String className = "";
	public AlertUserClassInfoByCode(int code,String info,String organName,String className){
		this.code=code;
		this.info=info;
		this.organName = organName;
		this.className = className;
	}

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}
	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
