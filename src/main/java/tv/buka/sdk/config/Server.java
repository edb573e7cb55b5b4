/*
 * Lists server groups by config key, each with a transport type and, for the first three, a
 * numeric id; isTcpServer treats type 1 as TCP. The server list in each constant is mutable state
 * set at runtime through setServer. Because enum constants are single instances, every user of a
 * constant sees that same list.
 */
package tv.buka.sdk.config;

import java.util.ArrayList;

public enum Server {

    SESSION(1, "TCPSessionServers", 1),
    CHAT(2, "TCPReceiveChatServers", 1),
    USER_IN_OUT(3, "TCPReceiveUserServers", 1),
    SEND_SESSION("HTTPSendSessionServers", 2),
    SEND_CHAT("HTTPSendChatServers", 2),
    MEDIA("UDPMediaServers", 3),
    STREAM("HTTPStreamIdServers", 2);

    private String key;
    private ArrayList<tv.buka.sdk.jni.entity.Server> server;
    private int type;
    private int id;

    Server(int id, String key, int type) {
        setId(id);
        setKey(key);
        setType(type);
    }

    /**
     * Leaves id at its default of 0.
     */
    Server(String key, int type) {
        setKey(key);
        setType(type);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isServer() {
        return server != null && server.size() > 0;
    }


    public ArrayList<tv.buka.sdk.jni.entity.Server> getServer() {
        return server;
    }

    public void setServer(ArrayList<tv.buka.sdk.jni.entity.Server> server) {
        this.server = server;
    }

    private void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isTcpServer() {
        return type == 1;
    }

    public String currentServer() {
        tv.buka.sdk.jni.entity.Server server = this.server.get(0);
        return "http://" + server.getIp() + ":" + server.getPort() + "/";
    }
}
