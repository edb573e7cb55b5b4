/*
 * Keeps the students whose pinyin unit QwertyUtil.match accepts for the keyword and returns them
 * in a new list, in input order.
 */
package com.up366.mobile.course.detail.question.publish;

import com.pinyinsearch.util.QwertyUtil;
import com.up366.logic.course.logic.model.Student;

import java.util.ArrayList;
import java.util.List;

public class SearchUtils {

	public static List<Student> searchByKeyword(String keyword, List<Student> students) {
		List<Student> qsList = new ArrayList<Student>();
		for (Student s : students) {
			if (QwertyUtil.match(s.getPinyinUnit(), keyword)) {
				qsList.add(s);
			}
		}
		return qsList;

	}
}
