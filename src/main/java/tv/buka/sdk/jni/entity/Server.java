/*
 * Mutable description of one server endpoint: an IP and up to four ports, filled from the
 * server-list reply and passed on to native code. There are no checks. An unset ip reads null and
 * an unset port reads 0.
 */
package tv.buka.sdk.jni.entity;

/**
 * One server of a server list (see config.Server), read by ConnectManager from the keys IP, Port,
 * PlayPort, PublishPort and C2S of the server-list reply and handed to the native signal library.
 * Ports a server does not have stay 0.
 */
public class Server {

    private String ip;
    private int port;
    private int playPort;
    private int publishPort;
    /**
     * Like the other ports, this stays 0 when the reply gives none.
     */
    private int speedPort;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPlayPort() {
        return playPort;
    }

    public void setPlayPort(int playPort) {
        this.playPort = playPort;
    }

    public int getPublishPort() {
        return publishPort;
    }

    public void setPublishPort(int publishPort) {
        this.publishPort = publishPort;
    }

    public int getSpeedPort() {
        return speedPort;
    }

    public void setSpeedPort(int speedPort) {
        this.speedPort = speedPort;
    }
}
