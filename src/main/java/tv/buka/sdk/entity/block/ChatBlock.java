/*
 * A chat message block that adds a sender, an optional receiver, the text and a timestamp in
 * seconds to the base device fields. It is built either from received JSON or from three send
 * arguments. getBean turns it into a Chat bean, and json or tlv turn it into text or a packet for
 * sending.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.manager.PackageManager;

public class ChatBlock extends BaseBlock {

    private String mSendId;
    private String mReceiverId;
    private String mMessage;
    private long mTimestamp;

    private final String KEY_RECEIVER_ID = "receiver_id";
    private final String KEY_SEND_ID = "send_id";
    private final String KEY_TIMESTAMP = "timestamp";
    private final String KEY_MESSAGE = "message";

    public ChatBlock(String json) {
        super(json);
        try {
            JSONObject obj = new JSONObject(json);
            // The receiver is optional, while send_id, timestamp and message are required. A
            // missing required key throws JSONException, and the fields after it are then not
            // read.
            if (obj.has(KEY_RECEIVER_ID)) setReceiverId(obj.getString(KEY_RECEIVER_ID));
            setSendId(obj.getString(KEY_SEND_ID));
            setTimestamp(obj.getLong(KEY_TIMESTAMP));
            setMessage(obj.getString(KEY_MESSAGE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The base no-argument constructor runs implicitly, so the device fields describe the current
     * device.
     */
    public ChatBlock(String send_id, String receiver_id, String message) {
        setSendId(send_id);
        setReceiverId(receiver_id);
        setMessage(message);
        // Converts milliseconds to whole seconds; for example, 12345 ms becomes 12.
        setTimestamp(System.currentTimeMillis() / 1000);
    }

    public Chat getBean() {
        Chat chat = new Chat();
        chat.setMessage(getMessage());
        chat.setReceiverId(getReceiverId());
        chat.setTimestamp(getTimestamp());
        chat.setSendId(getSendId());
        return chat;
    }

    /**
     * Packs the full JSON, base plus chat fields, under this class's fixed type char.
     */
    public byte[] tlv() {
        return PackageManager.getInstance().writeTlv('\u0011', json());
    }

    public String json() {
        JSONObject json = baseJson();
        try {
            json.put(KEY_MESSAGE, getMessage());
            // The receiver key is left out when null, matching the optional read in the JSON
            // constructor. The other values are put unconditionally, and org.json removes a key
            // whose value is put as null.
            if (getReceiverId() != null) json.put(KEY_RECEIVER_ID, getReceiverId());
            json.put(KEY_SEND_ID, getSendId());
            json.put(KEY_TIMESTAMP, getTimestamp());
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
}
