/*
 * Holds the chosen capture device index, which defaults to 0, the first device.
 */
package tv.buka.sdk.entity.setting;

/**
 * Which capture device (camera) to publish from, by its index in the engine's device list.
 * MediaManager also checks the index against the number of devices.
 */
public class CameraConfig {
    private int deviceId = 0;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Index 0 passes and -1 fails. An index past the last device still passes here.
     */
    public boolean check() {
        // A device index is never negative.
        return deviceId >= 0;
    }
}
