/*
 * Carries login data: organization id, user name and password, room id, nickname and role,
 * serialized together with the base device fields. The only constructor is the outgoing form, and
 * it captures device information through the base no-argument constructor. json produces the text
 * a caller sends.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBlock extends BaseBlock {

    private String userName;
    private String userPwd;
    private int organizationId;
    private String roomId;
    private String userNickname;
    /**
     * Boxed so that a role can be absent.
     */
    private Integer userRole;

    private final String KEY_ORGANIZATION_ID = "organization_id";
    private final String KEY_USER_NAME = "user_name";
    private final String KEY_USER_PWD = "user_pwd";
    private final String KEY_ROOM_ID = "room_id";
    private final String KEY_USER_ROLE = "user_role";
    private final String KEY_USER_NICKNAME = "user_nickname";

    /**
     * Stores each argument as given, without any checks.
     */
    public LoginBlock(int organizationId, String userName, String userPwd, String roomId, String userNickname, Integer userRole) {
        super();
        setOrganizationId(organizationId);
        setUserName(userName);
        setUserPwd(userPwd);
        setRoomId(roomId);
        setUserNickname(userNickname);
        setUserRole(userRole);
    }

    /**
     * The inherited tlv(char) serializes only baseJson, so the login fields appear only in the
     * text returned here.
     */
    public String json() {
        JSONObject json = super.baseJson();
        try {
            json.put(KEY_ORGANIZATION_ID, getOrganizationId());
            json.put(KEY_USER_NAME, getUserName());
            json.put(KEY_USER_PWD, getUserPwd());
            json.put(KEY_ROOM_ID, getRoomId());
            // A null role or null string removes that key, because org.json drops keys put with
            // null. The organization id is an int, so it is always present.
            json.put(KEY_USER_ROLE, getUserRole());
            json.put(KEY_USER_NICKNAME, getUserNickname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

}
