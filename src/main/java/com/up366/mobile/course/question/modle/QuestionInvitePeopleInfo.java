/*
 * Represents a person who can be invited to a question, with a pinyin search unit and a sort key
 * computed once from the name at construction. compareTo orders people by sort key under the
 * Chinese collator, getFirstChar exposes the key's first character, and searchByKeyword filters a
 * list by matching a keyword against each pinyin unit. The special name "全体成员" gets a fixed sort
 * key in place of its pinyin. Because the pinyin unit and first character are final, later setters
 * do not rebuild them.
 */
package com.up366.mobile.course.question.modle;

import com.pinyinsearch.model.PinyinSearchUnit;
import com.pinyinsearch.util.PinyinUtil;
import com.pinyinsearch.util.QwertyUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuestionInvitePeopleInfo implements Comparable<QuestionInvitePeopleInfo> {
    private String realName;
    private String uid;
    private boolean selected;
    /**
     * Uppercased pinyin key, prefixed with "#" when it does not start with a letter, or just "#"
     * when no key is found.
     */
    private String mSortKey;
    /**
     * Taken from the sort key once. setmSortKey changes the key later but leaves this character as
     * it was.
     */
    private final char firstChar;
    /**
     * Built from the name at construction only, so a name given through setRealName is not
     * searchable.
     */
    private final PinyinSearchUnit pinyinUnit;

    private String headPhoto;

    private int utype;

    public int getUtype() {
        return utype;
    }

    public void setUtype(int utype) {
        this.utype = utype;
    }

    public QuestionInvitePeopleInfo() {
        pinyinUnit = new PinyinSearchUnit(getRealName());
        PinyinUtil.parse(pinyinUnit);
        // praseSortKey returns null for an empty key, so "#" is used in that case.
        String sortKey = PinyinUtil.getSortKey(pinyinUnit);
        mSortKey = praseSortKey(sortKey == null ? null : sortKey.toUpperCase());
        if (mSortKey == null)
            mSortKey = "#";

        // In this constructor realName has not been assigned yet, so the check reads the field's
        // current value.
        if("全体成员".equals(getRealName()))
            mSortKey ="0";

        firstChar = mSortKey.charAt(0);
    }

    /**
     * The name drives everything here. A key of "ZHANG" stays as is, "1AB" becomes "#1AB", and an
     * empty or null key becomes "#". The all-members name gets the key "\0", so its first
     * character is '\0'.
     */
    public QuestionInvitePeopleInfo(String realName, String uid, String headPhoto, int utype) {
        this.realName = realName;
        this.uid = uid;
        this.headPhoto = headPhoto;
        this.utype = utype;

        pinyinUnit = new PinyinSearchUnit(realName);
        PinyinUtil.parse(pinyinUnit);
        String sortKey = PinyinUtil.getSortKey(pinyinUnit);
        mSortKey = praseSortKey(sortKey == null ? null : sortKey.toUpperCase());
        if (mSortKey == null)
            mSortKey = "#";
        if("全体成员".equals(getRealName()))
            mSortKey ="\0";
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

    /**
     * 解析出sortkey，非字母开头的前面加"#"
     */
    private String praseSortKey(String sortKey) {
        // Only ASCII letters count as a letter start. The input is already uppercased, so in
        // practice the A to Z test decides.
        if (sortKey != null && sortKey.length() > 0) {
            if ((sortKey.charAt(0) >= 'a' && sortKey.charAt(0) <= 'z') || (sortKey.charAt(0) >= 'A' && sortKey.charAt(0) <= 'Z'))
                return sortKey;
            else
                return "#" + sortKey;
        }

        return null;
    }

    /**
     * 根据拼音SortKey排序
     */
    @Override
    public int compareTo(QuestionInvitePeopleInfo another) {
        // Compares the full sort keys with a collator for Locale.CHINA rather than by raw char
        // values, so "#"-prefixed and letter keys are ordered by that collator's rules.
        return Collator.getInstance(Locale.CHINA).compare(mSortKey, another.getmSortKey());
    }

    public char getFirstChar() {
        return firstChar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;

    }

    @Override
    public String toString() {
        // utype is not included in this text.
        return "QuestionInvitePeopleInfo{" +
                "realName='" + realName + '\'' +
                ", uid='" + uid + '\'' +
                ", selected=" + selected +
                ", mSortKey='" + mSortKey + '\'' +
                ", firstChar=" + firstChar +
                ", pinyinUnit=" + pinyinUnit +
                ", headPhoto='" + headPhoto + '\'' +
                '}';
    }


    /**
     * Returns a new list of the entries whose pinyin unit QwertyUtil.match accepts for the
     * keyword, in input order. The input list is left as is, and an empty input gives an empty
     * result.
     */
    public static List<QuestionInvitePeopleInfo> searchByKeyword(String keyword, List<QuestionInvitePeopleInfo> peopleInfoList){
        List<QuestionInvitePeopleInfo> info = new ArrayList<QuestionInvitePeopleInfo>();
        for (QuestionInvitePeopleInfo peopleInfo : peopleInfoList) {
            if(QwertyUtil.match(peopleInfo.getPinyinUnit(), keyword)){
                info.add(peopleInfo);
            }
        }
        return info;
    }
}
