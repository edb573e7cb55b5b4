/*
 * Holds one named group of strings; the list starts empty, so getDatas never returns null unless
 * setDatas was given null.
 */
package com.up366.mobile.user;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the help questions: its title and its questions, each written as "n.text".
 */
public class HelpAndFeedBack {
    private String name;
    private List<String> datas = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDatas() {
        return datas;
    }

    /**
     * The given list is kept, not copied.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
    }
}
