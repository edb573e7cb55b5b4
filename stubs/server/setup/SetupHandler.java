// Stand-in for the app's server (not the real server): the version check and the server clock.
//  - front/appversion/latestVersion ([N] UpdateModule on setup-api.vendor.example, ExerciseUpdate on
//    setup-api.learning.example) and manage/appversion/latestVersion ([O] key checkAppVersionV10):
//    params modelName, versionNo; the newest row of data/appversions.json for that model is
//    compared with versionNo. Newer: status 1 with the fields each caller reads (versionName,
//    updateLog, url, apkMd5, apkSize, version; [O] name, desc, url); else status 0.
//  - front/current-time ([N] TimeSyncMgr: currentTime, command) and front/system/getCurrentTime
//    ([O] key getCurrentDateStr: webCurTime): the stand-in's clock, the machine's time moved by
//    data/clock.json offsetMillis; its "command" is passed on ("upgrade" asks for a version check).
package server.setup;

import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;

import java.util.LinkedHashMap;
import java.util.Map;

public class SetupHandler {
    /** [N] app update (UpdateModule), engine update (ExerciseUpdate); [O] Up366UrlMapper checkAppVersionV10. */
    static final String[] VERSION_HOSTS = {
            "setup-api.vendor.example", "setup-api.learning.example", "setup.eduportal.example"};
    /** [N] TimeSyncMgr. */
    static final String[] TIME_HOSTS = {"setup-api.timesync.example"};
    /** [O] Up366UrlMapper getCurrentDateStr, [N] HttpMgrUtils.getCurrentDateStr. */
    static final String[] SYSTEM_TIME_HOSTS = {"school.eduportal.example", "school.eduapp.example"};

    private final Table versions;
    private final JSONObject clock;

    public SetupHandler(DataStore store) {
        this.versions = store.table("appversions");
        this.clock = store.doc("clock");
    }

    public void register(Router router) {
        router.add(VERSION_HOSTS, "/front/appversion/latestVersion", this::latestVersion);
        router.add(VERSION_HOSTS, "/manage/appversion/latestVersion", this::latestVersion);
        router.add(TIME_HOSTS, "/front/current-time", this::currentTime);
        router.add(SYSTEM_TIME_HOSTS, "/front/system/getCurrentTime", this::systemTime);
    }

    void latestVersion(Req req) throws Exception {
        if (!req.has("modelName") || !req.has("versionNo")) {
            req.fail(Codes.PARAM_MISSING, "缺少参数modelName或versionNo");
            return;
        }
        int current;
        try {
            current = Integer.parseInt(req.param("versionNo").trim());
        } catch (NumberFormatException e) {
            req.fail(Codes.PARAM_ERROR, "versionNo错误");
            return;
        }
        JSONObject latest = null;
        for (JSONObject row : versions.findAll("modelName", req.param("modelName"))) {
            if (latest == null || row.getIntValue("versionNo") > latest.getIntValue("versionNo")) {
                latest = row;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (latest == null || latest.getIntValue("versionNo") <= current) {
            data.put("status", 0);
            req.ok(data);
            return;
        }
        data.put("status", 1);
        data.put("version", latest.getIntValue("versionNo"));
        data.put("versionName", latest.getString("versionName"));
        data.put("updateLog", latest.getString("updateLog"));
        data.put("url", latest.getString("url"));
        data.put("apkMd5", latest.getString("apkMd5"));
        data.put("apkSize", latest.getLongValue("apkSize"));
        data.put("name", latest.getString("versionName"));
        data.put("desc", latest.getString("updateLog"));
        req.ok(data);
    }

    /** The stand-in's clock. */
    public long now() {
        synchronized (clock) {
            return System.currentTimeMillis() + clock.getLongValue("offsetMillis");
        }
    }

    void currentTime(Req req) throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("currentTime", now());
        String command;
        synchronized (clock) {
            command = clock.getString("command");
        }
        data.put("command", command == null ? "" : command);
        req.ok(data);
    }

    void systemTime(Req req) throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("webCurTime", now());
        req.ok(data);
    }
}
