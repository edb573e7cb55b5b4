/*
 * Holds encoder settings for a media stream, each with a default and a plain getter and setter:
 * frame size, four bitrate bounds, a frame-rate cap, and the audio and video codec types. check()
 * is the only logic, and it reports whether the current combination is usable.
 */
package tv.buka.sdk.entity.setting;

import tv.buka.sdk.options.AudioCodecType;
import tv.buka.sdk.options.VideoCodecType;

public class MediaConfig {
    private int width = 352;
    private int height = 288;
    /**
     * The defaults already pass check(): min 80 <= start 100 <= max 300, and min 80 <= target 300
     * <= max 300.
     */
    private int startBitrate = 100;
    private int targetBitrate = 300;
    private int maxBitrate = 300;
    private int minBitrate = 80;
    private int maxFramerate = 12;
    private AudioCodecType audioCodecType = AudioCodecType.AudioCodecTypeAAC;
    private VideoCodecType videoCodecType = VideoCodecType.VideoCodecTypeH264;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStartBitrate() {
        return startBitrate;
    }

    public void setStartBitrate(int startBitrate) {
        this.startBitrate = startBitrate;
    }

    public int getTargetBitrate() {
        return targetBitrate;
    }

    public void setTargetBitrate(int targetBitrate) {
        this.targetBitrate = targetBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public int getMaxFramerate() {
        return maxFramerate;
    }

    public void setMaxFramerate(int maxFramerate) {
        this.maxFramerate = maxFramerate;
    }

    public AudioCodecType getAudioCodecType() {
        return audioCodecType;
    }

    public void setAudioCodecType(AudioCodecType audioCodecType) {
        this.audioCodecType = audioCodecType;
    }

    public VideoCodecType getVideoCodecType() {
        return videoCodecType;
    }

    public void setVideoCodecType(VideoCodecType videoCodecType) {
        this.videoCodecType = videoCodecType;
    }

    public boolean check() {
        boolean result = false;
        // First gate: width, height and all four bitrates must be positive, and both codec types
        // must be non-null.
        if(width>0&&height>0&&audioCodecType!=null&&videoCodecType!=null&&maxBitrate>0&&targetBitrate>0&&startBitrate>0&&minBitrate>0){
            // min, target and start may each equal max but must not exceed it.
            if(minBitrate<=maxBitrate&&targetBitrate<=maxBitrate&&startBitrate<=maxBitrate){
                // target and start must each be at least min. For example, start 50 with the other
                // defaults fails here because 50 < 80. Start and target are never compared with
                // each other, so start 250 with target 120 still passes.
                if(targetBitrate>=minBitrate&&startBitrate>=minBitrate){
                    result = true;
                }
            }
        }
        return result;
    }
}
