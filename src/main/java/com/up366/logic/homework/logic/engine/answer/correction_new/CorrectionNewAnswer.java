/*
 * Standard-answer counterpart to ConrrectionNewStuAnswer: both extend CorrectionNewPAnswer, but
 * here answers is a list of per-correction entries rather than one string. Each entry has an id, a
 * float score, a knowledge point, a description and content.
 */
package com.up366.logic.homework.logic.engine.answer.correction_new;

import java.util.List;

/**
 * 新改错题 - 标准答案: one Answer per correction.
 */
public class CorrectionNewAnswer extends CorrectionNewPAnswer {
    /**
     * Same getter name as in the student class but a different type, so code handling both must
     * know which class it holds.
     */
    private List<Answer> answers;

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /** 一处改错 */
    public class Answer {
        private String id;
        /**
         * A float, where the older CorrectionAnswer.Answer uses an int.
         */
        private float score;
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
