/*
 * Carousel item bean. It is built either from a server JSON object or from a picture path alone.
 * Fields whose keys are absent stay null or 0.
 */
package com.up366.logic.vcourse.logic.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 轮播图的bean
 */
public class Recommend implements Serializable {
    private static final long serialVersionUID = 2029571925129899315L;
    private static final String KEY_PIC = "res_url";
    /**
     * The key is used exactly as spelled here. Matching depends on that spelling.
     */
    private static final String KEY_URL = "forword_url";
    private static final String DISPLAY_ORDER = "display_order";

    /**
     * These are the known values for the type field. The field itself accepts any int.
     */
    public static final int MSG_CENTER = 1; // 消息中心
    public static final int RECOMMEND_TYPE = 2; // 推荐

    private String picPath;
    private String url;
    /**
     * Kept as a String, because getString turns a numeric 3 into "3". Comparing these strings
     * directly would put "10" before "9".
     */
    private String displayOrder;
    private int type;

    /**
     * Only picPath is set, so type stays 0, which equals neither MSG_CENTER nor RECOMMEND_TYPE.
     */
    public Recommend(String pic) {
        this.picPath = pic;
    }

    /**
     * A JSONException from one read skips the reads after it, leaving those fields at their
     * defaults. The type key is read through a literal rather than a constant.
     */
    public Recommend(JSONObject object) {
        try {
            if(object.has(KEY_PIC)){
                this.picPath = object.getString(KEY_PIC);
            }
            if(object.has(KEY_URL)){
                this.url = object.getString(KEY_URL);
            }
            if (object.has(DISPLAY_ORDER)){
                this.displayOrder = object.getString(DISPLAY_ORDER);
            }
            if (object.has("type")){
                this.type = object.getInt("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
