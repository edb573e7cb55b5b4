/*
 * Extends the common answer with a list of items, each holding an id, a sound file url and text.
 */
package com.up366.logic.homework.logic.engine.answer.oral;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import java.util.List;

/**
 * 口语题 Part B 答案: one Answer (sound file and text) per item.
 */
public class OralPartBAnswer extends BaseAnswer {
    private List<Answer> answers;

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /** 一个口语答案项 */
    public static class Answer {
        /**
         * Answer here is a static nested class, unlike the inner Answer classes of the other
         * answer types, so it can be created with new OralPartBAnswer.Answer() without an outer
         * instance.
         */
        private String id;
        private String url;
        private String text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
