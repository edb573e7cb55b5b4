/*
 * Turns response text into objects with fastjson, giving empty lists rather than null wherever a
 * list is asked for. parsePagerList and parsePager share one path: the text is parsed once to see
 * whether it is an array or an object, and the rows and the total are then read from it.
 */
package com.up366.mobile.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the data part of a response. A paged list comes as {"pager":{...,"totalCount":n},
 * "list":[...]}; an empty body gives an empty list (or null for one object).
 */
public class ResponseUtil {

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        if (StringUtils.isEmptyOrNull(json)) {
            return new ArrayList<>();
        }
        List<T> list = JSON.parseArray(json, clazz);
        // A null result from parseArray also becomes an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The array kept under the field {@code name} of the object.
     */
    public static <T> List<T> parseArrayByName(String json, Class<T> clazz, String name) {
        if (StringUtils.isEmptyOrNull(json)) {
            return new ArrayList<>();
        }
        JSONObject object = JSON.parseObject(json);
        // A missing field, or text that parses to no object, passes null on and so yields an empty
        // list.
        return parseArray(object == null ? null : object.getString(name), clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        if (StringUtils.isEmptyOrNull(json)) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> parsePagerList(String json, Class<T> clazz) {
        return parsePager(json, clazz).getDatas();
    }

    /**
     * The rows of one page and the total number of rows; a bare array counts as one whole page.
     */
    public static <T> Pager<T> parsePager(String json, Class<T> clazz) {
        Pager<T> pager = new Pager<>();
        if (StringUtils.isEmptyOrNull(json)) {
            return pager;
        }
        Object parsed = JSON.parse(json);
        if (parsed instanceof JSONArray) {
            // A bare array counts all its rows as the total; e.g. two items give totalCount 2.
            pager.datas = JSON.parseArray(json, clazz);
            pager.totalCount = pager.datas.size();
        } else if (parsed instanceof JSONObject) {
            JSONObject object = (JSONObject) parsed;
            // A missing "list" field gives null text and therefore no rows.
            pager.datas = parseArray(object.getString("list"), clazz);
            JSONObject p = object.getJSONObject("pager");
            // Without a pager the row count stands in for the total. Example: two rows with a
            // pager totalCount of 30 report 30, while the same rows without a pager report 2.
            pager.totalCount = p != null ? p.getIntValue("totalCount") : pager.datas.size();
        }
        // Text that parses to neither an array nor an object returns the empty pager unchanged.
        return pager;
    }

    public static class Pager<T> {
        private List<T> datas = new ArrayList<>();
        private int totalCount;

        public List<T> getDatas() {
            return datas;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
