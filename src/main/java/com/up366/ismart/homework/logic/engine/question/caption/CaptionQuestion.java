/*
 * Chapter-heading question model that adds the is_group_text value to BaseQuestion, kept as an
 * unparsed string.
 */
package com.up366.ismart.homework.logic.engine.question.caption;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestion;

public class CaptionQuestion extends BaseQuestion {
    private String isGroupText;

    public String getIsGroupText() {
        return isGroupText;
    }

    public void setIsGroupText(String isGroupText) {
        this.isGroupText = isGroupText;
    }

}
