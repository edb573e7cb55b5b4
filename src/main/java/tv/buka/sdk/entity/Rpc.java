/*
 * Mutable holder for one received RPC. It is filled field by field and read by RpcListener
 * implementations, and no field is checked or derived.
 */
package tv.buka.sdk.entity;

/**
 * An RPC as handed to listeners (see RpcBlock.getBean). The execute timestamp is null when none
 * was set.
 */
public class Rpc {

    private String mSendId;
    private String mReceiverId;
    private String mMessage;
    /**
     * A primitive, so it reads 0 when never set, unlike mExecuteTimestamp.
     */
    private long mTimestamp;
    /**
     * A boxed Long rather than a long, so null can mean "no execute time", which a primitive 0
     * could not tell apart from a real value.
     */
    private Long mExecuteTimestamp;
    /**
     * Kept as a raw int, which this class neither validates nor interprets.
     */
    private int mType;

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

    public Long getExecuteTimestamp() {
        return mExecuteTimestamp;
    }

    public void setExecuteTimestamp(Long executeTimestamp) {
        this.mExecuteTimestamp = executeTimestamp;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
