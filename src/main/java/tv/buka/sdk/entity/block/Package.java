/*
 * Holds one decoded TLV frame: the type character, the declared length and the JSON text. The
 * reader sets these, and whoever dispatches on the type reads them.
 */
package tv.buka.sdk.entity.block;

/**
 * One TLV package read by PackageManager.readTlv: the message type, the length of the JSON and
 * the JSON text.
 */
public class Package {

    private char mType;
    /**
     * Stored apart from mJson, and nothing here keeps it equal to mJson.length().
     */
    private int mLength;
    private String mJson;

    public char getType() {
        return mType;
    }

    public void setType(char type) {
        this.mType = type;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        this.mLength = length;
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        this.mJson = json;
    }
}
