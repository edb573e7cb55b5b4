// Stand-in for the app's server (not the real server): the result codes of the envelope, as the
// app's ErrInfo (com.up366.common.httpV10.request) and Response (com.up366.common.http) read them.
package server.core;

public final class Codes {
    public static final int OK = 0;
    public static final int PARAM_MISSING = -1;
    public static final int PARAM_ERROR = -2;
    public static final int NOT_FOUND = -3;
    public static final int NO_AUTH = -4;

    public static final int SSO_NO_LOGIN = -21;        // client/ path without session: get an ST and resend
    public static final int SSO_VALID_ST_FAILED = -22; // ticket=ST-... not valid for this host
    public static final int SSO_NO_TGT = -23;          // serviceTicket without a valid TGT
    public static final int SSO_GEN_ST_OK = -24;       // data {serverTicket}
    public static final int SSO_GEN_ST_FAILED = -25;
    public static final int SSO_GEN_TGT_OK = -26;      // log-in succeeded: data {uuid, uType, tgt, tgtFlag}
    public static final int SSO_GEN_TGT_FAILED = -27;  // wrong password / unknown user
    public static final int SSO_LOGIN_OUT_OK = -28;
    public static final int SSO_LOGIN_LOCKED = -29;

    public static final int SERVER_ERROR = -99;

    private Codes() {
    }
}
