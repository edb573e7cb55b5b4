// Stand-in for the live audio/video engine com.avengine (not served; not the real library).
// One capture device (camera).
package com.avengine;

public class CameraDesc {
    public final int deviceId;

    public CameraDesc(int deviceId) {
        this.deviceId = deviceId;
    }
}
