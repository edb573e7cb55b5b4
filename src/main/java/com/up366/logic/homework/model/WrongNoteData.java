/*
 * Carries a question's guid, id and type between Android components as a Parcelable. The Parcel
 * constructor reads the values in the same order that writeToParcel writes them. CREATOR is what
 * the platform calls to rebuild instances.
 */
package com.up366.logic.homework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WrongNoteData implements Parcelable {
    private String guid;
    private String qid;
    private int qtype;

    public WrongNoteData() {

    }

    /**
     * Reads guid, then qid, then qtype. Changing this order without changing writeToParcel to
     * match would swap or corrupt fields.
     */
    protected WrongNoteData(Parcel in) {
        guid = in.readString();
        qid = in.readString();
        qtype = in.readInt();
    }

    public static final Creator<WrongNoteData> CREATOR = new Creator<WrongNoteData>() {
        @Override
        public WrongNoteData createFromParcel(Parcel in) {
            return new WrongNoteData(in);
        }

        @Override
        public WrongNoteData[] newArray(int size) {
            return new WrongNoteData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(qid);
        dest.writeInt(qtype);
    }

    public String getGuid() {
        return guid;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }
}
