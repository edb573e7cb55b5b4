/*
 * Holds one exercise attempt as an xUtils-mapped row of the exercise_data table, with paper,
 * standard, answer and mark XML plus score, count and timing fields. Answers are kept twice, as
 * the answerXml string and as answerMap keyed by element id: setAnswerXml rebuilds the map from
 * the string, and saveAnswer rebuilds the string from the map. Answer time adds up in segments
 * measured from enterTime, so resetEnterTime or resume must run when the user enters, and addTime,
 * save or pause when they leave. save and pause persist the record through the ICourseHomeMgr
 * service obtained from ContextMgr.
 */
package com.up366.logic.homework;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Element;

@Table(name = "exercise_data")
public class ExerciseData {
    public static final int SUBMIT_NO = 0;
    public static final int SUBMIT_YES = 1;
    public static final int MARK_NO = 0;
    public static final int MARK_YES = 1;
    
    @Id(column = "exercise_id")
    private String exerciseId;
    //资源路径
    @Column(column = "resource_dir")
    private String resourceDir;
    //paper.xml ：试卷内容
    @Column(column = "paper_xml")
    private String paperXml;
    //stan.xml ：题目标准答案
    @Column(column = "standard_xml")
    private String standardXml;
    //终端答案存储格式 <elements><element id=""></elements>
    @Column(column = "answer_xml")
    private String answerXml;
    @Column(column = "cur_page")
    private int curPage;
    //标注
    @Column(column = "mark_xml")
    private String markXml;
	@Column(column = "word_ids")
    private String wordIds;
	
 	@Column(column = "wrong_word_size")
 	private int wrongWordSize;
    
    @Column(column = "has_submit")
    private int hasSubmit;
    
    /*
     * 累计的答题时间, 只在未交卷时统计
     */
    @Column(column = "answer_time")
	private long answerTime;
    
    /*
     * 此次答题过程中获得的分数
     */
    @Column(column = "score")
    private float score;
    
    //当前题试的总的分数
    @Column(column = "total_score")
    private float totalScore;
    
    //总共的题目个数
    @Column(column = "question_num")
    private int questionNum;
    
    //正确个数
    @Column(column = "right_num")
    private int rightNum;
    
    
    @Column(column = "has_mark")
    private int hasMark;

    @Column(column = "start_time")
    private long startTime;
    @Column(column = "submit_time")
    private long submitTime;
    
    /*
     * 表示此套试题数据的版本号
     */
    @Column(column = "version")
    private int version = 0;
    
    private boolean hasPause;
    private long enterTime;
    private HashMap<String, String> answerMap = new HashMap<>();
    
    /**
     * The from code picks both the prefix and the type the key must have. 1 or 2 need a Homework
     * and give "A-" plus its homework id. 6 to 8 use the key's string form, so from 7 with key
     * "abc" gives "7-abc". 5 needs a ChapterInfo and gives "5-" plus its id. Any other from, such
     * as 3, 4 or 9, throws IllegalStateException.
     */
    public static String generateExerciseId(Object key, int from) {
        String exerciseId;
        if (from == 1 || from == 2) {
            exerciseId = "A-" + ((Homework)key).getHomeworkId();
        } else if (from >= 6 && from <= 8) {
            exerciseId = from + "-" + key;
        } else if (from == 5) {
            exerciseId = from + "-" + ((ChapterInfo)key).getId();
        } else
            throw new IllegalStateException("未定义这种类型的key：" + key.getClass().getName() + " - " + from);
        return exerciseId;
    }
    
    public void resetEnterTime() {
        // Starts a new timing segment, so addTime counts only the time after this point.
        enterTime = TimeUtils.getCurrentTimeNtpInMillis();
    }
    
    public void resetAllTime() {
    	this.answerTime = 0L;
    	this.startTime = 0L;
    	this.submitTime = 0L;
        // enterTime is restarted to now rather than zeroed, so the next addTime measures from this
        // moment.
        enterTime = TimeUtils.getCurrentTimeNtpInMillis();
    }
    
    /**
     * 每次打开考试的时候都要调用该方法
     */
    public void startExercise() {
    	// resetAllTime zeroes startTime, so it must run before the new start time is stamped.
    	resetAllTime();
    	this.startTime = TimeUtils.getCurrentTimeNtpInMillis();
    	this.markXml = "";
    	this.hasSubmit = SUBMIT_NO; // 有可能之前提交了试卷,现在重新打开
    	this.hasMark = MARK_NO; // 有可能之前批阅了试卷,现在重新打开
    	// Goes through the setter so answerMap is cleared together with the string; setting the
    	// field directly would leave old answers in the map for saveAnswer to write back.
    	this.setAnswerXml(""); // 有可能答题了,现在重新开始,清空答案
    }
    
    /**
     * 累加自上次进入以来的答题时间
     */
    public void addTime() {
        // Once the paper is submitted, time stops adding up and enterTime is left unchanged.
        if(!hasSubmit()) {
        	// 未交卷的状态下才会统计用时
        	answerTime = answerTime + (TimeUtils.getCurrentTimeNtpInMillis() - enterTime);
        	this.resetEnterTime();
        }
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setPaperXml(String paperXml) {
        this.paperXml = paperXml;
    }

    public String getPaperXml() {
        return paperXml;
    }

    public void setStandardXml(String standardXml) {
        this.standardXml = standardXml;
    }

    public String getStandardXml() {
        return standardXml;
    }

    /**
     * 初始化答案到内存
     * @param answerXml
     */
    public void setAnswerXml(String answerXml) {
        this.answerXml = answerXml;
        this.answerMap.clear();
        // Each parsed element must carry an id attribute, and a later element with the same id
        // replaces the earlier one in the map.
        List<Element> elementList = XmlUtils.parseXml(answerXml);
        for (Element element : elementList) {
            String key = element.attribute("id").getValue();
            // The whole element XML is stored, so saveAnswer can later read its times child back.
            String text = element.asXML();
            answerMap.put(key, text);
        }
    }

    /**
     * 保存单个题目的答案
     * @param id
     * @param answer
     */
    public void saveAnswer(String id, String answer) {
        String prevAnswer = answerMap.get(id);
        String prevTimes = "";
        if (!StringUtils.isEmptyOrNull(prevAnswer)) {
            Element element = XmlUtils.parseXmlElement(prevAnswer);
            // The times text records every save of this question, comma separated, so a question
            // saved at t1 and again at t2 ends with "t1,t2".
            prevTimes = XmlUtils.getElementText(element, "times", "");
        }
        String newTimes = StringUtils.join(new String[]{prevTimes, TimeUtils.getCurrentDateTimeString()}, ',');
        // answer is inserted as raw markup and id is not escaped, so the caller must pass an
        // already formed XML fragment.
        String xmlAnswer = "<element id=\"" + id + "\">"
                + answer
                + "<times>" + newTimes + "</times>"
                + "</element>";
        answerMap.put(id, xmlAnswer);
        StringBuilder sbAnswer = new StringBuilder();
        sbAnswer.append("<elements>");
        // HashMap iteration order decides the order of elements in answerXml, which need not match
        // question order or save order.
        for (String text : answerMap.values())
            sbAnswer.append(text);
        sbAnswer.append("</elements>");
        // Only the in-memory string changes here; nothing is persisted until save or pause runs.
        this.answerXml = sbAnswer.toString();
    }

    /**
     * 返回所有的答案
     */
    public String getAnswerXml() {
        return answerXml;
    }

    public void setMarkXml(String markXml) {
        this.markXml = markXml;
    }

    public String getMarkXml() {
        return markXml;
    }

    public void setResourceDir(String resourceDir) {
        this.resourceDir = resourceDir;
    }

    public int getHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(int hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    public int getHasMark() {
        return hasMark;
    }

    public void setHasMark(int hasMark) {
        this.hasMark = hasMark;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getCurPage() {
        return curPage;
    }
    
    public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStartTime() {
		return startTime;
	}
	
	public void setSubmitTime(long submitTime) {
		this.submitTime = submitTime;
	}
	
	public void setSubmitTime(){
		// Stamps the submit time with the same NTP clock used for startTime and enterTime.
		this.submitTime = TimeUtils.getCurrentTimeNtpInMillis();
	} 

	public long getSubmitTime() {
		return submitTime;
	}
	
	public void setAnswerTime(long answerTime) {
		this.answerTime = answerTime;
	}

	public long getAnswerTime() {
		return answerTime;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}
	
	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public void setRightNum(int rightNum) {
		this.rightNum = rightNum;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public int getRightNum() {
		return rightNum;
	}

	public int getWrongWordSize() {
		return wrongWordSize;
	}

	public void setWrongWordSize(int wrongWordSize) {
		this.wrongWordSize = wrongWordSize;
	}

	public String getWordIds() {
		return wordIds;
	}

	public void setWordIds(String wordIds) {
		this.wordIds = wordIds;
	}

	/**
     * 当前套题是否挂起,如果是挂起的,则本次操作可以忽略
     */
    public boolean hasPause() {
        return hasPause;
    }
    
    public void resume() {
    	hasPause = false;
    	// Restarting the segment here keeps the paused interval out of answerTime.
    	this.resetEnterTime();
    }
    
    public void pause() {
    	// Time is closed off and the record saved before the flag is set, so the stored row
    	// includes the time up to the pause.
    	addTime();
    	ContextMgr.getService(ICourseHomeMgr.class).saveOrUpdate(this);
    	hasPause = true;
    }

    public void save() {
    	addTime();
    	ContextMgr.getService(ICourseHomeMgr.class).saveOrUpdate(this);
    }

    public boolean hasSubmit() {
        return hasSubmit == SUBMIT_YES;
    }

    public String getResourceDir() {
        return resourceDir;
    }

    public String getLocalResourceDir() {
        // A resourceDir starting with "http" is remote, so its files are looked for in the local
        // exercise directory named by exerciseId. Any other value is used as a local path.
        // resourceDir must already be set, because startsWith is called on it directly.
        if (resourceDir.startsWith("http"))
            return FileHelper.getExerciseDir() + exerciseId + File.separator;
        else
            return resourceDir;
    }

    public String getAnswerDir() {
        return FileHelper.getStuRootPath() + exerciseId + File.separator;
    }

	public int getWrongNum() {
		// Derived from the stored counts; for example, 10 questions with 7 right gives 3.
		return questionNum-rightNum;
	}
}
