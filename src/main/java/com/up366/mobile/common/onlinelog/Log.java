/*
 * Gathers one log entry in public fields with no methods: the user, the creation time, a version,
 * device details, the client id, the network type and a free body text.
 */
package com.up366.mobile.common.onlinelog;

/**
 * One entry of the online operation log; OpLog fills it, serialises it to JSON and stores it
 * gzipped until it is sent.
 */
public class Log {
    public int uid;
    public String username;
    public long ctime;
    public String version;
    public String type;
    public String device;
    public int deviceVersionCode;
    public String deviceFingerprint;
    public String clientId;
    public String netType;
    public String body;
}
