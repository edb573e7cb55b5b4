/*
 * Carries one course record in snake_case fields and turns it into the VCourseInfo type from the
 * db package. Values arrive through the setters. getVCourseInfo then builds a fresh VCourseInfo
 * and copies every one of the 31 fields into the matching camelCase setter. No value is checked or
 * converted on the way, so whatever was set is exactly what the target receives.
 */
package com.up366.logic.vcourse.logic.urlmodel;

import com.up366.logic.vcourse.db.VCourseInfo;

public class UrlVCourseInfo {

	private String class_name;
	private String uclass_id;
	/**
	 * Price is the only non-integer number here and keeps its float precision when copied by
	 * getVCourseInfo.
	 */
	private float price;
	private String group_no;
	private int class_type;
	private String description;
	private int fyear;
	/**
	 * Both time fields are plain strings and pass to VCourseInfo without parsing or any format
	 * check.
	 */
	private String add_time;
	private String update_time;
	private int area_id;
	private String teacher_name;
	private String img_url;
	private int play_type;
	/**
	 * Flags such as is_free, is_recommend and is_shelf are ints, not booleans, and keep whatever
	 * number was set. Unset, they are 0.
	 */
	private int is_free;
	
	/**
	 * The integer ids below are 0 when never set, and after conversion that cannot be told apart
	 * from a real id of 0.
	 */
	private int subject_id;
	private int product_id;
	private int grade_id;
	private int duration;
	private int diff_level;
	private int version;
	private int display_order;
	private int status;
	private int liked_count;
	private int is_recommend;
	private int recommend_rank;
	private int stage_id;
	private String attach;
	private int source_type;
	private String source_url;
	/**
	 * A single string, not a list, copied whole to setKnowledgeTag.
	 */
	private String knowledge_tag;
	private int is_shelf;
	
	/**
	 * Builds a new VCourseInfo on each call, so two calls never hand out the same result object.
	 * Fields never set arrive as 0 for numbers and null for strings, and the copy passes them
	 * through unchanged. A field added to this class must also be copied here, or it is silently
	 * dropped from the converted object.
	 */
	public VCourseInfo getVCourseInfo(){
		VCourseInfo course = new VCourseInfo();
		course.setImgUrl(this.img_url);
		course.setAreaId(this.area_id);
		course.setRecommendRank(this.recommend_rank);
		course.setProductId(this.product_id);
		course.setKnowledgeTag(this.knowledge_tag);
		course.setSourceUrl(this.source_url);
		course.setSourceType(this.source_type);
		course.setClassName(this.class_name);
		course.setVersion(this.version);
		course.setTeacherName(this.teacher_name);
		course.setDescription(this.description);
		course.setFyear(this.fyear);
		course.setIsShelf(this.is_shelf);
		course.setDiffLevel(this.diff_level);
		course.setStatus(this.status);
		course.setGroupNo(this.group_no);
		course.setSubjectId(this.subject_id);
		course.setPlayType(this.play_type);
		course.setLikedCount(this.liked_count);
		course.setDisplayOrder(this.display_order);
		course.setDuration(this.duration);
		course.setPrice(this.price);
		course.setUpdateTime(this.update_time);
		course.setAttach(this.attach);
		course.setClassType(this.class_type);
		course.setGradeId(this.grade_id);
		course.setIsRecommend(this.is_recommend);
		course.setAddTime(this.add_time);
		course.setUclassId(this.uclass_id);
		course.setStageId(this.stage_id);
		course.setIsFree(this.is_free);
		return course;
	}
	
	/**
	 * The accessors below keep the snake_case field names, while getVCourseInfo writes camelCase
	 * setters on the target. Renaming a field means changing both sides.
	 */
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public int getRecommend_rank() {
		return recommend_rank;
	}
	public void setRecommend_rank(int recommend_rank) {
		this.recommend_rank = recommend_rank;
	}
	public int getProduct_id() {
		return product_id;
	}
	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}
	public String getKnowledge_tag() {
		return knowledge_tag;
	}
	public void setKnowledge_tag(String knowledge_tag) {
		this.knowledge_tag = knowledge_tag;
	}
	public String getSource_url() {
		return source_url;
	}
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
	public int getSource_type() {
		return source_type;
	}
	public void setSource_type(int source_type) {
		this.source_type = source_type;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getFyear() {
		return fyear;
	}
	public void setFyear(int fyear) {
		this.fyear = fyear;
	}
	public int getIs_shelf() {
		return is_shelf;
	}
	public void setIs_shelf(int is_shelf) {
		this.is_shelf = is_shelf;
	}
	public int getDiff_level() {
		return diff_level;
	}
	public void setDiff_level(int diff_level) {
		this.diff_level = diff_level;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getGroup_no() {
		return group_no;
	}
	public void setGroup_no(String group_no) {
		this.group_no = group_no;
	}
	public int getSubject_id() {
		return subject_id;
	}
	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}
	public int getPlay_type() {
		return play_type;
	}
	public void setPlay_type(int play_type) {
		this.play_type = play_type;
	}
	public int getLiked_count() {
		return liked_count;
	}
	public void setLiked_count(int liked_count) {
		this.liked_count = liked_count;
	}
	public int getDisplay_order() {
		return display_order;
	}
	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	/**
	 * Returns the raw float as set. No scaling or rounding is applied here or in getVCourseInfo.
	 */
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getAttach() {
		return attach;
	}
	public void setAttach(String attach) {
		this.attach = attach;
	}
	public int getClass_type() {
		return class_type;
	}
	public void setClass_type(int class_type) {
		this.class_type = class_type;
	}
	public int getGrade_id() {
		return grade_id;
	}
	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}
	public int getIs_recommend() {
		return is_recommend;
	}
	public void setIs_recommend(int is_recommend) {
		this.is_recommend = is_recommend;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getUclass_id() {
		return uclass_id;
	}
	public void setUclass_id(String uclass_id) {
		this.uclass_id = uclass_id;
	}
	public int getStage_id() {
		return stage_id;
	}
	public void setStage_id(int stage_id) {
		this.stage_id = stage_id;
	}
	/**
	 * Like every accessor pair above, this reads or writes the field with no validation, so any
	 * int, negative included, passes straight through.
	 */
	public int getIs_free() {
		return is_free;
	}
	public void setIs_free(int is_free) {
		this.is_free = is_free;
	}

}
