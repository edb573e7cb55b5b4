/*
 * Base for path managers. Each one wraps a single data object of type T and, from it, gives every
 * exercise path in one place: paper XML and directories, student answer XML and resources,
 * standard answers, video, camera and recording paths. It also loads, saves and marks student
 * answer XML. All behaviour lives in subclasses.
 */
package com.up366.ismart.homework.logic.paper;

/*练习各种路径：通过单一入口获取所有
 * 资源路径
 * */
public abstract class ExcisePathMgr<T>{
    /**
     * Set once by the constructor, and the source from which subclasses derive every path.
     */
    protected T data;

    public ExcisePathMgr(T data){
        this.data = data;
    }

    public abstract String getExcisePaperXMLPath();


    public abstract String getExcisePaperDir();

    public abstract String getStuExciseDir();

    public abstract String getStuExciseAnswerDir();

    public abstract String getExciseStuAnswerXMLPath();

    /**
     * 学生答案资源目录
     */
    public abstract String getExciseStuAnswerResDir();

    public abstract String getExciseStandardAnswerXMLPath();

    public abstract String getLocalVideoPath();

    public abstract String coverLocalVideoPath(String videoPath);

    public abstract String getExciseStuCameraDir();

    public abstract String getExcisePaperRecordDir();

    /**
     * 标记时保存数据
     */
    public abstract void saveMarkDataXml(String data);

    /**
     * 保存数据
     */
    public abstract void saveDataToStuAnswerXml(String xml);

    /**
     * 获取数据
     */
    public abstract String getDataFromStuAnswerXml();


    public abstract String getExciseStuAnswerXmlPath();
}
