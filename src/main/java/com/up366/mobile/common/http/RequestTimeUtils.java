/*
 * Remembers when each distinct request was last recorded: update stores a timestamp and
 * loadUpdateTime reads it back, both through Auth.cur().db() into the request_time_object table. A
 * request given as RequestParams, loose objects or a plain string is first reduced to one string
 * whose MD5 is the row key, so an update and a later load meet only if they build that string the
 * same way.
 */
package com.up366.mobile.common.http;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.digest.MD5;
import com.up366.common.http.RequestParams;
import com.up366.mobile.common.logic.Auth;

import java.util.Map;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class RequestTimeUtils {

    public static void update(RequestParams<?> params){
        update(params.getUrl() + convertMap(params.getParams()));
    }

    public static void update(Object...objects){
        update(StringUtils.join(objects,","));
    }

    /**
     * saveOrUpdate keys on the MD5 id, so a repeat update overwrites the earlier row and only the
     * latest time is kept; the raw string goes into the params column.
     */
    public static void update(String st){
        String key = MD5.md5(st);
        long time = TimeUtils.getCurrentNtpTimeInMillisecond();
        Auth.cur().db().saveOrUpdate(new RequestTimeObject(key,st,time));
    }

    public static long loadUpdateTime(RequestParams<?> params){
        return loadUpdateTime(params.getUrl() + convertMap(params.getParams()));
    }

    public static long loadUpdateTime(Object... objects){
        return loadUpdateTime(StringUtils.join(objects,","));
    }

    public static long loadUpdateTime(String st){
        // records are stored under the MD5 of the request string
        RequestTimeObject object = Auth.cur().db().findById(RequestTimeObject.class,MD5.md5(st));
        // A request never recorded reads as 0 instead of failing on the missing row.
        if(object == null){
            return 0;
        }
        return object.time;
    }


    /**
     * Builds a newline-led key=value listing in the map's iteration order; url u with {a=1}
     * becomes u, newline, a=1, newline. Equal parameters iterated in another order give a
     * different string and so a different key.
     */
    private static String convertMap(Map<String,String> map){
        StringBuilder builder = new StringBuilder("\n");
        for (Map.Entry<String,String> entry : map.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        return builder.toString();
    }


    @Table(name = "request_time_object")
    public static class RequestTimeObject {

        @Column(isId = true, name = "key")
        private String key;

        @Column(name = "params")
        private String params;

        @Column(name = "time")
        private long time;

        public RequestTimeObject() {
        }

        public RequestTimeObject(String key, String params, long time) {
            this.key = key;
            this.params = params;
            this.time = time;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

}
