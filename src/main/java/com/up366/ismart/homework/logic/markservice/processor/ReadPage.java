/*
 * Runs marking over a whole paper and turns the results into mark data. readPageIng walks the
 * question elements of the paper, asks JudgeAnswer to score each one against the key and student
 * answers, and collects one AnswerPagerResultObj per scored question in paper order.
 * shengcheMarkDataO then folds that list into objective and subjective XML fragments with their
 * score totals. buildQuestionMarkData works separately, pairing each question with a
 * teacher-entered score and the student's answer text.
 */
package com.up366.ismart.homework.logic.markservice.processor;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.markservice.bizmodel.AnswerPagerResultObj;
import com.up366.ismart.homework.logic.markservice.bizmodel.QuestionMarkDataObj;
import com.up366.ismart.homework.logic.markservice.bizmodel.TestResultObj;
import com.up366.ismart.homework.logic.markservice.resolve.PaperResolve;
import com.up366.ismart.homework.logic.markservice.resolve.ResolveCommon;
import com.up366.ismart.homework.logic.markservice.util.StringUtil;
import com.up366.ismart.homework.logic.markservice.util.Validator;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;

public class ReadPage {

	/**
	 * 阅卷入口
	 * @param elementpaper
	 * @param elementauanswer
	 * @param elementstuanswer
	 * @return
	 */
	public static List<AnswerPagerResultObj> readPageIng(Element elementpaper, Element elementauanswer, Element elementstuanswer) {

		// One JudgeAnswer serves every question, since it has no fields and keeps nothing between
		// calls.
		JudgeAnswer judge = new JudgeAnswer();// 检查答案机制
		List< AnswerPagerResultObj> listresult = new ArrayList<AnswerPagerResultObj>(); // 结果数组
		// If any of the three elements is null, or the paper yields no question nodes, the result
		// is an empty list, never null.
		if (Validator.isNotNull(elementpaper) && Validator.isNotNull(elementauanswer) &&
				Validator.isNotNull(elementstuanswer)) {
			List<Element> listelement = PaperResolve.selectNodesAll(elementpaper);
			if (Validator.isNotNull(listelement) && listelement.size() > 0) {
				for (Element ele : listelement) { 
					String score = ele.elementTextTrim("question_score"); // 分数
					String elementid = ele.attributeValue("id");
					String questiontype = ele.elementTextTrim("question_type");
					String questionkind = ele.elementTextTrim("question_kind");
					// Questions lacking an id or a type are logged and skipped; score and kind may
					// be null and are passed on as they are.
					if (Validator.isNotNull(elementid) && Validator.isNotNull(questiontype)) { // 当前元素ID
						Map<String, Object> resurlt = judge.judge(elementid, elementauanswer, elementstuanswer, questiontype, score,questionkind);
						// A result without qresult is dropped, which covers an unrecognised
						// question kind and subjective types other than 4 and 8.
						if(Validator.isNotNull(resurlt) && resurlt.size() > 0 && Validator.isNotNull(resurlt.get("qresult"))){
							AnswerPagerResultObj obj = new AnswerPagerResultObj(); //主观题的mark_data直接输出
							obj.setId(elementid);
							obj.setQuestionkind(StringUtil.ObjectToString(resurlt.get("questionkind")));
							obj.setQresult(StringUtil.ObjectToString(resurlt.get("qresult")));
							obj.setScore(StringUtil.StringToBigDecimal(resurlt.get("score").toString()));
							obj.setMarkdata(StringUtil.ObjectToString(resurlt.get("markdata")));
							listresult.add(obj);
						}
					}else{
						Logger.error("试题错误"+elementid);
					}
				}
			}
		}
		return listresult;
	}
	/**
	 * 生成客观题和主观题
	 * @param listresult(结果集)
	 * @return
	 */
	public static TestResultObj shengcheMarkDataO(List<AnswerPagerResultObj> listresult) {
		// Each result becomes an <element id=...> holding either a generated <mark_data> block of
		// result, score and empty comment, or the result's own markdata copied as is when it is
		// non-empty. Objective results (kind "1") go to mark_data_o and all others to mark_data_s;
		// an empty list gives empty strings and 0.0 totals.
		TestResultObj res =  new TestResultObj(); //初始结果集
		StringBuffer markDataO = new StringBuffer(); //客观题
		StringBuffer markDataS = new StringBuffer(); //主观题
		// BigDecimal.add keeps the larger scale, so adding 2 and then 1.5 to 0.0 gives 2.0 and
		// then 3.5.
		BigDecimal testScoreO=new BigDecimal(0).setScale(1, BigDecimal.ROUND_HALF_UP);     //客观分数
		BigDecimal testScoreS=new BigDecimal(0).setScale(1, BigDecimal.ROUND_HALF_UP);     //主观分数
		for (AnswerPagerResultObj obj : listresult) { //循环结果集
			if("1".equals(obj.getQuestionkind())){//客观题
				markDataO.append( "<element id=\""+obj.getId()+"\">");
				if(Validator.isNull(obj.getMarkdata()) || "".equals(obj.getMarkdata())){
					markDataO.append( "<mark_data>");
					markDataO.append("<result>");
					markDataO.append(obj.getQresult());
					markDataO.append("</result>");
					markDataO.append( "<score>");
					// 更新总分, 写入分数, 闭合score和mark_data
					testScoreO=testScoreO.add(obj.getScore());
					markDataO.append(obj.getScore());
					markDataO.append( "</score>");
					markDataO.append("<comment><![CDATA[ ]]></comment>");
					markDataO.append( "</mark_data>");
				}else{
					// The score still counts towards the total when prebuilt markdata is used.
					testScoreO=testScoreO.add(obj.getScore());
					markDataO.append(obj.getMarkdata());
				}
				markDataO.append( "</element>");
			}else{//主观题
				markDataS.append( "<element id=\""+obj.getId()+"\">");
				if(Validator.isNull(obj.getMarkdata()) || "".equals(obj.getMarkdata())){
					markDataS.append( "<mark_data>");
					markDataS.append("<result>");
					markDataS.append(obj.getQresult());
					markDataS.append("</result>");
					markDataS.append( "<score>");
					// 更新总分, 写入分数, 闭合score和mark_data
					testScoreS=testScoreS.add(obj.getScore());
					markDataS.append(obj.getScore());
					markDataS.append( "</score>");
					markDataS.append("<comment><![CDATA[ ]]></comment>");
					markDataS.append( "</mark_data>");
				}else{
					testScoreS=testScoreS.add(obj.getScore());
					markDataS.append(obj.getMarkdata());
				}
				markDataS.append( "</element>");
			}
		}
		res.setMark_data_o(markDataO.toString()); //客观题
		res.setMark_data_s(markDataS.toString());	//主观题
		res.setTest_score_o(testScoreO);
		res.setTest_score_s(testScoreS);
		return res;
	}
	
	
	/**
	 * 生成题目张阅卷
	 * @param elementpaper : 试卷
	 * @param elementstuanswer : 学生答案
	 * @param elementMarkData : 批阅题目
	 * @return
	 */
	public static List<QuestionMarkDataObj> buildQuestionMarkData(Element elementpaper, 
			Element elementstuanswer, String elementMarkData){
		
		Element markDataElemet = null;
		try {
			// elementMarkData is handled as a run of sibling <element> fragments; wrapping them in
			// <elements> gives them one root and makes the /elements/... path below match.
			markDataElemet = ResolveCommon.parseText("<elements>" + elementMarkData + "</elements>");
		} catch (DocumentException e) {
			// On a parse failure the teacher's marks cannot be read, so marking stops here.
			Logger.error("批阅数据解析错误");
			throw new IllegalArgumentException("mark data is not well-formed XML", e);
		} // 转换为元素
		List<QuestionMarkDataObj> markDatas = new ArrayList<QuestionMarkDataObj>(); // 批阅数据
		// Uses PaperResolve.selectNodes, not the selectNodesAll used by readPageIng.
		List<Element> listelement = PaperResolve.selectNodes(elementpaper); // 查找试题元素
		if (Validator.isNotNull(listelement) && listelement.size() > 0) {
			for (Element ele : listelement) {
				String elementid = ele.attributeValue("id");
				String questiontype = ele.elementTextTrim("question_type");
				if (Validator.isNotNull(elementid) && Validator.isNotNull(questiontype)) { // 当前元素ID
					
					StringBuilder path = new StringBuilder();
					// For example, id q1 gives /elements/element[@id="q1"]. The same absolute path
					// is used on the teacher marks and on the student answers, so both need an
					// <elements> root with <element id> children.
					path.append(MessageFormat.format("/elements/element[@id=\"{0}\"]", elementid));
					Element teacherEl = null;
					if(markDataElemet != null){
						teacherEl = (Element)markDataElemet.selectSingleNode(path.toString());
					}
					Element stuanswerElement = (Element)elementstuanswer.selectSingleNode(path.toString());
					// The score stays 0 when there is no teacher element, no mark_data or an empty
					// score, so unmarked questions still appear in the list.
					BigDecimal score = new BigDecimal(0);
					String answer = "";
					if(teacherEl != null){
						Element mark_data = teacherEl.element("mark_data"); // 子元素
						if(mark_data != null){
							String scoreStr = mark_data.elementTextTrim("score"); // 获取分数
							if(scoreStr != null && scoreStr.trim().length() > 0){
								score = StringUtil.StringToBigDecimal(scoreStr); // 获取分数
							}
						}
					}
					
					// The answer stays "" when the student has no element for this question;
					// elementTextTrim gives null if that element has no answers child.
					if(stuanswerElement != null){
						answer = stuanswerElement.elementTextTrim("answers");
					}
					
					QuestionMarkDataObj m = new QuestionMarkDataObj(elementid, score, answer);
					markDatas.add(m);
					
				}else{
					Logger.error("试题错误" + elementid);
				}
			}
		}
		return markDatas;
	}
}
