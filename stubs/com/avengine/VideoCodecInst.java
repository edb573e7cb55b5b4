// Stand-in for the live audio/video engine com.avengine (not served; not the real library).
// Settings of a video codec.
package com.avengine;

public class VideoCodecInst {
    public String plName;
    public int width;
    public int height;
    public int startBitrate;
    public int maxBitrate;
    public int minBitrate;
    public int targetBitrate;
    public int maxFramerate;
}
