/*
 * A text passage that adds an attachment name, a group score and an integer group-text flag to the
 * base question, and TextQuestionHandler fills the score and the flag from XML.
 */
package com.up366.logic.homework.logic.engine.question.text;

import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;

public class TextQuestion extends BaseQuestion {
    private String attachement; //文本题附件名称

    /**
     * The handler parses it from group_score with "0" as the fallback text.
     */
    private float groupScore; //总数标题的分数

    /**
     * The handler parses it as an int from is_group_text, defaulting to 0.
     */
    private int isGruopText; //是否是分组文本

    public String getAttachement() {
        return attachement;
    }

    public void setAttachement(String attachement) {
        this.attachement = attachement;
    }

    public float getGroupScore() {
        return groupScore;
    }

    public void setGroupScore(float groupScore) {
        this.groupScore = groupScore;
    }

    public int getIsGruopText() {
        return isGruopText;
    }

    public void setIsGruopText(int isGruopText) {
        this.isGruopText = isGruopText;
    }

}
