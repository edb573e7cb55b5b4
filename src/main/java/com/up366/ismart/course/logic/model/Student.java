package com.up366.ismart.course.logic.model;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.PinyinUtil;

import java.text.Collator;
import java.util.Locale;

public class Student implements Comparable<Student> {
    private String realName;
    private String uid;

    private boolean selected;

    private String mSortKey;

    private final PinyinSearchUnit pinyinUnit;

    private final Character firstChar;

    public Student() {
        pinyinUnit = new PinyinSearchUnit(getRealName());
        PinyinUtil.parse(pinyinUnit);
        mSortKey = praseSortKey(PinyinUtil.getSortKey(pinyinUnit).toUpperCase());
        if("全体成员".equals(getRealName())){
            mSortKey = "0";
        }
        firstChar = mSortKey.charAt(0);
    }

    public Student(String realName, String uid) {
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

    private String praseSortKey(final String source) {
        String key = source;
        if (key != null && key.length() > 0) {
            if (!((key.charAt(0) >= 'a' && key.charAt(0) <= 'z')
                    || (key.charAt(0) >= 'A' && key.charAt(0) <= 'Z'))) {
                key = '#' + source;
            }
        } else {
            key = "#";
        }
        return key;
    }

    @Override
    public int compareTo(Student another) {
        return Collator.getInstance(Locale.CHINA).compare(mSortKey,
                another.getmSortKey());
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
