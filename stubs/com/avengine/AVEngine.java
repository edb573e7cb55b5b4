// Stand-in for the live audio/video engine com.avengine (not served; not the real library). The
// engine is a device and media service: this plain stand-in lets the live code run. It counts the
// device's cameras, hands out stream and capture ids and keeps which streams are open, but
// captures, sends, receives and renders nothing.
package com.avengine;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import java.util.HashSet;
import java.util.Set;

public class AVEngine {

    private static final String TAG = "AVEngine";
    private static final AVEngine INSTANCE = new AVEngine();

    private Context context;
    private boolean created;
    private String userId;
    private int nextId = 1;
    private final Set<Integer> openStreams = new HashSet<>();
    private final Set<Integer> openCaptures = new HashSet<>();

    public static AVEngine getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public synchronized void AveCreate() {
        created = true;
    }

    public synchronized void AveSetUserId(String userId) {
        this.userId = userId;
    }

    public int AveNumberOfCaptureDevices() {
        try {
            return Camera.getNumberOfCameras();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public CameraDesc AveGetCaptureDevice(int deviceId) {
        return new CameraDesc(deviceId);
    }

    public synchronized int AveAllocateCaptureDevice(CameraDesc camera) {
        if (camera == null || camera.deviceId < 0 || camera.deviceId >= AveNumberOfCaptureDevices()) {
            return -1;
        }
        int id = nextId++;
        openCaptures.add(id);
        return id;
    }

    public synchronized StreamStatus AveStartPublishStream(int videoType, long vid, long aid, int transport,
                                                           int videoCodec, int audioCodec, int maxBitrate,
                                                           int width, int height, String ip, int port,
                                                           IAveObserver observer) {
        StreamStatus status = new StreamStatus();
        if (!created) {
            status.return_value = -1;
            return status;
        }
        status.publish_stream_id = nextId++;
        openStreams.add(status.publish_stream_id);
        Log.i(TAG, "publish stream " + status.publish_stream_id + " (stand-in: nothing is sent)");
        return status;
    }

    public synchronized void AveStopPublishStream(int streamId, int videoType, long vid, long aid) {
        openStreams.remove(streamId);
    }

    public synchronized StreamStatus AveStartPlayStream(int videoType, long vid, long aid, long streamVid,
                                                        long streamAid, int transport, int videoCodec,
                                                        int maxBitrate, int width, int height, int audioCodec,
                                                        String ip, int port, IAveObserver observer) {
        StreamStatus status = new StreamStatus();
        if (!created) {
            status.return_value = -1;
            return status;
        }
        status.play_stream_id = nextId++;
        openStreams.add(status.play_stream_id);
        Log.i(TAG, "play stream " + status.play_stream_id + " (stand-in: nothing is received)");
        return status;
    }

    public synchronized void AveStopPlayStream(int streamId, int videoType, long vid, long aid) {
        openStreams.remove(streamId);
    }

    public void AveSetRecordingDevice(int deviceIndex, int mode) {
    }

    public void AveSetPlayoutDevice(int deviceIndex) {
    }

    public void AveSetVideoSendCodec(int streamId, int codec, VideoCodecInst inst) {
    }

    public void AveSetVideoReceiveCodec(int streamId, int codec, VideoCodecInst inst) {
    }

    public void AveSetAudioSendCodec(int streamId, int codec) {
    }

    /** Returns the capture id, or -1 when there is no such camera. */
    public synchronized int AveStartVideoCapture(int streamId, int deviceId, SurfaceView view) {
        return AveAllocateCaptureDevice(new CameraDesc(deviceId));
    }

    public synchronized void AveStopVideoCapture(int streamId, int captureId) {
        openCaptures.remove(captureId);
    }

    public void AveStartVideoSend(int streamId) {
    }

    public void AveStopVideoSend(int streamId) {
    }

    public void AveStartAudioSend(int streamId) {
    }

    public void AveStopAudioSend(int streamId) {
    }

    public void AveStartRendererVideo(int streamId, SurfaceView view) {
    }

    public void AveStopRendererVideo(int streamId, SurfaceView view) {
    }

    public void AveStartVideoReceive(int streamId) {
    }

    public void AveStopVideoReceive(int streamId) {
    }

    public void AveStartAudioReceive(int streamId) {
    }

    public void AveStopAudioReceive(int streamId) {
    }

    public void AveStartAudioPlayout(int streamId) {
    }

    public void AveStopAudioPlayout(int streamId) {
    }

    public void AveSetInputMute(int streamId, boolean mute) {
    }
}
