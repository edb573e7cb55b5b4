/*
 * Holds the two lists that come back together, knowledge tags and subject courses, as a plain bean
 * with one getter and one setter for each list.
 */
package com.up366.logic.vcourse.logic.urlmodel;

import java.util.List;

public class UrlAllInfoOfSubjects {
	
	private List<UrlDictOfKnowtag> tags;
	private List<UrlDictOfSubjectCourse> subjects;
	
	public List<UrlDictOfKnowtag> getTags(){
		return tags;
	}
	
	public void setTags(List<UrlDictOfKnowtag> tags){
		this.tags = tags;
	}
	
	public List<UrlDictOfSubjectCourse> getSubjects(){
		return subjects;
	}
	
	public void setSubjects(List<UrlDictOfSubjectCourse> subjects){
		this.subjects = subjects;
	}
}
