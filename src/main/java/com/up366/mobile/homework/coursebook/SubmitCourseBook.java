/*
 * Scores a course-book answer sheet on a background task, writes the marking results back into the
 * test data, reports success, then logs the submission; it also builds the confirmation text shown
 * before submitting.
 */
package com.up366.mobile.homework.coursebook;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.flipbook.logic.gjsbook.model.BookTaskLogHelper;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.logic.markservice.ObjectiveJudgeHandle;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultWithBLOBs;

public class SubmitCourseBook {

    /**
     * Marking runs inside a global task; the callback receives code 0 only after every result
     * field on testData.d has been set, and the toast and log follow it.
     */
    public void submit(final CourseBookTestData testData, final CommonCallBack callback) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                //计分
                String paperData = testData.d.getPaperXml();
                String stardData = testData.d.getStandardXml();
                String stuData = testData.d.getAnswerXml();//学生做题数据
                // Missing answers are replaced with an XML document holding an empty elements
                // root, so the judge still gets a well-formed answer document.
                if (StringUtils.isEmptyOrNull(stuData)) {
                    stuData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements></elements>";
                }
                TestResultWithBLOBs result = ObjectiveJudgeHandle.handleObjectResult(paperData, stardData, stuData);

                // Both mark fragments, S first and then O, are wrapped in one elements root.
                testData.d.setMarkXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements>" + result.getMarkDataS() + result.getMarkDataO() + "</elements>");
                testData.d.setHasMark(1);
                testData.d.setTotalScore(result.getTotalScore());
                testData.d.setScore(result.getTestScore().floatValue());
                testData.d.setQuestionNum(result.getSumNum());
                testData.d.setRightNum(result.getCorrectNum());

                callback.onResult(0);
                ToastUtils.showToastMessage("提交成功");
                BookTaskLogHelper.submitHWLog(result, testData);
            }
        });
    }

    /**
     * Model 5 uses the plain submit wording, and any other model warns that answers are final.
     * With unfinished questions the count is prepended, e.g. model 9 and 3 undone gives
     * "你还有3道题还没有做，交卷之后不能继续作答！确定交卷？".
     */
    public String getTip(int model, int unDoneSize) {
        String tip;
        if (model == 5) {
            tip = "确定提交？";
        } else {
            tip = "交卷之后不能更改答案！确定交卷？";
        }
        if (unDoneSize > 0) {
            tip = "你还有" + unDoneSize + "道题还没有做，" + (model == 5 ? "确定提交？" : "交卷之后不能继续作答！确定交卷？");
        }

        return tip;
    }

}
