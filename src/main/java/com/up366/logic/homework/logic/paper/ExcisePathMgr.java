/*
 * Base for resolving the local paths of an exercise paper, its student answers, camera photos,
 * recordings and videos, tied to a wrapped data value of type T. Subclasses supply every path and
 * the storage of answer and mark XML. getKey builds the student answer key from that data.
 */
package com.up366.logic.homework.logic.paper;

import com.up366.logic.course.logic.detail.homework.UrlSimilarQuestionInfo;

public abstract class ExcisePathMgr<T> {

    protected T data;

    public ExcisePathMgr(T t) {
        this.data = t;
    }

    public abstract String getExcisePaperDir();
    public abstract String getExcisePaperXMLPath();

    public abstract String getExciseStuAnswerResDir();

    public abstract String getExciseStandardAnswerXMLPath();
    public abstract String getExciseStuAnswerXmlPath();

    public abstract String getExciseStuCameraDir();//摄像头照片所在图片目录

    /**
     * Defaults to an empty prefix; subclasses may override it.
     */
    public String getPathPrefix() {
        return "";
    }

    public abstract String getStuExciseAnswerDir();

    public abstract String getStuExciseDir();

    /**
     * String data gives "stuAnswer_" plus the string. A String[] joins its first two elements with
     * no separator, so it needs at least two. Any other type, null included, throws
     * IllegalStateException.
     */
    public String getKey(){
        String key = "";
        if (data instanceof String) {
            key = "stuAnswer_" + data;
        } else if (data instanceof String[]) {
            key = "stuAnswer_" + ((String[]) data)[0] + ((String[]) data)[1];
        } else if (data instanceof UrlSimilarQuestionInfo) {
            key = "stuAnswer_urlSimilarQue_" + ((UrlSimilarQuestionInfo) data).getQuestionId();
        } else {
            throw new IllegalStateException("未知类型key。。。。");
        };

        return key;
    }

    public abstract String getLocalVideoPath();

    public abstract void saveDataToStuAnswerXml(String str);

    public abstract String getDataFromStuAnswerXml();

    public abstract String getExcisePaperRecordDir();

    public abstract String coverLocalVideoPath(String url);

    //保存老师批改
    public abstract void saveMarkDataXml(String markData);

}
