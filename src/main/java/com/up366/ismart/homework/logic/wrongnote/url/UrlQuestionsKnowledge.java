/*
 * Holds a server response made of a result code and a list of question-to-knowledge entries, and
 * converts that list into QuestionsKnowledge records. getQuesKnowledgeList walks the list and has
 * each inner QuesKnowledge entry copy its question id, guid and node id into a new record.
 */
package com.up366.ismart.homework.logic.wrongnote.url;

import com.up366.ismart.homework.db.wrongnote.QuestionsKnowledge;

import java.util.ArrayList;
import java.util.List;

public class UrlQuestionsKnowledge {


	private List<QuesKnowledge> list;
	private Result result;
	
	/**
	 * The list must be set first: a null list throws NullPointerException, while an empty list
	 * gives an empty result. Output keeps input order with one record per entry, duplicates
	 * included.
	 */
	public List<QuestionsKnowledge> getQuesKnowledgeList(){
		List<QuestionsKnowledge> qList = new ArrayList<QuestionsKnowledge>();
		for (QuesKnowledge quesKnowledge :list) {
			qList.add(quesKnowledge.getQuestionsKnowledge());
		}
		return qList;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public List<QuesKnowledge> getList() {
		return list;
	}

	public void setList(List<QuesKnowledge> list) {
		this.list = list;
	}

	public class QuesKnowledge{
		private String questionId;
		private String guid;
		private int nodeId;

		/**
		 * Returns a fresh QuestionsKnowledge on every call, so callers may change it without
		 * touching this entry.
		 */
		public QuestionsKnowledge getQuestionsKnowledge(){
			QuestionsKnowledge info = new QuestionsKnowledge();
			info.setQuestionId(this.questionId);
			info.setGuid(this.guid);
			info.setNodeId(this.nodeId);
			return info;
		}

		public String getQuestionId() {
			return questionId;
		}

		public void setQuestionId(String questionId) {
			this.questionId = questionId;
		}

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public int getNodeId() {
			return nodeId;
		}

		public void setNodeId(int nodeId) {
			this.nodeId = nodeId;
		}
	}

	public class Result{
		private int code;

		/**
		 * Returns a new Result carrying the same code rather than this instance.
		 */
		public Result getResult() {
			Result info = new Result();
			info.setCode(code);
			return info;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}
}
