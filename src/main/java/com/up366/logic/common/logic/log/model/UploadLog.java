/*
 * Captures one request as plain strings: a random guid, the config URL, and the query and post
 * parameters serialised to JSON by fastjson.
 */
package com.up366.logic.common.logic.log.model;

import com.alibaba.fastjson.JSON;
import com.up366.common.httpV10.request.RequestCommon;

import java.util.UUID;

public class UploadLog {
    private String guid;
    private String configUrl;
    private String params;
    private String postParams;

    /**
     * Leaves every field null; the setters fill them in.
     */
    public UploadLog() {
    }

    public UploadLog(RequestCommon<String> params) {
        // Each log built from a request gets a fresh random UUID, so two logs of the same request
        // still have different guids.
        this.guid = UUID.randomUUID().toString();
        this.configUrl = params.getConfigUrl();
        // Both parameter sets are turned into JSON text here, so later changes to the request's
        // maps do not reach this log.
        this.params = JSON.toJSONString(params.getParams());
        this.postParams = JSON.toJSONString(params.getPostParams());
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getPostParams() {
        return postParams;
    }

    public void setPostParams(String postParams) {
        this.postParams = postParams;
    }

}
