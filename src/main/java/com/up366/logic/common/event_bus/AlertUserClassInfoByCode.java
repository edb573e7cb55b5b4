/*
 * Mutable holder for a numeric code and an info string, with optional organ and class names.
 * Values come from one of three constructors or later from setters, and all four fields are also
 * visible to the rest of the package.
 */
package com.up366.logic.common.event_bus;

public class AlertUserClassInfoByCode {

    int code;
    String info;
    /**
     * Default to empty strings, so the two-argument and no-argument constructors leave them
     * non-null. They become null only when null is passed explicitly through a setter or the
     * four-argument constructor.
     */
    String organName = "";
    String className = "";

    public AlertUserClassInfoByCode() {
    }

    public AlertUserClassInfoByCode(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public AlertUserClassInfoByCode(int code, String info, String organ, String className) {
        this.code = code;
        this.info = info;
        this.organName = organ;
        this.className = className;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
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
