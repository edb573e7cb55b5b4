package com.up366.logic.course.logic.model;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.PinyinUtil;

import java.text.Collator;
import java.util.Locale;

public class Student implements Comparable<Student>{
    private String realName;
    private String uid;
    private String mSortKey;
    private final PinyinSearchUnit pinyinUnit;
    private final Character firstChar;
    private boolean selected;

    public Student(){
        pinyinUnit = new PinyinSearchUnit(getRealName() == null ? "" : getRealName());
        PinyinUtil.parse(pinyinUnit);
        mSortKey = praseSortKey(PinyinUtil.getSortKey(pinyinUnit).toUpperCase());
        if("全体成员".equals(getRealName())){
            mSortKey = "0";
        }
        firstChar = mSortKey.charAt(0);
    }

    public Student(String realName,String uid){
        this.realName = realName;
        this.uid = uid;
        pinyinUnit = new PinyinSearchUnit(realName);
        PinyinUtil.parse(pinyinUnit);
        mSortKey = praseSortKey(PinyinUtil.getSortKey(pinyinUnit).toUpperCase());
        if("全体成员".equals(getRealName())){
            mSortKey = "\u0000";
        }
        firstChar = mSortKey.charAt(0);
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getmSortKey() {
        return mSortKey;
    }

    public void setmSortKey(String mSortKey) {
        this.mSortKey = mSortKey;
    }

    public PinyinSearchUnit getPinyinUnit() {
        return pinyinUnit;
    }

    private String praseSortKey(String sortKey) {

        if (null == sortKey || sortKey.length() <= 0) {
            sortKey = String.valueOf('#');
        } else if ((sortKey.charAt(0) < 'a' || sortKey.charAt(0) > 'z')
                && (sortKey.charAt(0) < 'A' || sortKey.charAt(0) > 'Z')) {
            sortKey = String.valueOf('#') + sortKey;
        }
        return sortKey;
    }

    @Override
    public int compareTo(Student student) {
        return Collator.getInstance(Locale.CHINA).compare(mSortKey, student.getmSortKey());
    }

    public Character getFirstChar() {
        return firstChar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
