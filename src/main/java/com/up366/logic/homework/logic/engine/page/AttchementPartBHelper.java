/*
 * Turns an oral question's attachment XML into an OralPartBAnswer. getAnswerFromAttchement parses
 * the text with XmlUtils. Only when the text holds an "<answers>" tag does it pass the parsed
 * elements to handleAttachment, which builds one Answer per "item" child with a running id, its
 * trimmed text and a sound-file path prefixed by the question id.
 */
package com.up366.logic.homework.logic.engine.page;

import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.logic.homework.logic.engine.answer.oral.OralPartBAnswer;
import com.up366.logic.homework.logic.engine.answer.oral.OralPartBAnswer.Answer;
import com.up366.logic.homework.logic.utils.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class AttchementPartBHelper {

    private static final String QNAME_ANSWERS_ITEM = "item";
    private static final String QNAME_SOUNDFILE = "soundfile";

    public static OralPartBAnswer getAnswerFromAttchement(String queId, String attachment) {

        OralPartBAnswer answer = new OralPartBAnswer();
        List<Element> elements = XmlUtils.parseXml(attachment);
        // Unparseable or empty attachments yield null rather than an empty answer, and
        // PageBuilder.getAnswerData later turns such a null map entry into a blank BaseAnswer.
        if (elements == null || elements.size() == 0) {
            Logger.error("attachment data error: " + attachment);
            answer = null;
            return answer;
        }

        List<Answer> answers = new ArrayList<>();
        // Without an "<answers>" tag the answer keeps an empty list.
        if (attachment.contains("<answers>")) {
            answers = handleAttachment(queId, elements);
        }

        answer.setAnswers(answers);

        return answer;

    }

    private static List<Answer> handleAttachment(String queId, List<Element> elements) {

        List<Answer> answers = new ArrayList<>();
        // Ids run from 1 across all elements, not per element, so two elements with two items each
        // give ids "1" to "4".
        int index = 1;

        for (Element element : elements) {

            List<Element> items = element.selectNodes(QNAME_ANSWERS_ITEM);
            if (items == null || items.size() == 0) {
                continue;
            }

            for (Element item : items) {

                String soundFile = XmlUtils.getAttibuteValue(item, QNAME_SOUNDFILE);
                if (!StringUtils.isEmptyOrNull(soundFile)) {
                    // For example queId "q7" and soundfile "a.mp3" become "q7/a.mp3" where the
                    // separator is "/"; an empty or null attribute is left without the prefix.
                    soundFile = queId + File.separator + soundFile;
                }

                Answer
                        answerItem = new Answer();
                answerItem.setUrl(soundFile);
                answerItem.setText(item.getTextTrim());
                answerItem.setId(index + "");
                answers.add(answerItem);
                index++;
            }

        }

        return answers;

    }

}
