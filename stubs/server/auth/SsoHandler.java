// Stand-in for the app's server (not the real server): the sso endpoints of the ticket flow
// (see Sso): POST /v2/tickets-v2 (log-in) and POST /v1/serviceTicket on each sso placeholder host.
package server.auth;

import server.core.Hosts;
import server.core.Router;

public class SsoHandler {
    private final Sso sso;

    public SsoHandler(Sso sso) {
        this.sso = sso;
    }

    public void register(Router router) {
        router.add(Hosts.SSO, "/v2/tickets-v2", sso::login);
        router.add(Hosts.SSO, "/v1/serviceTicket", sso::serviceTicket);
    }
}
