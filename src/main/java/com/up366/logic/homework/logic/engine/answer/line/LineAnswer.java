package com.up366.logic.homework.logic.engine.answer.line;

import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;

import java.util.List;

/**
 * Answer to a line question, kept as the base data string ("1-A;2-B") and, when the XML lists
 * them, one Answer per line.
 */
public class LineAnswer extends BaseAnswer {
    private List<Answer> answers;

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /** 一条连线; flag 1 marks a line that belongs to the answer data. */
    public class Answer {
        private String id;
        private float score;
        /** 知识点 */
        private String knowledge;
        private int flag;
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

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
