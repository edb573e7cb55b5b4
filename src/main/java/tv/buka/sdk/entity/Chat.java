/*
 * Plain holder for one chat message, with getters and setters and no checks. It is filled from a
 * received block and read by listeners.
 */
package tv.buka.sdk.entity;

/**
 * A chat message as handed to listeners (see ChatBlock.getBean). A null receiver id marks a
 * broadcast to the room; the timestamp is in seconds.
 */
public class Chat {

    private String mSendId;
    private String mReceiverId;
    private String mMessage;
    /**
     * Stored as given: no unit conversion happens here, so whoever sets it must pass seconds. It
     * reads 0 when never set.
     */
    private long mTimestamp;

    public String getSendId() {
        return mSendId;
    }

    public void setSendId(String sendId) {
        this.mSendId = sendId;
    }

    public String getReceiverId() {
        return mReceiverId;
    }

    public void setReceiverId(String receiverId) {
        this.mReceiverId = receiverId;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }
}
