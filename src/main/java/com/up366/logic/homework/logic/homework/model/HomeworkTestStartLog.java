/*
 * A start-of-test record built from a Homework and read-only after construction. The test id and
 * paper id come from the homework, while testno and spid always keep their fixed defaults because
 * no setter exists.
 */
package com.up366.logic.homework.logic.homework.model;

import com.up366.logic.homework.db.homework.Homework;

/**
 * 作业开始答题的记录, sent to the server when a test starts: test id (the homework id), paper id,
 * test number and service product id, as the homework submit log sends them.
 */
public class HomeworkTestStartLog {
	private String testid;
	private String paperid;
	private String testno = "1";
	private String spid = "0001";

	public HomeworkTestStartLog(Homework homework) {
		this.testid = homework.getHomeworkId();
		this.paperid = homework.getRefPaperId();
	}

	public String getTestid() {
		return testid;
	}

	public String getPaperid() {
		return paperid;
	}

	public String getTestno() {
		return testno;
	}

	public String getSpid() {
		return spid;
	}

	@Override
	public String toString() {
		// Lists all four fields, which makes the record readable in logs.
		return "HomeworkTestStartLog{testid=" + testid + ", paperid=" + paperid + ", testno=" + testno + ", spid=" + spid + "}";
	}
}
