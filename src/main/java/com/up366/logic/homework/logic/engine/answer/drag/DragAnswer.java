/*
 * Extends the common answer with one entry per drag target; each entry pairs the slot's id with
 * the optionid of the option placed there, plus its float score, knowledge point and content.
 */
package com.up366.logic.homework.logic.engine.answer.drag;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import java.util.List;

/**
 * 拖拽题答案: one Answer per slot; optionid is the option dragged into it.
 */
public class DragAnswer extends BaseAnswer {
    private List<Answer> answers;

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /** 一个拖拽位置的答案 */
    public class Answer {
        /**
         * Answer is an inner, non-static class: its instances need an enclosing DragAnswer, as in
         * dragAnswer.new Answer().
         */
        private String id;
        private float score;
        /** 知识点 */
        private String knowledge;
        /**
         * Refers to an option by its id; this class does not check it against the question's
         * options.
         */
        private String optionid;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getKnowledge() {
            return knowledge;
        }

        public void setKnowledge(String knowledge) {
            this.knowledge = knowledge;
        }

        public String getOptionid() {
            return optionid;
        }

        public void setOptionid(String optionid) {
            this.optionid = optionid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
