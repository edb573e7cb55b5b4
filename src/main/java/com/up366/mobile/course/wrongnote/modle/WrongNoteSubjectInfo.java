/*
 * Describes one subject in the wrong-question list: its stage and subject ids, a display name and
 * three counts, all set and read through plain accessors with no checks and no derived values.
 */
package com.up366.mobile.course.wrongnote.modle;

/**
 * Wrong-question count of one subject of the student (wrong-note subject list).
 */
public class WrongNoteSubjectInfo {
    /**
     * stageId and subjectId are ints here, as in WrongNoteKnowledgeInfo, while book ids in this
     * package are strings.
     */
    private int stageId;
    private int subjectId;
    private String subjectName;
    private int wrongCount;
    private int killedCount;
    /**
     * The three counts are independent ints, and setting one never changes another.
     */
    private int killedCountLately;

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getKilledCount() {
        return killedCount;
    }

    public void setKilledCount(int killedCount) {
        this.killedCount = killedCount;
    }

    public int getKilledCountLately() {
        return killedCountLately;
    }

    public void setKilledCountLately(int killedCountLately) {
        this.killedCountLately = killedCountLately;
    }
}
