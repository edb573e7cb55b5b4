/*
 * Received block that carries a session id under session_id, with the base fields parsed from the
 * same JSON text.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionBlock extends BaseBlock {

    private final String KEY_SESSION_ID = "session_id";
    private String mSessionId;

    public SessionBlock(String json) {
        super(json);
        try {
            JSONObject obj = new JSONObject(json);
            // A missing key leaves the session id null, and a parse failure is only logged.
            if (obj.has(KEY_SESSION_ID)) setSessionId(obj.getString(KEY_SESSION_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }


}
