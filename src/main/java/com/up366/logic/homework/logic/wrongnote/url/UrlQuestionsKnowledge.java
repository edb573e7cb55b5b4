/*
 * Models a response that lists question-to-knowledge links, each with a question id, a guid and a
 * node id, plus a result code. getQuesKnowledgeList turns every QuesKnowledge item into a
 * QuestionsKnowledge entity and keeps the list order.
 */
package com.up366.logic.homework.logic.wrongnote.url;

import com.up366.logic.homework.db.wrongnote.QuestionsKnowledge;

import java.util.ArrayList;
import java.util.List;

public class UrlQuestionsKnowledge {
	   private List<QuesKnowledge> list;
	   private Result result;
	  
	   /**
	    * Requires list to be set first, because a null list makes the for-each throw. An empty
	    * list gives an empty result. Each call returns a new ArrayList of new entities.
	    */
	   public List<QuestionsKnowledge>  getQuesKnowledgeList(){
		   List<QuestionsKnowledge>  qList=new ArrayList<QuestionsKnowledge>();
		   for(QuesKnowledge quesKnowledge:list){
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

	

	public class Result{
		
		private  int  code;
      
		/**
		 * Returns a new Result with the same code, not this instance.
		 */
		public Result  getResult(){
			Result  info=new Result();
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
	
public class QuesKnowledge{
	private  String questionId;
	private  String guid;
	private  int nodeId;
	/**
	 * Copies the three fields into a new QuestionsKnowledge on each call.
	 */
	public QuestionsKnowledge  getQuestionsKnowledge(){
		 QuestionsKnowledge  info = new QuestionsKnowledge();
		 info.setQuestionId(questionId);
		 info.setGuid(guid);
		 info.setNodeId(nodeId);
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
}
