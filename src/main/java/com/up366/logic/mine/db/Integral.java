/*
 * Holds one points record for the integral table, with persistence support inherited from
 * EntityBase. It can also render itself as a JSON object for a given user id.
 */
package com.up366.logic.mine.db;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.annotation.Table;
import com.up366.logic.common.logic.dao.EntityBase;

@Table(name = "integral")
public class Integral extends EntityBase {
    private String guid;
    private String addtime;// 获取时间
    private String ruleid;
    private int score;
    private String rulecode;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getRuleid() {
        return ruleid;
    }

    public void setRuleid(String ruleid) {
        this.ruleid = ruleid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRulecode() {
        return rulecode;
    }

    public void setRulecode(String rulecode) {
        this.rulecode = rulecode;
    }

    /**
     * Builds a new object on each call. createtime comes from addtime and userid comes from the
     * uuid argument. guid and score are not included.
     */
    public JSONObject toJsonObject(String uuid) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("rulecode", ruleid);
        jsonObj.put("createtime", addtime);
        jsonObj.put("userid", uuid);
        return jsonObj;
    }
}
