/*
 * Extends the common answer with a list of per-blank entries, each carrying its own id, float
 * score, knowledge point and content.
 */
package com.up366.logic.homework.logic.engine.answer.blank;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import java.util.List;

/**
 * 填空题答案: one Answer per blank.
 */
public class BlankAnswer extends BaseAnswer {
    /**
     * Null until setAnswers is called; the list reference is kept as passed, with one entry per
     * blank.
     */
    private List<Answer> answers;

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /** 一个空的答案 */
    public class Answer {
        /**
         * Answer is a non-static inner class, so each instance is tied to a BlankAnswer and must
         * be created through one, as in blankAnswer.new Answer().
         */
        private String id;
        /**
         * A float score per blank, unlike the int score that CorrectionAnswer.Answer uses.
         */
        private float score;
        /** 知识点 */
        private String knowledge;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
