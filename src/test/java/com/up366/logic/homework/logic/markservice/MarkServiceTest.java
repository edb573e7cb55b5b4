/*
 * Runs the paper engine and the marking service on a seed paper of seven questions, one of each
 * handled type. STUDENT holds one answer per question, each chosen to trigger one marking rule.
 * The first test parses paper, answers and key into pages. The second marks the answers and checks
 * each result, the totals and the mark XML. The third feeds empty answers, and the last checks
 * that an answer of a type with no handler is left out.
 */
package com.up366.logic.homework.logic.markservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.up366.logic.homework.logic.engine.answer.AnswerBuilder;
import com.up366.logic.homework.logic.engine.answer.base.BaseAnswer;
import com.up366.logic.homework.logic.engine.page.PageBuilder;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestionWithOptions;
import com.up366.logic.homework.logic.markservice.bizmodel.AnswerPagerResultObj;
import com.up366.logic.homework.logic.markservice.bizmodel.TestResultWithBLOBs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The previous version's paper engine and marking service (logic.homework.logic) on the seed paper
 * stubs/server/data/homework/paper-9001: single, multiple, true/false, blank, line, Q&A and oral.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkServiceTest {
    /**
     * Element ids match the question ids of the seed paper. The inline notes give the result each
     * answer is meant to produce.
     */
    private static final String STUDENT = "<elements>"
            + "<element id=\"1\"><answers>a</answers></element>"          // single, right (case ignored)
            + "<element id=\"2\"><answers>AB</answers></element>"         // multiple, part of the key: half
            + "<element id=\"3\"><answers>F</answers></element>"          // true/false, wrong
            + "<element id=\"4\"><answers><answer id=\"1\">cats</answer><answer id=\"2\">cat</answer></answers></element>"
            + "<element id=\"5\"><answers>1-A;2-C;3-B</answers></element>" // line, 1 of 3 pairs
            + "<element id=\"6\"><answers>Mum, Dad and me.</answers></element>" // Q&A: the teacher marks it
            + "<element id=\"7\"><answers><answer_rejcetscore>80</answer_rejcetscore></answers></element>" // oral, 80%
            + "</elements>";

    /**
     * Reads the seed file as UTF-8 from a path relative to the working directory, so the tests
     * must run from the project root.
     */
    static String seed(String name) throws Exception {
        return new String(Files.readAllBytes(new File("stubs/server/data/homework/paper-9001/" + name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void paperParsesIntoOnePagePerQuestionWithTheStudentsAnswers() throws Exception {
        Map<String, String> res = new HashMap<>();
        res.put("ALL", "/res");
        // The fourth argument is passed empty. The res map's ALL entry is the resource path every
        // page should report.
        List<PageData> pages = PageBuilder.getPageDatas(seed("paper.xml"), STUDENT, seed("correctAnswer.xml"), "", res);
        assertEquals(7, pages.size());
        // The expected question-type code of each page, in paper order.
        int[] types = {1, 2, 3, 4, 6, 7, 9};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], pages.get(i).getTopData().getQuestionType());
        }
        assertEquals(4, ((BaseQuestionWithOptions) pages.get(0).getTopData().getQuestion()).getOptions().size());
        assertEquals("2", pages.get(0).getTopData().getQuestion().getQuestionScore());
        assertEquals("/res", pages.get(0).getTopData().getResPath());
        // Answers attach to pages by element id, so page 0 carries the answer with id 1.
        assertEquals("1", pages.get(0).getTopData().getStuAnswer().getId());
    }

    @Test
    public void marksEachQuestionTypeByItsOwnRule() throws Exception {
        // Marking takes the paper, the key and the student XML, and returns one result object per
        // question plus the totals.
        TestResultWithBLOBs r = ObjectiveJudgeHandle.handleObjectResult(seed("paper.xml"), seed("correctAnswer.xml"), STUDENT);
        Map<String, AnswerPagerResultObj> byId = new HashMap<>();
        for (AnswerPagerResultObj o : r.getListresult()) {
            byId.put(o.getId(), o);
        }
        // In these results, qresult 1 means right, 3 partly right and 2 wrong or not yet marked.
        // Scores are compared with compareTo, so 2 and 2.0 both match.
        assertResult(byId.get("1"), "1", "2");    // single: all
        assertResult(byId.get("2"), "3", "2");    // multiple: half of 4
        assertResult(byId.get("3"), "2", "0");    // true/false: nothing
        assertResult(byId.get("4"), "3", "2");    // blank: "cats" is one of "cat/cats", "cat" is not "dog"
        assertResult(byId.get("5"), "3", "1");    // line: 3 points shared, 1 of 3 pairs
        assertResult(byId.get("6"), "2", "0");    // Q&A: waits for the teacher
        // 80% of 5 points is 4, and 80% is at least the 70% needed to count as right.
        assertResult(byId.get("7"), "1", "4");    // oral: 80% of 5, at least 70% counts right
        // objective 11 of the paper's 25 points, as a percentage
        assertEquals(0, new BigDecimal("11").compareTo(r.getTestScoreO()));
        // The objective scores add up as 2+2+0+2+1+4 = 11, and 11 of the paper's 25 points is 44%,
        // the value getTestScore gives.
        assertEquals(0, new BigDecimal("44").compareTo(r.getTestScore()));
        // Only questions 1 and 7 count as right, out of the 7 questions in the paper.
        assertEquals(2, r.getCorrectNum());
        assertEquals(7, r.getSumNum());
        // Question 4 is marked per blank in the objective mark data. The Q&A goes into the
        // subjective mark data with result 2, awaiting the teacher.
        assertTrue(r.getMarkDataO().contains("<element id=\"4\"><mark_data id=\"1\"><result>1</result>"));
        assertTrue(r.getMarkDataS().contains("<element id=\"6\"><mark_data><result>2</result>"));
        // 9 answered items of the 14 the key expects
        assertEquals(64.3f, r.getPercent(), 0.001f);
    }

    @Test
    public void nothingAnsweredScoresNothing() throws Exception {
        // An empty answer string gives a zero score and empty answer data.
        TestResultWithBLOBs r = ObjectiveJudgeHandle.handleObjectResult(seed("paper.xml"), seed("correctAnswer.xml"), "");
        assertEquals(0, BigDecimal.ZERO.compareTo(r.getTestScore()));
        assertEquals("", r.getAnswerData());

        // An empty elements root also scores zero, and its percent is 0 because nothing was
        // answered.
        TestResultWithBLOBs none = ObjectiveJudgeHandle.handleObjectResult(seed("paper.xml"), seed("correctAnswer.xml"), "<elements></elements>");
        assertEquals(0, BigDecimal.ZERO.compareTo(none.getTestScore()));
        assertEquals(0f, none.getPercent(), 0f);
    }

    @Test
    public void answerOfATypeWithoutHandlerIsSkipped() {
        // The type map gives each element id a question type. AnswerBuilder builds answers only
        // for types it has a handler for.
        Map<String, Integer> types = new HashMap<>();
        types.put("1", 1);
        types.put("2", 14); // a question type this version has no answer handler for
        Map<String, BaseAnswer> answers = AnswerBuilder.getAnswers(types, "<elements>"
                + "<element id=\"1\"><answers>A</answers></element>"
                + "<element id=\"2\"><answers>x</answers></element></elements>");
        // Element 2, of type 14, is dropped without an error, which leaves only element 1.
        assertEquals(1, answers.size());
        assertEquals("1", answers.get("1").getId());
    }

    private static void assertResult(AnswerPagerResultObj o, String qresult, String score) {
        // The id is the failure message, so a failing assertion names its question.
        assertEquals(o.getId(), qresult, o.getQresult());
        // compareTo ignores scale, so a score of 2 matches 2.00.
        assertEquals(o.getId() + " score " + o.getScore(), 0, new BigDecimal(score).compareTo(o.getScore()));
    }
}
