/*
 * Matching question whose options are returned in the natural order of Options.
 */
package com.up366.ismart.homework.logic.engine.question.line;

import com.up366.ismart.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;
import com.up366.ismart.homework.logic.engine.question.basequestion.Options;

import java.util.Collections;
import java.util.List;

/**
 * 连线题
 */
public class LineQuestion extends BaseQuestionWithOptions {
    @Override
    public List<Options> getOptions() {
        // Sorts the stored list itself on each call, not a copy.
        Collections.sort(options);
        return options;
    }
}
