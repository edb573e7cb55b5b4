/*
 * Carries the student's written answer for the new correction question as one string, alongside
 * what it inherits from CorrectionNewPAnswer.
 */
package com.up366.logic.homework.logic.engine.answer.correction_new;

/**
 * 新改错题 - 学生答案: answers is the answer_text the student wrote.
 */
public class ConrrectionNewStuAnswer extends CorrectionNewPAnswer {
    private String answers;

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }
}
