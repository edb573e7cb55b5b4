/*
 * Marks similar-question practice answers and keeps the running totals of a practice batch.
 * SimilarQueData holds one batch's shared state: an id, start and end times, a tick counter that
 * turns into time units, and the counts of questions and correct answers. judgeTOrF marks the
 * current question, uploads it with the batch id and its time, then adds its counts to the batch;
 * getTip and submitBatchToServer read those totals when the batch ends. The two submit methods
 * mark a whole test, store the scores on its data and pass it through the attachment step,
 * uploading only when that step reports code 0. Marking and uploads run in tasks posted through
 * TaskUtils.
 */
package com.up366.mobile.homework.exercise.helper;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;
import com.up366.logic.course.logic.detail.similarquestion.ICourseSimilarQueMgr;
import com.up366.logic.course.logic.detail.similarquestion.SimilarQuestionPathMgr;
import com.up366.logic.homework.SelfStudyTestData;
import com.up366.logic.homework.SimilarQuestionTestData;
import com.up366.logic.homework.logic.markservice.ObjectiveJudgeHandle;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultWithBLOBs;
import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SimilarQueHelper {

    public static class SimilarQueData {
        /**
         * Stays empty until initBatchAndTime runs, so that call should come before the first
         * judgeTOrF or the uploads carry an empty batch id.
         */
        public String batchId = "";
        public long beginTime;
        public long endTime;
        public boolean isFirstGetQue = true;
        //计时刻度，每满10次计为一个时间单位
        public volatile int startTime = 0;
        //做一道题的时间
        public long doOneTime = 0;
        //累计做题的时间
        public long doAllTime = 0;
        public int sum = 0;
        public int correctNum = 0;
        public UrlSimilarQuestionInfo qInfo;
        /**
         * Questions counted but not answered correctly; e.g. sum 8 and correctNum 6 give 2.
         */
        public int getWrongNum() {
            return sum - correctNum;
        }
        public void initBatchAndTime() {
            // A random UUID with its dashes removed, which gives 32 hex characters.
            batchId = UUID.randomUUID().toString().replaceAll("-", "");
            beginTime = TimeUtils.getCurrentTimeNtpInSeconds();
        }
        public void setEndTime() {
            endTime = TimeUtils.getCurrentTimeNtpInSeconds();
        }

        /**
         * Every tenth call resets the counter and adds one unit to both the per-question and the
         * batch time; e.g. 25 calls add 2 units and leave startTime at 5, and the 5 leftover calls
         * are not counted until five more arrive.
         */
        public void incTime() {
            startTime++;
            if (startTime == 10) {
                startTime = 0;
                doOneTime++;
                doAllTime++;
            }
        }

    }

    public interface ISimiQueHelper {
        void onResult();
    }

    public void judgeTOrF(final SimilarQueData sQueData, final ISplitCallActivityBack callActivityBack, final ISimiQueHelper callback) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                // The question to mark is the batch's current one, sQueData.qInfo.
                SimilarQuestionPathMgr mgr = new SimilarQuestionPathMgr(sQueData.qInfo);
                UrlSimilarQuestionInfo info = mgr.getQuestionInfo();
                String paperData = info.getPaperData();
                String stardData = info.getAnswerData();
                String stuData = info.getStuAnswer();
                // A missing answer is replaced with an empty elements document, so marking still
                // gets well-formed XML to work on.
                if (StringUtils.isEmptyOrNull(stuData)) {
                    stuData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements></elements>";
                }
                TestResultWithBLOBs result = ObjectiveJudgeHandle.handleObjectResult(paperData, stardData, stuData);
                // The two mark fragments from the result, getMarkDataS first, are wrapped in one
                // elements root.
                info.setMarkData("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements>" + result.getMarkDataS() + result.getMarkDataO() + "</elements>");
                int sumNum = result.getSumNum();
                int cNum = result.getCorrectNum();
                int wrongNum = sumNum - cNum;
                // 1 when nothing is wrong; otherwise 3 when the total exceeds the correct count,
                // e.g. 4 questions with 3 correct give wrongNum 1 and result 3.
                if (wrongNum == 0) {
                    info.setResultTOrF("1");
                } else if (sumNum > cNum) {
                    info.setResultTOrF("3");
                } else {
                    info.setResultTOrF("2");
                }
                // The upload reads doOneTime before it is zeroed below, so it sends only the time
                // spent on this question.
                ContextMgr.getService(ICourseSimilarQueMgr.class).submitToServer(info, sQueData.batchId, sQueData.doOneTime);
                sQueData.sum += sumNum;
                sQueData.correctNum += cNum;
                sQueData.doOneTime = 0L;
                // The marked info replaces qInfo, so the batch keeps the answer and mark data just
                // set.
                sQueData.qInfo = info;
                // Called from inside the posted task, after the totals are updated.
                callback.onResult();
            }
        });
    }

    /**
     * Marks a self-study test and writes the mark XML, hasMark 1, scores and counts onto
     * testData.d before the attachment step runs; the caller is told 0 and the test uploaded only
     * when that step returns code 0, while any other code, 1 included, ends without calling back.
     */
    public void submit(final SelfStudyTestData testData, final CommonCallBack<String> callback) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                String paperData = testData.d.getPaperXml();
                String standardData = testData.d.getStandardXml();
                String stuData = testData.d.getAnswerXml();
                if (StringUtils.isEmptyOrNull(stuData)) {
                    stuData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements></elements>";
                }
                TestResultWithBLOBs result = ObjectiveJudgeHandle
                        .handleObjectResult(paperData, standardData, stuData);
                testData.d.setMarkXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements>" + result.getMarkDataS() + result.getMarkDataO() + "</elements>");
                testData.d.setHasMark(1);
                testData.d.setTotalScore(result.getTotalScore());
                testData.d.setScore(result.getTestScore().floatValue());
                testData.d.setQuestionNum(result.getSumNum());
                testData.d.setRightNum(result.getCorrectNum());
                new AnswerAttachmentHelper().handle(testData.d, new CommonCallBack<List<AttachmentInfo>>() {
                    @Override
                    public void onResult(int code, List<AttachmentInfo> result) {
                        if (code == 1) {
                        } else {
                            if (code == 0) {
                                // The caller is told of success before the upload call is made.
                                callback.onResult(0);
                                ContextMgr.getService(ICourseSimilarQueMgr.class).submitToServer(testData);
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Same marking, attachment step and upload as the self-study overload, applied to
     * similar-question test data.
     */
    public void submit(final SimilarQuestionTestData testData, final CommonCallBack<String> callback) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                String paperData = testData.d.getPaperXml();
                String standardData = testData.d.getStandardXml();
                String stuData = testData.d.getAnswerXml();
                if (StringUtils.isEmptyOrNull(stuData)) {
                    stuData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements></elements>";
                }
                TestResultWithBLOBs result = ObjectiveJudgeHandle.handleObjectResult(paperData, standardData, stuData);
                testData.d.setMarkXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements>" + result.getMarkDataS() + result.getMarkDataO() + "</elements>");
                testData.d.setHasMark(1);
                testData.d.setTotalScore(result.getTotalScore());
                testData.d.setScore(result.getTestScore().floatValue());
                testData.d.setQuestionNum(result.getSumNum());
                testData.d.setRightNum(result.getCorrectNum());
                new AnswerAttachmentHelper().handle(testData.d, new CommonCallBack<List<AttachmentInfo>>() {
                    @Override
                    public void onResult(int code, List<AttachmentInfo> result) {
                        if (code == 1) {
                        } else {
                            if (code == 0) {
                                callback.onResult(0);
                                ContextMgr.getService(ICourseSimilarQueMgr.class).submitToServer(testData);
                            }
                        }
                    }
                });
            }
        });
    }

    public String getTip(SimilarQueData similarQueData) {
        // When correctNum is 0 the rate is written as "0" without dividing, which also covers sum
        // 0; e.g. sum 8, correctNum 6 give 6 * 100.00 / 8 = 75.0, so the tip reads 8, 6, 2 and
        // 75.0%.
        return MessageFormat.format("你总共完成{0}道题，{1}道题正确，{2}道题错误，正确率为{3}%,确定退出？",
                similarQueData.sum, similarQueData.correctNum, similarQueData.getWrongNum(),
                similarQueData.correctNum == 0 ? "0" : String.format(Locale.getDefault(), "%.1f", similarQueData.correctNum * 100.00 / similarQueData.sum));
    }

    /**
     * setEndTime must run first or endTime stays 0; doAllTime is sent in units of ten incTime
     * calls.
     */
    public void submitBatchToServer(SimilarQueData sQueData) {
        ContextMgr.getService(ICourseSimilarQueMgr.class).submitBatchToServer(
            sQueData.batchId, sQueData.doAllTime, sQueData.sum,
            sQueData.correctNum, sQueData.getWrongNum(), sQueData.beginTime, sQueData.endTime);
    }
}
