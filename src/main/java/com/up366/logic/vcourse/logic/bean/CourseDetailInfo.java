/*
 * Wraps one element of a course's attach array. It can be built from a JSON string or a
 * JSONObject, and toJsonObject writes it back under the same keys. Missing keys leave fields at 0
 * or null.
 */
package com.up366.logic.vcourse.logic.bean;

import com.up366.common.log.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description attach字段的封装
 */
public class CourseDetailInfo implements Serializable {
    private static final long serialVersionUID = -8589332698815503140L;
    /**
     * These keys are shared by jsonToAttr and toJsonObject, so parsing and writing use the same
     * names.
     */
    private final String kJsonFlag = "flag";
    private final String kJsonResType = "res_type";
    private final String kJsonResUrl = "res_url";
    private final String kJsonDisplayOrder = "display_order";

    private int flag;
    private int resType;
    private String resUrl; // 网址
    private int displayOrder; // 排序号

    public CourseDetailInfo() {
        super();
    }

    /**
     * An unparseable string is only logged, leaving every field at its default.
     */
    public CourseDetailInfo(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            jsonToAttr(jsonObject);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * A null object throws inside the try block of jsonToAttr, so it is also just logged and the
     * fields keep their defaults.
     */
    public CourseDetailInfo(JSONObject jsonObj) {
        jsonToAttr(jsonObj);
    }

    /**
     * Each key is read only if present. A failed read stops the remaining reads: with flag "x",
     * res_type, res_url and display_order all stay at their defaults.
     */
    private void jsonToAttr(JSONObject jsonObj) {
        try {
            if (jsonObj.has(kJsonFlag)) {
                this.flag = jsonObj.getInt(kJsonFlag);
            }
            if (jsonObj.has(kJsonResType)) {
                this.resType = jsonObj.getInt(kJsonResType);
            }
            if (jsonObj.has(kJsonResUrl)) {
                this.resUrl = jsonObj.getString(kJsonResUrl);
            }
            if (jsonObj.has(kJsonDisplayOrder)) {
                this.displayOrder = jsonObj.getInt(kJsonDisplayOrder);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Returns null if a put fails. In org.json, putting a null value removes the key, so a null
     * resUrl leaves res_url out of the output.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put(kJsonFlag, flag);
            jsonObj.put(kJsonResType, resType);
            jsonObj.put(kJsonResUrl, resUrl);
            jsonObj.put(kJsonDisplayOrder, displayOrder);
        } catch (JSONException e) {
            Logger.error("CourseDetileInfo.toJsonObject()",e);
            jsonObj = null;
        }
        return jsonObj;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

}
