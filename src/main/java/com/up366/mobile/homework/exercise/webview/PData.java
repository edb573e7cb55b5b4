/*
 * Holds one page's question type, question content and optional answer, and defines the bit flags
 * that make up a page state. The two getState overloads turn a model number, plus marking info for
 * models 2 and 5, into a combination of those flags, and any other model throws
 * IllegalStateException. HWJSInterface ORs isBottom into the host's state with the same constants.
 */
package com.up366.mobile.homework.exercise.webview;

import com.up366.common.log.Logger;

public class PData {
    /**
     * Each flag is its own bit, so states combine with | and are tested with &; e.g. isShowAnswer
     * | isShowAnalysis is 2 + 16 = 18.
     */
    public static final int isBottom = 1;           // 1 为底部按钮，0为顶部按钮；
    public static final int isShowAnswer = 1 << 1;  // 是否显示答案
    public static final int isShowMarkData = 1 << 2;      // 是否显示批改结果；
    public static final int isShowStdAnswer = 1 << 3;   // 是否显示标准答案
    public static final int isShowAnalysis = 1 << 4;    // 是否显示解析
    public static final int isWrongNote = 1 << 5;       // 是否是错题集模式
    public static final int isCannotAnswer = 1 << 6;    // 是否是不能答题的模式
    public static final int isNotShowScore = 1 << 7;    // 是否不显示分数(没有批阅的不需要显示分数...);

    private int type;
    private String question;
    private String answer;

    public PData(int type, String question) {
        this.type = type;
        this.question = question;
    }

    public PData(int type, String question, String answer) {
        this.type = type;
        this.question = question;
        this.answer = answer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuestion() {
        // Logs the full content on every read.
        Logger.debug("page data : " + question);
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public static int getState(int model, boolean hasMark, boolean showMark) {
        // Starts from the four display bits, 2+4+8+16 = 30. Model 2 keeps 30 when marked and
        // shown, gives 18 (answer, analysis) when marked but hidden, and gives 66 (answer,
        // cannot-answer) when unmarked. Model 5 keeps 30 when marked, else 2; showMark is not read
        // for it.
        int state = isShowAnswer | isShowMarkData | isShowStdAnswer | isShowAnalysis;
        switch (model) {
            case 2:
                if (hasMark) {
                    if (!showMark) {
                        state = isShowAnswer | isShowAnalysis;
                    }
                } else {
                    state = isShowAnswer | isCannotAnswer;
                }
                break;
            case 5:
                if (!hasMark) {
                    state = isShowAnswer;
                }
                break;
            default:
                throw new IllegalStateException("model 错误。。。");
        }
        return state;
    }

    public static int getState(int model) {
        // Models 1, 6 and 7 keep only the answer bit (2); 3 and 4 give standard answer, analysis
        // and wrong-note (8+16+32 = 56); 8 gives the four display bits plus no-score (30+128 =
        // 158); 9 and 10 give 30.
        int state = isShowAnswer;
        switch (model) {
            case 1:
            case 6:
            case 7:
                break;
            case 3:
                state = isShowStdAnswer | isShowAnalysis | isWrongNote;
                break;
            case 4:
                state = isShowStdAnswer | isShowAnalysis | isWrongNote;
                break;
            case 8:
                state = isNotShowScore | isShowAnalysis | isShowStdAnswer | isShowMarkData | isShowAnswer;
                break;
            case 9:
            case 10:
                state = isShowAnswer | isShowMarkData | isShowStdAnswer | isShowAnalysis;
                break;
            default:
                throw new IllegalStateException("model 错误。。。");
        }
        return state;
    }
}
