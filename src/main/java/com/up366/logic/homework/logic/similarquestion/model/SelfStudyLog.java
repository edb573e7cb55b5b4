/*
 * Mutable holder pairing an identifier string, a raw data string and a list of SelfStudyInfo
 * entries, each read and written only through its plain getter and setter with no checks.
 */
package com.up366.logic.homework.logic.similarquestion.model;

import com.up366.logic.selfstudy.SelfStudyInfo;

import java.util.List;

public class SelfStudyLog {

    private String guid;
    private String selfStudyData;

    /**
     * The list reference is stored and returned as given, so callers share it, and it stays null
     * until the setter runs.
     */
    private List<SelfStudyInfo> selfStudyInfoList;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public List<SelfStudyInfo> getSelfStudyInfoList() {
        return selfStudyInfoList;
    }

    public void setSelfStudyInfoList(List<SelfStudyInfo> selfStudyInfoList) {
        this.selfStudyInfoList = selfStudyInfoList;
    }

    public String getSelfStudyData() {
        return selfStudyData;
    }

    public void setSelfStudyData(String selfStudyData) {
        this.selfStudyData = selfStudyData;
    }

}
