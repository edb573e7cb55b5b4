// Stand-in for the app's server (not the real server): one page of a list, as the app's pager
// readers expect it (logic.common.utils.PagerUtil: {"pager":{currentPage,pageCount,pageSize,
// totalCount,offset,indexPageCount},"list":[...]}), cut by the request's pager.currentPage and
// pager.pageSize (defaults 1 and 10).
package server.core;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public final class Pager {
    private Pager() {
    }

    public static JSONObject page(List<?> all, Req req) {
        int current = intParam(req, "pager.currentPage", 1);
        int size = intParam(req, "pager.pageSize", 10);
        if (current < 1) {
            current = 1;
        }
        if (size < 1) {
            size = 10;
        }
        int total = all.size();
        int pageCount = (total + size - 1) / size;
        int from = Math.min((current - 1) * size, total);
        int to = Math.min(from + size, total);
        JSONObject pager = new JSONObject();
        pager.put("currentPage", current);
        pager.put("pageSize", size);
        pager.put("pageCount", pageCount);
        pager.put("totalCount", total);
        pager.put("offset", from);
        pager.put("indexPageCount", pageCount);
        JSONObject data = new JSONObject();
        data.put("pager", pager);
        data.put("list", new JSONArray(new java.util.ArrayList<Object>(all.subList(from, to))));
        return data;
    }

    public static int intParam(Req req, String name, int def) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
