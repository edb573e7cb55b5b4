/*
 * Tracks paging state per user and per endpoint. parse saves a response's "pager" object in
 * preferences under the user's UUID plus configUrl, and returns the list field as raw JSON text.
 * addParams reads that saved pager back and writes pager.currentPage and pager.pageSize into the
 * next request. Each response must go through parse, or the following addParams call keeps asking
 * for the same page. defaultPage instead asks for one large page and leaves the saved state alone.
 */
package com.up366.logic.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.util.Map;

public class PagerUtil {

    public static final int PAGE_SIZE = 10;

    // listName="list"
    public static String parse(String response, String configUrl) {
        // Uses "list" as the name of the array field in the response.
        return parse(response, "list", configUrl);
    }

    public static String parse(String response, String listConfig, String configUrl) {
        JSONObject object = JSON.parseObject(response);
        String pagerJson = object.getString("pager");
        // The pager text is saved before the list is read, so the next addParams call sees this
        // response's page numbers.
        PreferenceUtils.putText(AuthInfo.getUUID() + configUrl, pagerJson);
        String list = object.getString(listConfig);
        return list;
    }

    public static void addParams(Map<String, String> params, String configUrl) {
        // The "{}" default turns into a Pager holding its field defaults: page 1, pageCount 0 and
        // pageSize 10.
        String data = PreferenceUtils.getText(AuthInfo.getUUID() + configUrl, "{}");
        Pager pager = JSON.parseObject(data, Pager.class);

        // Covers saved text that parses to null, such as the JSON literal null.
        if (pager == null) {
            pager = new Pager();
        }

        // Moves forward only while pages remain. A saved {currentPage:2,pageCount:5,pageSize:10}
        // asks for page 3 with size 10. A saved page 5 of 5 asks for page 5 again. With nothing
        // saved, 1 < 0 is false, so it asks for page 1.
        if (pager.getCurrentPage() < pager.getPageCount()) {
            pager.setCurrentPage(pager.getCurrentPage() + 1);
            params.put("pager.currentPage", "" + pager.getCurrentPage());
        } else {
            params.put("pager.currentPage", "" + pager.getCurrentPage());
        }
        params.put("pager.pageSize", "" + pager.getPageSize());
    }

    /**
     * Asks for page 1 with 500 rows and does not read or change the saved pager.
     */
    public static void defaultPage(Map<String, String> params) {
        params.put("pager.currentPage", "1");
        params.put("pager.pageSize", "500");
    }

    /**
     * fastjson fills this through its getters and setters, so keys missing from the saved JSON
     * keep the defaults below.
     */
    public static class Pager {
        private int currentPage = 1;
        private int indexPageCount = 0;
        private int offset = 0;
        private int pageCount = 0;
        private int pageSize = 10;
        private int totalCount = 0;

        /**
         * 返回当前页
         *
         * @return the currentPage
         */
        public int getCurrentPage() {
            return currentPage;
        }


        /**
         * 设置当前页
         *
         * @param currentPage the currentPage to set
         */
        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }


        /**
         * 返回当前索引的页数
         *
         * @return the indexPageCount
         */
        public int getIndexPageCount() {
            return indexPageCount;
        }


        /**
         * 设置当前索引的页数
         *
         * @param indexPageCount the indexPageCount to set
         */
        public void setIndexPageCount(int indexPageCount) {
            this.indexPageCount = indexPageCount;
        }


        /**
         * 返回偏移量
         *
         * @return the offset
         */
        public int getOffset() {
            return offset;
        }


        /**
         * 设置偏移量
         *
         * @param offset the offset to set
         */
        public void setOffset(int offset) {
            this.offset = offset;
        }


        /**
         * 返回总页数
         *
         * @return the pageCount
         */
        public int getPageCount() {
            return pageCount;
        }


        /**
         * 设置总页数
         *
         * @param pageCount the pageCount to set
         */
        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }


        /**
         * 返回每页大小
         *
         * @return the pageSize
         */
        public int getPageSize() {
            return pageSize;
        }


        /**
         * 设置每页大小
         *
         * @param pageSize the pageSize to set
         */
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }


        /**
         * 返回总记录数量
         *
         * @return the totalCount
         */
        public int getTotalCount() {
            return totalCount;
        }


        /**
         * 设置总记录数量
         *
         * @param totalCount the totalCount to set
         */
        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }


    }
}
