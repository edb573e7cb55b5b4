// Stand-in for the app's server (not the real server): one endpoint. It reads the request from
// Req and answers through Req (an envelope or raw bytes).
package server.core;

public interface Handler {
    void handle(Req req) throws Exception;
}
