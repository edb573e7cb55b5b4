/*
 * Holds the device, OS, SDK and version fields that every message block carries, and writes them
 * out as JSON. The no-argument constructor fills them from the running device and the Config
 * singleton. The String constructor reads whichever of the four keys are present in JSON text and
 * leaves the rest null or 0. Subclasses start from baseJson and add their own keys, and tlv wraps
 * a JSON string with a caller-chosen type char through PackageManager.writeTlv.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Config;
import tv.buka.sdk.manager.PackageManager;
import tv.buka.sdk.utils.DeviceUtils;

public class BaseBlock {

    private String mDevice;
    private String mOs;
    private int mSdk;
    private int mVersionCode;

    private final String KEY_SDK = "sdk";
    private final String KEY_VERSION_CODE = "version_code";
    private final String KEY_DEVICE = "device";
    private final String KEY_OS = "os";

    public BaseBlock() {
        // Needs the SDK singleton to already hold a context.
        setDevice(DeviceUtils.getDeviceId(BukaSDK.getInstance().getContext()));
        setOs(DeviceUtils.getOperatingSystem());
        setVersionCode(Config.getInstance().getVersionCode());
        setSdk(Config.getInstance().getSdk());
    }

    public BaseBlock(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has(KEY_OS)) setOs(obj.getString(KEY_OS));
            if (obj.has(KEY_SDK)) setSdk(obj.getInt(KEY_SDK));
            if (obj.has(KEY_VERSION_CODE)) setVersionCode(obj.getInt(KEY_VERSION_CODE));
            if (obj.has(KEY_DEVICE)) setDevice(obj.getString(KEY_DEVICE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Integer getSdk() {
        return mSdk;
    }

    public void setSdk(int sdk) {
        this.mSdk = sdk;
    }

    public int getVersion_code() {
        return mVersionCode;
    }

    public void setVersionCode(int version_code) {
        this.mVersionCode = version_code;
    }

    public String getDevice() {
        return mDevice;
    }

    public void setDevice(String device) {
        this.mDevice = device;
    }

    public String getOs() {
        return mOs;
    }

    public void setOs(String os) {
        this.mOs = os;
    }

    /**
     * Serializes only the base fields. ChatBlock and RpcBlock each add a no-argument tlv that
     * sends their full JSON instead.
     */
    public byte[] tlv(char type) {
        return PackageManager.getInstance().writeTlv(type, baseJson().toString());
    }

    /**
     * Returns a fresh object on each call, so subclasses can add keys without affecting any other
     * block.
     */
    protected JSONObject baseJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_OS, getOs());
            // getSdk boxes the int field, so this value is never null.
            json.put(KEY_SDK, getSdk());
            json.put(KEY_DEVICE, getDevice());
            json.put(KEY_VERSION_CODE, getVersion_code());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
