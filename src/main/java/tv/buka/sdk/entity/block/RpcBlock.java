/*
 * A remote-call block that adds a sender, an optional receiver and message, an int type, a seconds
 * timestamp and an optional execution timestamp to the base fields. Incoming JSON goes through the
 * String constructor, and outgoing calls go through the five-argument one. getBean copies the
 * fields into an Rpc, and tlv packs the JSON under a fixed type char.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.manager.PackageManager;

public class RpcBlock extends BaseBlock {

    private String mSendId;
    private String mReceiverId;
    private String mMessage;
    private long mTimestamp;
    /**
     * Boxed so that a missing execution time is null and json can leave its key out.
     */
    private Long mExecuteTimestamp;
    private int mType;

    private final String KEY_RECEIVER_ID = "receiver_id";
    private final String KEY_SEND_ID = "send_id";
    private final String KEY_TIMESTAMP = "timestamp";
    private final String KEY_MESSAGE = "message";
    private final String KEY_EXECUTE_TIMESTAMP = "execute_timestamp";
    private final String KEY_TYPE = "type";

    public RpcBlock(String json) {
        super(json);
        try {
            JSONObject obj = new JSONObject(json);
            // The required keys are send_id, timestamp and type. A missing one throws and skips
            // every later line; for example, without type, execute_timestamp is never read.
            if (obj.has(KEY_RECEIVER_ID)) setReceiverId(obj.getString(KEY_RECEIVER_ID));
            setSendId(obj.getString(KEY_SEND_ID));
            setTimestamp(obj.getLong(KEY_TIMESTAMP));
            if (obj.has(KEY_MESSAGE)) setMessage(obj.getString(KEY_MESSAGE));
            setType(obj.getInt(KEY_TYPE));
            if (obj.has(KEY_EXECUTE_TIMESTAMP)) setExecuteTimestamp(obj.getLong(KEY_EXECUTE_TIMESTAMP));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The base no-argument constructor runs implicitly and fills in the device information.
     */
    public RpcBlock(String send_id, String receiver_id, String message, int type, Long execute_timestamp) {
        setSendId(send_id);
        setReceiverId(receiver_id);
        setMessage(message);
        // Whole seconds, because integer division drops the milliseconds.
        setTimestamp(System.currentTimeMillis() / 1000);
        setExecuteTimestamp(execute_timestamp);
        setType(type);
    }

    public Rpc getBean() {
        Rpc rpc = new Rpc();
        rpc.setMessage(getMessage());
        rpc.setReceiverId(getReceiverId());
        rpc.setTimestamp(getTimestamp());
        rpc.setSendId(getSendId());
        rpc.setExecuteTimestamp(getExecuteTimestamp());
        rpc.setType(getType());
        return rpc;
    }

    public byte[] tlv() {
        // This type char differs from the one ChatBlock uses.
        return PackageManager.getInstance().writeTlv('\u0013', json());
    }

    public String json() {
        JSONObject json = baseJson();
        try {
            // Each optional field is skipped when null, mirroring what the JSON constructor treats
            // as optional. send_id, timestamp and type are always written.
            if (getMessage() != null) json.put(KEY_MESSAGE, getMessage());
            if (getReceiverId() != null) json.put(KEY_RECEIVER_ID, getReceiverId());
            json.put(KEY_SEND_ID, getSendId());
            json.put(KEY_TIMESTAMP, getTimestamp());
            json.put(KEY_TYPE, getType());
            if (getExecuteTimestamp() != null) json.put(KEY_EXECUTE_TIMESTAMP, getExecuteTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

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
        mExecuteTimestamp = executeTimestamp;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
