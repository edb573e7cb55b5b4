/*
 * Holds one video course as a row of the vcourse_info table, mapped field by field to named
 * columns through xUtils DbUtils annotations. The same object also carries local state, such as
 * download and watch progress, collect, delete and buy flags, and three transient fields for the
 * list UI that are never stored. Only the purchase flag is guarded: encryptHasBuy stores a digest
 * of uclassId and hasBuy in encrypt, and checkHasBuy recomputes that digest and sets hasBuy back
 * to NO_BUY when it no longer matches. Any code that changes hasBuy or uclassId must call
 * encryptHasBuy before saving, or the next check will undo the purchase.
 */
package com.up366.logic.vcourse.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.digest.MD5;

import java.io.Serializable;

@Table(name = "vcourse_info")
public class VCourseInfo implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after the class changes;
     * changing it makes those streams fail to load.
     */
    private static final long serialVersionUID = -7954784255320260760L;

    /**
     * Plain int codes that callers compare against int columns; the shown code uses only NO_BUY,
     * NO_DELETE, LEVEL_EASY, IS_SHELF, OLD_COURSE and NO_COLLECT, as field defaults.
     */
    public static final int DIAN_BO = 1; // 点播
    public static final int ZHI_BO = 2; // 直播

    /**
     * The pair is 0 and 2 rather than 0 and 1, so compare against these constants instead of
     * treating the column as a boolean.
     */
    public static final int NO_PUSH = 0; // 未推送
    public static final int PUSHED = 2; // 已推送

    /**
     * Three delete states numbered 1 to 3; hasDelete starts at NO_DELETE, so zero is not one of
     * them.
     */
    public static final int NO_DELETE = 1; // 客户端不给用户删除
    public static final int HAS_DELETE = 2; // 客户端给用户删除
    public static final int FINAL_DELETE = 3; // 彻底删除

    public static final int NO_RECOMMEND = 0; // 未推荐
    public static final int RECOMMEND = 1; // 推荐

    public static final int NO_BUY = 0; // 未购买
    public static final int HAS_BUY = 1; // 已购买

    public static final int TESTING = 1; // 测试用户

    /**
     * Numbers rise as difficulty falls, so a larger value means an easier course; diffLevel
     * defaults to LEVEL_EASY.
     */
    public static final int LEVEL_HARD = 1; // 非常难
    public static final int LEVEL_MEDIUM = 2; // 适中
    public static final int LEVEL_EASY = 3; // 很简单

    public static final int SOURCE_LIB = 1; // 点播地址来自于资源库

    public static final int IS_SHELF = 1; // 上架

    /**
     * isNew defaults to OLD_COURSE, so a record counts as old unless something sets it to
     * NEW_COURSE.
     */
    public static final int NEW_COURSE = 0; // 新课
    public static final int OLD_COURSE = 1; // 旧课

    public static final int HAS_COLLECT = 1; // 已收藏
    public static final int NO_COLLECT = 0; // 未收藏

    // 刷新视频数据时间
    public static final int REFRESH_VCOURSE_TIME = 60;
    // 24小时刷新视频数据时间
    public static final int REFRESH_VCOURSE_TIME_LONG = 24 * 60 * 60;

    /**
     * Pairs with IS_SHELF above; isShelf starts at IS_SHELF.
     */
    public static final int NO_SHELF = 0; // 未上架

    public static final int SHORT_COURSE = 1; // 短课
    public static final int LONG_COURSE = 2; // 长课

    /**
     * Attachment type codes numbered 1 to 4; no field in this class is declared with one of them
     * as its type or default.
     */
    public static final int ATTACH_COURSE_IMG = 1; // 课程图片附件类型
    public static final int ATTACH_COURSE_ANSWER_IMG = 2; // 课程答案图片附件类型
    public static final int ATTACH_HOMEWORK_IMG = 3; // 课后测试图片附件类型
    public static final int ATTACH_HOMEWORK_ANSWER_IMG = 4; // 课后测试答案图片附件类型

    /**
     * Primary key of the table, and also an input to the purchase digest, so changing it after
     * encryptHasBuy makes checkHasBuy reset hasBuy.
     */
    @Id(column = "uclass_id")
    private String uclassId; // 课程ID
    @Column(column = "product_id")
    private int productId; // 节目ID
    @Column(column = "class_name")
    private String className; // 课程名称
    @Column(column = "class_type")
    private int classType; // 课程类型
    @Column(column = "play_type")
    private int playType; // 播放类型
    @Column(column = "stage_id")
    private int stageId; // 学段
    @Column(column = "grade_id")
    private int gradeId; // 年级
    @Column(column = "subject_id")
    private int subjectId; // 科目
    @Column(column = "img_url")
    private String imgUrl; // 图片路径
    @Column(column = "area_id")
    private int areaId; // 地区码
    @Column(column = "fyear")
    private int fyear; // 年份
    @Column(column = "status")
    private int status; // 状态
    /**
     * Starts at -1 rather than 0, so an instance whose price was never set can be told apart from
     * one priced at 0.
     */
    @Column(column = "price")
    private float price = -1; // 价格
    @Column(column = "add_time")
    private String addTime; // 添加时间
    @Column(column = "update_time")
    private String updateTime; // 更新时间
    @Column(column = "version")
    private int version; // 版本
    @Column(column = "is_free")
    private int isFree; // 是否是免费试听课
    @Column(column = "source_type")
    private int sourceType; // 点播源类型
    @Column(column = "source_url")
    private String sourceUrl; // 点播源地址
    @Column(column = "teacher_name")
    private String teacherName; // 老师姓名
    @Column(column = "duration")
    private int duration; // 课程视频时间
    /**
     * Written only by encryptHasBuy through setEncrypt and read by checkHasBuy; it is valid only
     * for the hasBuy and uclassId values it was computed from.
     */
    @Column(column = "encrypt")
    private String encrypt; // 购买状态校验值

    @Column(column = "knowledge_tag")
    private String knowledgeTag; // 要点简介

    @Column(column = "is_recommend")
    private int isRecommend; // 是否是推荐课程
    @Column(column = "recommend_rank")
    private int recommendRank; // 推荐排序
    @Column(column = "display_order")
    private int displayOrder; // 前台展示排序
    @Column(column = "group_no")
    private String groupNo; // 分类

    @Column(column = "is_shelf")
    private int isShelf = IS_SHELF; // 上架 1: 上架 0: 下架
    @Column(column = "description")
    private String description; // 备注描述

    @Column(column = "attach")
    private String attach; // 附件

    @Column(column = "res_type")
    private int resType; // 课程来源
    @Column(column = "res_url")
    private int resUrl; // 课程来源地址

    @Column(column = "diff_level")
    private int diffLevel = LEVEL_EASY; // 难度
    @Column(column = "liked_count")
    private int likedCount; // 点赞数
    @Column(column = "has_delete")
    private int hasDelete = NO_DELETE; // 是否删除
    @Column(column = "last_update_time")
    private int lastUpdateTime = 0; // 最后更新日期
    @Column(column = "subject_name")
    private String subjectName; // 科目名称
    @Column(column = "down_pecent")
    private int downPecent; // 下载进度
    @Column(column = "watch_progress")
    private int watchProgress; // 视频观看进度
    /**
     * The only field covered by the digest; starts as NO_BUY, which needs no digest because
     * checkHasBuy can only lower it to NO_BUY.
     */
    @Column(column = "has_buy")
    private int hasBuy = NO_BUY; // 是否购买
    @Column(column = "is_new")
    private int isNew = OLD_COURSE; // 新课还是旧课
    @Column(column = "insert_time")
    private int insertTime; // 插入数据库时间
    @Column(column = "collect")
    private int collect = NO_COLLECT; // 收藏
    /**
     * Transient fields are not stored, so an object loaded from the table has these initial values
     * until code sets them again.
     */
    @Transient
    private int downState = 0; // 下载状态
    @Transient
    private String btnName = "查看"; // 课程按钮名
    @Transient
    private boolean select = false;

    /**
     * Recomputes the digest from the current uclassId and hasBuy and compares it to the stored
     * encrypt. It never raises hasBuy, it only lowers it. For example, a row saved with hasBuy 0
     * and its digest, then edited to hasBuy 1 without encryptHasBuy, computes a digest for 1 that
     * differs from the one stored, so hasBuy goes back to 0.
     */
    public static void checkHasBuy(VCourseInfo vcourseInfo) {
        if (!encrypt(vcourseInfo).equals(vcourseInfo.getEncrypt())) {
            vcourseInfo.setHasBuy(VCourseInfo.NO_BUY);
        }
    }

    /**
     * Call this after the last setHasBuy or setUclassId and before saving. The stored value is
     * exactly what checkHasBuy computes for the same two fields, so the check passes until one of
     * them changes.
     */
    public static void encryptHasBuy(VCourseInfo vcourseInfo) {

        vcourseInfo.setEncrypt(encrypt(vcourseInfo));
    }

    /**
     * Chains three MD5 rounds with string concatenation, so the int hasBuy enters as its decimal
     * text and a null uclassId enters as "null". For uclassId "abc" and hasBuy 1, the first round
     * hashes "abc1abc" and the second hashes that result followed by "1abc".
     */
    private static String encrypt(VCourseInfo vcourseInfo) {

        final String uclassId = vcourseInfo.getUclassId();
        final int buy = vcourseInfo.getHasBuy();
        String md5old = MD5.md5(uclassId + buy + uclassId);
        String md5new = MD5.md5(md5old + buy + uclassId);
        // The last round appends a fixed suffix. Changing it changes every digest, so each stored
        // purchase would be reset to NO_BUY on its next check.
        return MD5.md5(md5new + "\u263a\u263a\u2606\u2661\u2661\u2662\u260d\u260b");
    }

    public String getUclassId() {
        return uclassId;
    }

    /**
     * Does not refresh encrypt; call encryptHasBuy afterwards if the record is bought.
     */
    public void setUclassId(String uclassId) {
        this.uclassId = uclassId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getFyear() {
        return fyear;
    }

    public void setFyear(int fyear) {
        this.fyear = fyear;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getKnowledgeTag() {
        return knowledgeTag;
    }

    public void setKnowledgeTag(String knowledgeTag) {
        this.knowledgeTag = knowledgeTag;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getRecommendRank() {
        return recommendRank;
    }

    public void setRecommendRank(int recommendRank) {
        this.recommendRank = recommendRank;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public int getIsShelf() {
        return isShelf;
    }

    public void setIsShelf(int isShelf) {
        this.isShelf = isShelf;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    /**
     * resUrl is declared as int, so this returns a number, not a string.
     */
    public int getResUrl() {
        return resUrl;
    }

    public void setResUrl(int resUrl) {
        this.resUrl = resUrl;
    }

    public int getDiffLevel() {
        return diffLevel;
    }

    public void setDiffLevel(int diffLevel) {
        this.diffLevel = diffLevel;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public int getHasDelete() {
        return hasDelete;
    }

    public void setHasDelete(int hasDelete) {
        this.hasDelete = hasDelete;
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Read and write the down_pecent column under its name as spelled.
     */
    public int getDownPecent() {
        return downPecent;
    }

    public void setDownPecent(int downPecent) {
        this.downPecent = downPecent;
    }

    public int getWatchProgress() {
        return watchProgress;
    }

    public void setWatchProgress(int watchProgress) {
        this.watchProgress = watchProgress;
    }

    public int getHasBuy() {
        return hasBuy;
    }

    /**
     * Sets the flag alone; without a following encryptHasBuy, checkHasBuy treats the new value as
     * unverified and sets it to NO_BUY.
     */
    public void setHasBuy(int hasBuy) {
        this.hasBuy = hasBuy;
    }

    public String getEncrypt() {
        return encrypt;
    }

    /**
     * Meant to receive the output of encrypt through encryptHasBuy; storing any other string makes
     * checkHasBuy reset hasBuy.
     */
    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public String getBtnName() {
        return btnName;
    }

    /**
     * Changes only the in-memory label, because btnName is transient and is back to its initial
     * text on the next load.
     */
    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(int insertTime) {
        this.insertTime = insertTime;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getDownState() {
        return downState;
    }

    /**
     * downState is transient, so this value is lost when the record is saved and read again.
     */
    public void setDownState(int downState) {
        this.downState = downState;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Selection lives only in memory; it starts false on each new or loaded instance.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        // Prints every field, the transient ones and the stored digest included; null fields show
        // as "null" through string concatenation.
        return "VCourseInfo [uclassId=" + uclassId + ", productId=" + productId + ", className=" + className
                + ", classType=" + classType + ", playType=" + playType + ", stageId=" + stageId + ", gradeId="
                + gradeId + ", subjectId=" + subjectId + ", imgUrl=" + imgUrl + ", areaId=" + areaId + ", fyear="
                + fyear + ", status=" + status + ", price=" + price + ", addTime=" + addTime + ", updateTime="
                + updateTime + ", version=" + version + ", isFree=" + isFree + ", sourceType=" + sourceType
                + ", sourceUrl=" + sourceUrl + ", teacherName=" + teacherName + ", duration=" + duration
                + ", knowledgeTag=" + knowledgeTag + ", isRecommend=" + isRecommend + ", recommendRank=" + recommendRank
                + ", displayOrder=" + displayOrder + ", groupNo=" + groupNo + ", isShelf=" + isShelf + ", description="
                + description + ", attach=" + attach + ", resType=" + resType + ", resUrl=" + resUrl + ", diffLevel="
                + diffLevel + ", likedCount=" + likedCount + ", hasDelete=" + hasDelete + ", lastUpdateTime="
                + lastUpdateTime + ", subjectName=" + subjectName + ", downPecent=" + downPecent + ", watchProgress="
                + watchProgress + ", hasBuy=" + hasBuy + ", encrypt=" + encrypt + ", isNew=" + isNew + ", insertTime="
                + insertTime + ", collect=" + collect + ", downState=" + downState
                + ", btnName=" + btnName + ", select=" + select + "]";
    }

}
