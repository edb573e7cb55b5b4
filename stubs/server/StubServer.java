// Stand-in for the app's server (not the real server). The app's server hosts are placeholders
// (*.example); this small server on the loopback interface answers the endpoints the app's jobs
// call, doing the work on a data store seeded from stubs/server/data/*.json.
//
// The app reaches it as its HTTP proxy for the placeholder hosts (the app's server setting), so each
// request keeps its host and endpoints are keyed by host + path. Sent to directly, a request names
// the host as its first path segment (<base>/<host>/<path>), for trying it with curl.
// Every path below client/ needs a session on its host (the ticket flow of auth.Sso); others are
// public. Answers use the app's envelope {"result":{"code","msg"},"data","totalCount"}.
//
// Run: java -cp <classes>:<class path> server.StubServer [port] [data folder]
//      (port default 8366, data folder default stubs/server/data relative to the working folder)
// Tests: StubServer s = StubServer.start(0); s.getBaseUrl(); ... s.stop();
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import server.auth.Sso;
import server.account.AccountHandler;
import server.auth.SsoHandler;
import server.auth.WechatHandler;
import server.book.BookHandler;
import server.core.Codes;
import server.core.Handler;
import server.core.Hosts;
import server.core.Req;
import server.core.Router;
import server.file.FileHandler;
import server.file.OssHandler;
import server.log.LogHandler;
import server.market.MarketHandler;
import server.pay.PayHandler;
import server.setup.SetupHandler;
import server.store.DataStore;
import server.store.Users;
import server.user.MineHandler;
import server.user.UserHandler;
import server.vcourse.VCourseHandler;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int DEFAULT_PORT = 8366;
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Router router = new Router();
    private final DataStore store;
    private final Sso sso;
    private final boolean log;

    private StubServer(int port, File dataDir, boolean log) throws Exception {
        this.log = log;
        this.store = new DataStore(dataDir);
        Users users = new Users(store);
        this.sso = new Sso(users);
        new SsoHandler(sso).register(router);
        new UserHandler(users).register(router);
        new MineHandler(store, users).register(router);
        new FileHandler(store).register(router);
        new OssHandler(store).register(router);
        new PayHandler(store, users).register(router);
        new server.homework.HomeworkHandler(store).register(router);
        new server.homework.ExerciseOldHandler(store).register(router);
        new AccountHandler(store, users).register(router);
        new WechatHandler(sso, store, users).register(router);
        new BookHandler(store).register(router);
        new SetupHandler(store).register(router);
        new LogHandler(store).register(router);
        new server.course.CourseArea(store, users).register(router);
        new server.course.CourseBookHandler(new server.course.Courses(store, users)).register(router);
        new MarketHandler(store, users, sso, new PayHandler(store, users)).register(router);
        new VCourseHandler(store).register(router);
        new server.noteslive.NotesLiveArea(store, users).register(router);
        new server.selfstudy.SelfStudyHandler(store, users).register(router);
        new server.book.SpeechBookHandler(store, sso).register(router);
        new server.course.ClassroomHandler(store, users).register(router);
        new server.flipbook.FlipBookHandler(store).register(router);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts on the loopback interface (port 0 = a free port) with the default data folder. */
    public static StubServer start(int port) throws Exception {
        return start(port, new File(System.getProperty("stubserver.data", DEFAULT_DATA_DIR)));
    }

    public static StubServer start(int port, File dataDir) throws Exception {
        return new StubServer(port, dataDir, Boolean.getBoolean("stubserver.log"));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app's server setting points at. */
    public String getBaseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** The shared data store (tests may read what the app saved). */
    public DataStore getStore() {
        return store;
    }

    public Router getRouter() {
        return router;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        int status = 0;
        Req req = null;
        try {
            req = new Req(exchange);
            Handler handler = router.find(req.host(), req.path());
            if (handler == null) {
                req.envelope(Codes.NOT_FOUND, "接口不存在: " + req.host() + req.path(), null, 0);
            } else if (!req.path().startsWith("/client/") || Hosts.isOss(req.host()) || sso.admit(req)) {
                handler.handle(req);
            }
            if (!req.answered()) {
                req.fail(Codes.SERVER_ERROR, "no answer");
            }
            status = exchange.getResponseCode();
        } catch (Exception e) {
            if (log) {
                e.printStackTrace();
            }
            if (req != null && !req.answered()) {
                try {
                    req.fail(Codes.SERVER_ERROR, "服务器异常: " + e);
                } catch (IOException ignored) {
                    // connection gone
                }
            }
            status = -1;
        } finally {
            exchange.close();
            if (log) {
                System.out.println("[stub-server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        System.setProperty("stubserver.log", "true");
        StubServer server = start(port, data);
        System.out.println("Stand-in server (not the real server) on " + server.getBaseUrl()
                + ", data " + data.getAbsolutePath());
        for (String route : server.router.describe()) {
            System.out.println("  " + route);
        }
        Thread.currentThread().join();
    }
}
