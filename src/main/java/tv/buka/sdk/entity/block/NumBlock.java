/*
 * Received block that reports a user count under num_user, on top of the base fields parsed from
 * the same JSON.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

public class NumBlock extends BaseBlock {

    private final String KEY_NUM_USER = "num_user";
    /**
     * Package-private, and stays 0 when the key is missing or the JSON fails to parse.
     */
    int mNumUser;

    public NumBlock(String json) {
        super(json);
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has(KEY_NUM_USER)) setNumUser(obj.getInt(KEY_NUM_USER));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getNumUser() {
        return mNumUser;
    }

    public void setNumUser(int num_user) {
        this.mNumUser = num_user;
    }

}
