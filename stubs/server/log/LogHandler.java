// Stand-in for the app's server (not the real server): the study logs the app uploads through its
// upload queues ([O] logic.common.logic.log.LogMgr, [N] mobile.common.logic.log.LogMgr, both fed by
// the exercise and book pages' JS bridges, and CourseHomeMgr's media logs):
//  - client/testingLogV10.action (key testingLogV10: student_uuid, logid, classid, testid,
//    logtime1, logtime2, logtype), client/submitViewLogV10.up (key submitViewLogV10: student_uuid,
//    lesson_id, test_id, class_id, logid, logtype, start_time, end_time, start_sec, end_sec) and
//    client/flipbook/uploadActionsLogIsmartV20.action (key uploadActionsLogIsmartV20).
// Each log is stored in table "uploaded_logs" with the uploader's uid, the endpoint and its
// parameters; a log sent again under the same logid (a retry whose answer was lost) is kept once.
package server.log;

import com.alibaba.fastjson.JSONObject;

import server.core.Codes;
import server.core.Req;
import server.core.Router;
import server.store.DataStore;
import server.store.Table;

import java.util.Map;

public class LogHandler {
    /** Up366UrlMapper testingLogV10. */
    static final String[] XOT = {"xot.eduportal.example"};
    /** Up366UrlMapper submitViewLogV10. */
    static final String[] LSP = {"lsp.eduportal.example"};
    /** Up366UrlMapper uploadActionsLogIsmartV20. */
    static final String[] FEISHU = {"feishu.eduportal.example"};

    private final Table logs;

    public LogHandler(DataStore store) {
        this.logs = store.table("uploaded_logs");
    }

    public void register(Router router) {
        router.add(XOT, "/client/testingLogV10.action", this::save);
        router.add(LSP, "/client/submitViewLogV10.up", this::save);
        router.add(FEISHU, "/client/flipbook/uploadActionsLogIsmartV20.action", this::save);
    }

    void save(Req req) throws Exception {
        if (req.params().isEmpty()) {
            req.fail(Codes.PARAM_MISSING, "日志为空");
            return;
        }
        String logId = req.param("logid");
        synchronized (logs) {
            if (logId != null && !logId.isEmpty()) {
                for (JSONObject row : logs.findAll("logid", logId)) {
                    if (row.getIntValue("uid") == req.uid() && req.path().equals(row.getString("path"))) {
                        req.ok(null);
                        return;
                    }
                }
            }
            JSONObject row = new JSONObject();
            row.put("uid", req.uid());
            row.put("path", req.path());
            row.put("logid", logId);
            JSONObject params = new JSONObject();
            for (Map.Entry<String, String> e : req.params().entrySet()) {
                if (!"ticket".equals(e.getKey())) {
                    params.put(e.getKey(), e.getValue());
                }
            }
            row.put("params", params);
            logs.add(row);
        }
        req.ok(null);
    }
}
