/*
 * Carries a subject id and a stage id for a knowledge-point data refresh; the constructor takes
 * the subject first, then the stage.
 */
package com.up366.logic.common.event_bus;

/**
 *<py>
 * 1) 该类用于按照知识点的数据刷新
 *</py>
 */
public class QuestionByKnowledge {
    private int subjectId;
    private int stageId;

    public QuestionByKnowledge(int subjectId, int stageId) {
        this.subjectId = subjectId;
        this.stageId = stageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getStageId() {
        return stageId;
    }
}
