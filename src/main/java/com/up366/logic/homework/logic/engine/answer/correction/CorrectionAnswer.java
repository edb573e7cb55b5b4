/*
 * Extends the common answer with a list of correction entries; each entry holds an id, an int
 * score, a knowledge point, a description and the corrected content, while the inherited data
 * keeps the answer text.
 */
package com.up366.logic.homework.logic.engine.answer.correction;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import java.util.List;

/**
 * 改错题答案: data is the answer text, one Answer per correction.
 */
public class CorrectionAnswer extends BaseAnswer {
    private List<Answer> answers;

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /** 一处改错 */
    public class Answer {
        /**
         * Answer is a non-static inner class, so entries can only be created through a
         * CorrectionAnswer instance.
         */
        private String id;
        /**
         * An int, unlike the float scores of the other answer entry types here, so a fractional
         * score cannot be stored in this class.
         */
        private int score;
        /** 知识点 */
        private String knowledge;
        private String desc;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getKnowledge() {
            return knowledge;
        }

        public void setKnowledge(String knowledge) {
            this.knowledge = knowledge;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
