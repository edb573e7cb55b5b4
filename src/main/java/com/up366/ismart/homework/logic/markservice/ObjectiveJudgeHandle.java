/*
 * Scores the objective part of a homework from three XML strings: the paper, the standard answers
 * and the student answers. handleObjectResult parses each one with XmlUtils and lets ReadPage
 * grade them into a list of per-page results. It then asks ReadPage to sum that list into a
 * TestResultObj, whose scores and mark data are copied into the returned TestResultWithBLOBs.
 */
package com.up366.ismart.homework.logic.markservice;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.markservice.bizmodel.AnswerPagerResultObj;
import com.up366.ismart.homework.logic.markservice.bizmodel.TestResultObj;
import com.up366.ismart.homework.logic.markservice.bizmodel.TestResultWithBLOBs;
import com.up366.ismart.homework.logic.markservice.processor.ReadPage;
import com.up366.ismart.homework.logic.markservice.util.Validator;
import com.up366.ismart.homework.logic.utils.XmlUtils;

import java.math.BigDecimal;
import java.util.List;

import org.dom4j.Element;

/*
 * 客观批阅
 */
public class ObjectiveJudgeHandle {

	public static TestResultWithBLOBs handleObjectResult(String paperData,String standardData,String studentData) {
		TestResultWithBLOBs result=new TestResultWithBLOBs();
		// These defaults are what the caller gets on an early exit or when nothing is graded:
		// objective and total scores are zero and the objective mark data is empty, while the
		// subjective score and mark data stay unset.
		BigDecimal testscoreo=new BigDecimal(0);
		result.setTestScoreO(testscoreo);
		result.setMarkDataO("");
		result.setTestScore(testscoreo);
		// Any one of the three inputs failing Validator.isNotNull stops the method before parsing,
		// so it returns the zero defaults.
		if(!Validator.isNotNull(paperData)||!Validator.isNotNull(standardData)||!Validator.isNotNull(studentData)){
			Logger.error("读取数据试卷信息或答案信息或学生答题为空!");
			return result;
		}
		Element elementpaper=XmlUtils.parseXmlElement(paperData);
		Element elementauanswer=XmlUtils.parseXmlElement(standardData);
		Element elementstuanswer=XmlUtils.parseXmlElement(studentData);
		List<AnswerPagerResultObj> listresult=ReadPage.readPageIng(elementpaper,elementauanswer,elementstuanswer);
		// A list that fails Validator.isNotNull or is empty falls through to the info log and
		// keeps the defaults.
		if((Validator.isNotNull(listresult))&&listresult.size()>0){
			TestResultObj objresult=ReadPage.shengcheMarkDataO(listresult);
			if (Validator.isNotNull(objresult)) {
				result.setTestScoreO(objresult.getTest_score_o());
				result.setTestScoreS(objresult.getTest_score_s());
				result.setMarkDataO(objresult.getMark_data_o());
				result.setMarkDataS(objresult.getMark_data_s());
				// The total is the objective score plus the subjective score, which is read back
				// from result after being set from objresult; for example, 6 and 4 give 10.
				BigDecimal testScore = objresult.getTest_score_o().add(
						result.getTestScoreS());
				result.setTestScore(testScore);
			}
		}else{
			Logger.info("没有试题需要客观题阅卷!");
		}
		return result;
	}
}
