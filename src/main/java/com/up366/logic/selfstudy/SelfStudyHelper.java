/*
 * Marks a finished self-study test on the device and turns it into per-question submission
 * records. submit runs on a global background task. It judges the answer XML against the paper and
 * the standard XML, stores the combined mark XML on testData.d, builds one SelfStudyInfo for each
 * real question and passes the list to ISelfStudyQueMgr.submitSelfStudyToServer. collectSubmitInfo
 * also rewrites testData.total and testData.get as a side effect.
 */
package com.up366.logic.selfstudy;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.homework.MyLabTestData;
import com.up366.logic.homework.logic.engine.question.QuestionBuilder;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.logic.homework.logic.markservice.ObjectiveJudgeHandle;
import com.up366.logic.homework.logic.markservice.bizmodel.AnswerPagerResultObj;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultWithBLOBs;
import com.up366.logic.homework.logic.paper.element.ElementBuilder;
import com.up366.logic.homework.logic.paper.element.base.BaseElement;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelfStudyHelper {
    /**
     * Matches each <result...> tag in a blank question's mark data; each match counts as one
     * blank.
     */
    private String markRex = "<result[^<]*[^>]*(></result>|>)";

    public void submit(final MyLabTestData testData, final CommonCallBack<String> callBack) {
        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                String stuData = testData.d.getAnswerXml();

                String paperData = testData.d.getPaperXml();
                String stardData = testData.d.getStandardXml();
                // An empty answer is replaced by an empty <elements> document, so the judge always
                // gets well-formed XML.
                if (StringUtils.isEmptyOrNull(stuData)) {
                    stuData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements></elements>";
                }
                TestResultWithBLOBs result = ObjectiveJudgeHandle.handleObjectResult(paperData, stardData, stuData);
                //本地存储阅卷结果
                testData.d.setMarkXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<elements>" + result.getMarkDataS() + result.getMarkDataO() + "</elements>");

                //收集提交信息
                List<SelfStudyInfo> submitDataList = collectSubmitInfo(result, testData);

                ContextMgr.getService(ISelfStudyQueMgr.class).submitSelfStudyToServer(submitDataList);
                // Reached only when every earlier step succeeds; an exception above leaves the
                // task and the callback is never called.
                callBack.onResult(0);
            }
        });
    }

    /**
     * Parses questions again from the paper XML and skips those of type -1. Each remaining
     * question takes its mark data and result from the first judge entry with the same id; without
     * one, get and total stay at their defaults. The type id is the first three characters of the
     * knowledge string, so a shorter string throws.
     */
    private List<SelfStudyInfo> collectSubmitInfo(TestResultWithBLOBs result, MyLabTestData testData) {
        List<SelfStudyInfo> infos = new ArrayList<>();
        List<BaseElement> elements = ElementBuilder.getElements(testData.d.getPaperXml());
        List<BaseQuestion> questions = QuestionBuilder.getQuestions(elements);
        List<AnswerPagerResultObj> listresult = result.getListresult();
        for (BaseQuestion q : questions) {
            if(q.getQuestionType() == -1) {
                continue;
            }
            SelfStudyInfo info = new SelfStudyInfo();
            info.setTypeId(testData.getKnowlege().substring(0, 3));
            info.setBatchId(testData.batchId);
            info.setFinishTime(testData.d.getSubmitTime());
            info.setStudentId(AuthInfo.getUID() + "");
            info.setQuestionId(q.getQuestionId());
            info.setQuestionType(q.getQuestionType());
            info.setAnswer(testData.d.getAnswerXml());
            // Runs after the type has been set above, so a linked question is stored as type 99.
            handleComplex(q, info, listresult);

            for (AnswerPagerResultObj obj : listresult) {
                if (!q.getQuestionId().equals(obj.getId())) {
                    continue;
                }
                if (StringUtils.isEmptyOrNull(obj.getMarkdata())) {
                    // With no mark data from the judge, a minimal element is built from the
                    // judge's result and score, with a blank comment.
                    String markDataO = "<element id=\"" + obj.getId() + "\"><mark_data><result>" + obj.getQresult() + "</result><score>" + obj.getScore() + "</score><comment><![CDATA[ ]]></comment></mark_data></element>";
                    info.setMarkdata(markDataO);
                } else {
                    info.setMarkdata(obj.getMarkdata());
                }
                // qresult must be numeric or parseInt throws; only a result of exactly 1 scores,
                // so get is 1 out of a total of 1.
                info.setResult(Integer.parseInt(obj.getQresult()));
                info.setGet(info.getResult() == 1 ? 1 : 0);
                info.setTotal(1);

                break;
            }
            // Blank questions (type 4) replace that 1/1 with per-blank counts: for example, 3
            // blanks with 2 correct give get 2 and total 3.
            handleBlankQuetion(q, info, listresult);
            infos.add(info);
        }

        // The totals are reset first so repeated calls don't accumulate; with no questions they
        // stay 0.
        testData.total = 0;
        testData.get = 0;
        if (infos.size() > 0) {
            for (SelfStudyInfo sInfo : infos) {
                // The cast binds to the answer time before the divisions, and integer division
                // truncates: 125000 ms over 4 questions gives 125 / 4 = 31 seconds each.
                sInfo.setDuration((int) testData.d.getAnswerTime() / 1000 / infos.size());
                testData.total += sInfo.getTotal();
                testData.get += sInfo.getGet();
            }
        }
        return infos;
    }

    /**
     * Counts every regex match in the first judge entry with this question's id as a blank, and
     * counts it correct when its text without the <result> and </result> tags is "1"; with no
     * matching entry both counts end at 0.
     */
    private void handleBlankQuetion(BaseQuestion q, SelfStudyInfo info, List<AnswerPagerResultObj> listresult) {
        if (q.getQuestionType() == 4) {
            int total = 0;
            int get = 0;

            for (AnswerPagerResultObj obj : listresult) {
                if (!obj.getId().equals(q.getQuestionId())) {
                    continue;
                }
                String markData = obj.getMarkdata();
                Pattern pattern = Pattern.compile(markRex);
                Matcher m = pattern.matcher(markData);
                while (m.find()) {
                    //空格总数
                    total++;
                    String res = m.group().replace("<result>", "").replace("</result>", "");
                    //正确数
                    if ("1".equals(res)) {
                        get++;
                    }
                }
                break;
            }

            info.setGet(get);
            info.setTotal(total);
        }
    }

    /**
     * Applies only to questions with a refSubId. The result becomes 2 if any judge entry in the
     * whole test, not just this question's, has qresult "2", and 1 otherwise.
     */
    private void handleComplex(BaseQuestion q, SelfStudyInfo info, List<AnswerPagerResultObj> listresult) {
        if (!StringUtils.isEmptyOrNull(q.getRefSubId())) {
            String refResult = "";
            info.setRefQuestionId(q.getRefQuestionId());
            info.setQuestionType(99);
            if (StringUtils.isEmptyOrNull(refResult)) {
                for (AnswerPagerResultObj obj : listresult) {
                    if ("2".equals(obj.getQresult())) {
                        refResult = "2";
                    }
                }

                if (StringUtils.isEmptyOrNull(refResult)) {
                    refResult = "1";
                }
            }

            info.setRefResult(Integer.parseInt(refResult));
        }
    }
}
