// Stand-in for the live audio/video engine com.avengine (not served; not the real library).
// What the engine gives back for a started stream; return_value -1 means it failed.
package com.avengine;

public class StreamStatus {
    public int return_value;
    public int publish_stream_id = -1;
    public int play_stream_id = -1;
    public int capture_id = -1;
    public long play_vid;
    public long play_aid;
}
