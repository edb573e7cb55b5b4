/*
 * Adds an options list to BaseQuestion; the field is protected, so subclasses may read or replace
 * it directly without going through the setter.
 */
package com.up366.logic.homework.logic.engine.question.basequestion;

import java.util.List;

/**
 * 带选项的题目 (single, multi, blank, line, drag, seven-choose-five): the options are read from the
 * options element by BaseOptionsQuestionHandler.
 */
public class BaseQuestionWithOptions extends BaseQuestion {
    protected List<Options> options;

    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }
}
