/*
 * Extends the common answer with a list of picture entries, each with a url and a long size.
 */
package com.up366.logic.homework.logic.engine.answer.qa;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import java.util.List;

/**
 * 问答题答案: data is the answer text, pictures the attached images.
 */
public class QaAnswer extends BaseAnswer {
    /**
     * Kept apart from the inherited imageDatas, which holds bare strings. Pictures is an inner
     * class, so its entries need a QaAnswer to be created.
     */
    private List<Pictures> pictures;

    public List<Pictures> getPictures() {
        return pictures;
    }

    public void setPictures(List<Pictures> pictures) {
        this.pictures = pictures;
    }

    /** 一张作答图片 */
    public class Pictures {
        private String url;
        private long size;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
