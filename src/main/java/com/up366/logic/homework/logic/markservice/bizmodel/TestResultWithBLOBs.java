/*
 * Extends a test-result record with the raw answer and mark-data text, a total score, correct and
 * total counts, a percentage and the per-question result list. It only stores values, and its
 * string setters trim whitespace on the way in.
 */
package com.up366.logic.homework.logic.markservice.bizmodel;

import java.util.List;

public class TestResultWithBLOBs extends TestResult {

    private String answerData;

    private String markDataS;

    private String markDataO;

    private float totalScore;// 总分
    
	private int correctNum = 0;
    private int sumNum = 0;
    /**
     * Starts at 0 and changes only through setPercent; nothing in this class works it out from
     * correctNum and sumNum.
     */
    private float percent = 0;
   
    public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public int getCorrectNum() {
		return correctNum;
	}

	public void setCorrectNum(int correctNum) {
		this.correctNum = correctNum;
	}

	public int getSumNum() {
		return sumNum;
	}

	public void setSumNum(int sumNum) {
		this.sumNum = sumNum;
	}

	private List<AnswerPagerResultObj> listresult;
    
	public String getAnswerData() {
        return answerData;
    }

    /**
     * A null argument stays null instead of becoming an empty string; any other value is stored
     * trimmed, so " <a/> " becomes "<a/>".
     */
    public void setAnswerData(String answerData) {
        this.answerData = answerData == null ? null : answerData.trim();
    }

    public String getMarkDataS() {
        return markDataS;
    }

    public void setMarkDataS(String markDataS) {
        this.markDataS = markDataS == null ? null : markDataS.trim();
    }

    public String getMarkDataO() {
        return markDataO;
    }

    public void setMarkDataO(String markDataO) {
        this.markDataO = markDataO == null ? null : markDataO.trim();
    }
    
    public float getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}

	public List<AnswerPagerResultObj> getListresult() {
		return listresult;
	}

	public void setListresult(List<AnswerPagerResultObj> listresult) {
		this.listresult = listresult;
	}

    
}
