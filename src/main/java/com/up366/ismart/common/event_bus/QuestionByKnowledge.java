/*
 * Event carrying the subject and stage ids used to look up questions by knowledge point.
 */
package com.up366.ismart.common.event_bus;

public class QuestionByKnowledge
{
	private int subjectId;;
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
