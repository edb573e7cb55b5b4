// Stand-in for tv.buka.sdk.jni.speed.SpeedJNI (not in the tree; its native library is not
// available): the live SDK's server speed test. MediaManager puts the media server list here and
// then uses the servers in this list's order. This plain stand-in measures nothing, so the list
// keeps the order the server list gave.
package tv.buka.sdk.jni.speed;

import java.util.ArrayList;

import tv.buka.sdk.jni.entity.Server;

public class SpeedJNI {

    /** Media servers, best first. */
    public static ArrayList<Server> servers = new ArrayList<>();
}
