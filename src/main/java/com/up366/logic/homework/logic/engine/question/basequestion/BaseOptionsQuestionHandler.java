/*
 * Handler base for question kinds with choices: after the shared fields are parsed, it turns each
 * child of the options element into an Options, in document order, and stores the list on the
 * question.
 */
package com.up366.logic.homework.logic.engine.question.basequestion;

import com.up366.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class BaseOptionsQuestionHandler<T extends BaseQuestionWithOptions> extends BaseQuestionHandler<T> {
    @Override
    protected void parsePaperSpcailData(Element element, T baseQuestion) {
        if(element == null) {
            Logger.error("element is null");
        } else {
            Element optionsEle = element.element("options");
            // Without an options element only an error is logged, and the question's options stay
            // unset.
            if(optionsEle == null) {
                Logger.error("question no options");
            } else {
                List<Element> opEles = optionsEle.elements();
                if(opEles == null) {
                    Logger.error("question  options size is zero");
                } else {
                    // An options element with no children yields an empty list, not an unset one.
                    List<Options> options = new ArrayList<Options>();
                    Options o;
                    for(Element e : opEles) {
                        o = new Options(e);
                        options.add(o);
                    }
                    baseQuestion.setOptions(options);
                }
            }
        }
    }
}
