package com.up366.mobile.homework.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.logic.markservice.ObjectiveJudgeHandle;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultWithBLOBs;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import server.store.DataStore;

/**
 * Previous version: the report of a book's test chapter (model 9), opened as the course-book exercise
 * opens it after the submit (WeakRefUtil "testDataForVocabularyReport"): the paper and correct
 * answers are the stand-in's, marked by the app's marking engine as the submit marks them; the
 * report shows the counts and one answer-card cell per question, right ones green, wrong ones red.
 */
@RunWith(RobolectricTestRunner.class)
public class VocabularyReportActivityTest {
    private static final String ANSWERS = "<elements><element id=\"1\"><answers>A</answers></element>"
            + "<element id=\"2\"><answers>ABD</answers></element><element id=\"3\"><answers>F</answers></element>"
            + "<element id=\"4\"><answers><answer id=\"1\">cats</answer><answer id=\"2\">cow</answer></answers></element></elements>";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void showsTheMarkedTestChapter() throws Exception {
        AppWait.loginOld("student01", "123456");
        DataStore store = TestServer.start().getStore();
        CourseBookTestData testData = new CourseBookTestData();
        testData.model = 9;
        testData.bookId = "B5011";
        testData.chapterId = "ch-test-1";
        testData.d = new ExerciseData();
        testData.d.setPaperXml(new String(store.readFile("homework/paper-9001/paper.xml"), StandardCharsets.UTF_8));
        testData.d.setStandardXml(new String(store.readFile("homework/paper-9001/correctAnswer.xml"), StandardCharsets.UTF_8));
        testData.d.setAnswerXml(ANSWERS);
        TestResultWithBLOBs result = ObjectiveJudgeHandle.handleObjectResult(testData.d.getPaperXml(), testData.d.getStandardXml(), ANSWERS);
        testData.d.setMarkXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<elements>" + result.getMarkDataS() + result.getMarkDataO() + "</elements>");
        testData.d.setHasMark(1);
        testData.d.setHasSubmit(1);
        testData.d.setQuestionNum(result.getSumNum());
        testData.d.setRightNum(result.getCorrectNum());
        testData.d.setScore(result.getTestScore().floatValue());
        testData.d.setTotalScore(result.getTotalScore());
        WeakRefUtil.put("testDataForVocabularyReport", testData);

        VocabularyReportActivity report = Robolectric.buildActivity(VocabularyReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VocabularyReportActivity.class)).setup().get();
        ViewGroup card = report.findViewById(R.id.question_numbers);
        AppWait.until("the answer card", () -> card.getChildCount() > 0, 15000);
        // 7 marked items (question 4 has two blanks, question 5 three matches); the essay is not one
        assertEquals("共7道题，答对2道，答错5道", ((TextView) report.findViewById(R.id.answer_info)).getText().toString());
        assertEquals(7, card.getChildCount());
        int right = 0;
        for (int i = 0; i < card.getChildCount(); i++) {
            if (((TextView) card.getChildAt(i)).getCurrentTextColor() == 0xff50cc98) {
                right++;
            }
        }
        assertEquals(2, right);

        // redo asks first, then tells the chapter to start again
        report.findViewById(R.id.btn_vocabulary_report_redo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_d_f_ok).performClick();
        assertEquals(true, WeakRefUtil.get("FLAG_RE_DO_TEST_CHAPTER"));
        assertTrue(report.isFinishing());
    }
}
