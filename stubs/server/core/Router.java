// Stand-in for the app's server (not the real server): routes keyed by placeholder host + path.
// The same path on two hosts stays two endpoints. An area registers its endpoints under the
// placeholder hosts that the app's code uses for them (see Hosts). Lookup order: exact host+path,
// then the longest registered path prefix on that host, then host-wide handlers (e.g. OSS buckets).
package server.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Router {

    /** Matches a host for a host-wide handler. */
    public interface HostMatcher {
        boolean matches(String host);
    }

    private static final class HostRoute {
        final HostMatcher matcher;
        final Handler handler;

        HostRoute(HostMatcher matcher, Handler handler) {
            this.matcher = matcher;
            this.handler = handler;
        }
    }

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final List<HostRoute> hostRoutes = new ArrayList<>();

    private static String key(String host, String path) {
        return host.toLowerCase(Locale.ROOT) + path;
    }

    private static String trimSlash(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** One endpoint on each of the given hosts. */
    public Router add(String[] hosts, String path, Handler handler) {
        for (String host : hosts) {
            exact.put(key(host, trimSlash(path)), handler);
        }
        return this;
    }

    /** Answers a request on its own path, or says it is not its own. */
    public interface Answer {
        /** False when the request is not this answer's own. */
        boolean handle(Req req) throws Exception;
    }

    /** An endpoint over the one registered before on each host: mine answers, anything else goes on to that one. */
    public Router addOver(String[] hosts, String path, Answer mine) {
        for (String host : hosts) {
            Handler before = find(host, path);
            add(new String[]{host}, path, req -> {
                if (!mine.handle(req) && before != null) {
                    before.handle(req);
                }
            });
        }
        return this;
    }

    /** Every path under prefix (which ends with "/") on each of the given hosts. */
    public Router addPrefix(String[] hosts, String prefix, Handler handler) {
        for (String host : hosts) {
            prefixes.put(key(host, prefix), handler);
        }
        return this;
    }

    /** Every path on every host the matcher accepts. */
    public Router addHost(HostMatcher matcher, Handler handler) {
        hostRoutes.add(new HostRoute(matcher, handler));
        return this;
    }

    /** Null when nothing is registered for host + path. */
    public Handler find(String host, String path) {
        Handler h = exact.get(key(host, trimSlash(path)));
        if (h != null) {
            return h;
        }
        String full = key(host, path);
        String best = null;
        for (String prefix : prefixes.keySet()) {
            if (full.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            return prefixes.get(best);
        }
        for (HostRoute route : hostRoutes) {
            if (route.matcher.matches(host)) {
                return route.handler;
            }
        }
        return null;
    }

    /** Registered host+path keys, for the start-up listing. */
    public List<String> describe() {
        List<String> list = new ArrayList<>(exact.keySet());
        for (String p : prefixes.keySet()) {
            list.add(p + "*");
        }
        return list;
    }
}
