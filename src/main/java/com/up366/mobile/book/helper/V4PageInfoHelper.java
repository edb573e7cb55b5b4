/*
 * Describes the current catalog page as JSON for the page content, using the page held by
 * V6PageInfoHelper.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.CatalogPage;

public class V4PageInfoHelper extends V6PageInfoHelper {

    public V4PageInfoHelper(BookStudyActivity context, CatalogPage page) {
        super(context, page);
    }

    public String getChapterId() {
        return page.obj.getId();
    }

    /**
     * unitId is the enclosing chapter page's id if there is one, otherwise the page's own id; file
     * is the display order plus .html, e.g. 7.html. Returns a JSON string with keys unitId,
     * pageId, displayname and file.
     */
    public String getCurrentPageInfo() {
        String unitId = page.obj.getId();
        if (this.page.getChapterPPage() != null)
            unitId = this.page.getChapterPPage().obj.getId();
        String pageId = page.obj.getId();
        String displayName = page.obj.getName();
        page.obj.getDisplayOrder();
        String file = page.obj.getDisplayOrder() + ".html";
        JSONArray path = new JSONArray();
        for (CatalogPage p = this.page.getpPage(); p != null; p = p.getpPage()) {
            if (p.getObj() != null) {
                path.add(0, p.getObj().getName());
            }
        }
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("unitId", unitId);
        pageInfo.put("pageId", pageId);
        pageInfo.put("displayname", displayName);
        pageInfo.put("file", file);
        return pageInfo.toJSONString();
    }

}
