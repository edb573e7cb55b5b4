/*
 * Builds each request address by joining strings: the account and server-list addresses start from
 * Config's API address, and the rest start from the current server of a config.Server list. Ids
 * and counts go into the path and query exactly as given, with no encoding. Url keeps no state of
 * its own. Every call reads Config and Server afresh, so a changed server list shows up in the
 * next address built.
 */
package tv.buka.sdk.config;

/**
 * The addresses the managers send their requests to. The account check (sdk) and the server list
 * go to the web API of Config; everything else goes to the first server of the matching server
 * list (Server.currentServer(), "http://<ip>:<port>/"), so it can only be asked for once the list
 * has arrived: session requests (login, RPC, streams) to HTTPSendSessionServers, chat to
 * HTTPSendChatServers, new stream ids to HTTPStreamIdServers.
 */
public class Url {

    /**
     * Holder idiom: the JVM creates INSTANCE when LazyHolder is first touched, which happens at
     * the first getInstance call. Class initialization runs once, even across threads.
     */
    private static class LazyHolder {
        private static final Url INSTANCE = new Url();
    }

    public static final Url getInstance() {
        return LazyHolder.INSTANCE;
    }

    /** POST the LoginBlock JSON: checks the account and answers user_id, room_id, user_role, user_nickname. */
    public String sdk() {
        // The path is appended with no separator, so getApiUrl has to end with a slash for the
        // path to stay separate.
        return Config.getInstance().getApiUrl() + "sdk/login";
    }

    /** GET the server lists of the organization, keyed as in config.Server. */
    public String server(int organizationId) {
        return Config.getInstance().getApiUrl() + "sdk/servers?organization_id=" + organizationId;
    }

    /** POST the user's TLV: enters the room, answers user_list and stream_list. */
    public String login(String roomId, String sessionId, int organizationId) {
        // Example: with roomId r1, sessionId s2 and organization 5, this gives the current server
        // followed by room/r1/session/s2/login?organization_id=5.
        return Server.SEND_SESSION.currentServer() + "room/" + roomId + "/session/" + sessionId
                + "/login?organization_id=" + organizationId;
    }

    /** POST an RPC TLV from the given session to the receiver named in it. */
    public String rpcUnicast(String sessionId) {
        return Server.SEND_SESSION.currentServer() + "session/" + sessionId + "/rpc";
    }

    /** POST an RPC TLV to everyone in the room. */
    public String rpcBroadcast(String roomId) {
        return Server.SEND_SESSION.currentServer() + "room/" + roomId + "/rpc";
    }

    /** POST a chat TLV to one user. */
    public String chatUnicast(String receiverId) {
        return Server.SEND_CHAT.currentServer() + "user/" + receiverId + "/chat";
    }

    /** POST a chat TLV to everyone in the room. */
    public String chatBroadcast(String roomId) {
        return Server.SEND_CHAT.currentServer() + "room/" + roomId + "/chat";
    }

    /** POST the stream's TLV: announces a published stream to the room. */
    public String createStream(String roomId, String sessionId, String streamId) {
        return Server.SEND_SESSION.currentServer() + "room/" + roomId + "/session/" + sessionId
                + "/stream/" + streamId + "/create";
    }

    /** POST the stream's TLV: withdraws a published stream. */
    public String deleteStream(String roomId, String sessionId, String streamId) {
        return Server.SEND_SESSION.currentServer() + "room/" + roomId + "/session/" + sessionId
                + "/stream/" + streamId + "/delete";
    }

    /** GET count new ids; the reply's Data is the array of ids (video id first, then audio id). */
    public String stream(int count) {
        // The count goes in unchecked. A count of 2 gives the current stream server followed by
        // stream/ids?count=2, which asks for one video id and one audio id.
        return Server.STREAM.currentServer() + "stream/ids?count=" + count;
    }
}
