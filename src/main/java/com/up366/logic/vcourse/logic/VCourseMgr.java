/*
 * Keeps a local store of micro-courses, subjects and knowledge tags in step with the web service,
 * and answers the app's local queries from that store. Each web call goes through HttpMgrV10 with
 * a RequestCommon whose response handler writes rows through the BaseMgr save and update helpers
 * and then posts an EventBus event, so screens reload from the local store instead of getting data
 * back directly. Local queries join vcourse_info with subject_vc_info and then pass each row
 * through initWatchCourseDownState to add download progress and purchase flags. Small
 * single-column updates go through one serial executor, so they run one at a time in the order
 * they were posted. Liked-course ids, recommended ads and rolling pictures are kept in preferences
 * rather than in the database.
 */
package com.up366.logic.vcourse.logic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.bus.RecommendCourseInfoUpdate;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.config.Constants;
import com.up366.logic.common.event_bus.CourseNewSubjectAndTags;
import com.up366.logic.common.event_bus.CourseWebCollect;
import com.up366.logic.common.event_bus.CourseWebHasBuy;
import com.up366.logic.common.event_bus.FlowPicsLoaded;
import com.up366.logic.common.event_bus.LikeCourse;
import com.up366.logic.common.event_bus.VCourseListUpdate;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.log.model.CourseLog;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.homework.db.dictdata.SubjectVCInfo;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.vcourse.db.SubjectTagInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.bean.Recommend;
import com.up366.logic.vcourse.logic.bean.SourceInfo;
import com.up366.logic.vcourse.logic.urlmodel.UrlAllInfoOfSubjects;
import com.up366.logic.vcourse.logic.urlmodel.UrlDictOfKnowtag;
import com.up366.logic.vcourse.logic.urlmodel.UrlDictOfSubjectCourse;
import com.up366.logic.vcourse.logic.urlmodel.UrlVCourseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class VCourseMgr extends BaseMgr implements IVCourseMgr {
    /**
     * Fixed stage id sent by getAllInfoOfSubjectsFromWeb and used to filter subjects in
     * getDictOfSubjectFromLocal.
     */
    private static final String STAGEID = "11322";
    /**
     * Prefix of the preference key holding the liked-course string; the current user's uuid is
     * appended, so each user has a separate entry.
     */
    private static final String LIKED_PREFIX = "liked_";
    /**
     * Preference key that getRecommendAds reads a JSON array of ads from.
     */
    private static final String RECOMMEND_AD = "ads";
    /**
     * Serial executor shared by updateNewCourse, updateWatchProgress, updateHasBuy and
     * updateHasDelete, so their writes run one at a time in posting order.
     */
    private TaskExecutor executor = TaskUtils.createSerialExecutor("course db task");


    public VCourseMgr(MgrFactory factory){
        super(factory);
    }



    @Override
    public void getAllInfoOfSubjectsFromWeb() {
        // Fetches every subject and knowledge tag for STAGEID in one request and saves both lists
        // before posting a single CourseNewSubjectAndTags event.
        HttpMgrV10.getString("getAllInfoOfSubjects", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("stageid", STAGEID);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                UrlAllInfoOfSubjects allInfoOfSubjects = JSON.parseObject(response,UrlAllInfoOfSubjects.class);
                List<UrlDictOfSubjectCourse> subjectUrlList = allInfoOfSubjects.getSubjects();
                List<UrlDictOfKnowtag> subjectUrlTags = allInfoOfSubjects.getTags();

                List<SubjectVCInfo> subjectList = new ArrayList<SubjectVCInfo>();
                List<SubjectTagInfo> subjectTags = new ArrayList<SubjectTagInfo>();
                // Each wrapper gives one subject row; the list keeps the server order.
                for (UrlDictOfSubjectCourse urlDictOfSubjectCourse : subjectUrlList){
                    SubjectVCInfo subjectInfo = urlDictOfSubjectCourse.getSubject();
                    subjectList.add(subjectInfo);
                }
                for (UrlDictOfKnowtag subjectUrlInfo : subjectUrlTags){
                    SubjectTagInfo tagInfo = subjectUrlInfo.getSubjectTagInfo();
                    subjectTags.add(tagInfo);
                }
                // Subjects and tags are saved or updated by primary key, so rows already stored
                // are overwritten rather than duplicated.
                saveOrUpdateAll(subjectList);
                saveOrUpdateAll(subjectTags);
                EventBusUtils.post(new CourseNewSubjectAndTags());
                return null;
            }

        });
    }

    @Deprecated
    @Override
    public void getDictOfSubjectFromWeb() {
        // Older per-subject variant; it saves subjects from a JSON array response and posts the
        // same event as getAllInfoOfSubjectsFromWeb.
        HttpMgrV10.getString("getDictOfSubjectCourseV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                List<UrlDictOfSubjectCourse> subjectUrlList = JSON.parseArray(response,
                        UrlDictOfSubjectCourse.class);
                List<SubjectVCInfo> subjectList = new ArrayList<SubjectVCInfo>();
                Selector selector = Selector.from(SubjectVCInfo.class);
                for (UrlDictOfSubjectCourse urlDictOfSubjectCourse : subjectUrlList){
                    SubjectVCInfo subjectInfo = urlDictOfSubjectCourse.getSubject();
                    subjectList.add(subjectInfo);
                    selector.where("pkid","=",subjectInfo.getPkid());
                }
                saveOrUpdateAll(subjectList);
                EventBusUtils.post(new CourseNewSubjectAndTags());
                return null;
            }

        });
    }

    @Deprecated
    @Override
    public void getDictOfKnowtagFromWeb(final SubjectVCInfo info) {
        if(info == null){
            Logger.warn("subject info is null...");
            return;
        }

        HttpMgrV10.getString("getDictOfKnowtagV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                // The subject's id and stage id choose which tag list the server returns.
                params.put("subjectid", String.valueOf(info.getId()));
                params.put("stageid", String.valueOf(info.getStageid()));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                List<UrlDictOfKnowtag> subjectUrlTags = JSON.parseArray(response,UrlDictOfKnowtag.class);
                List<SubjectTagInfo> subjectTags = new ArrayList<SubjectTagInfo>();
                for (UrlDictOfKnowtag subjectUrlInfo : subjectUrlTags){
                    SubjectTagInfo tagInfo = subjectUrlInfo.getSubjectTagInfo();
                    subjectTags.add(tagInfo);
                }
                saveOrUpdateAll(subjectTags);
                EventBusUtils.post(new CourseNewSubjectAndTags());
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                // On failure nothing is saved and no event is posted; only the error is logged.
                super.onErrorResponse(error);
                Logger.error("调用错误!getDictOfKnowtagV10");
            }
        });
    }

    @Override
    public void getListDataOfCourseFromWeb(final SubjectTagInfo tagInfo){
        if(tagInfo != null){


            HttpMgrV10.getString("getListDataOfMicroCourseV10", new RequestCommon<String>() {

                @Override
                public void initParams(Map<String, String> params) {
                    super.initParams(params);
                    // One page of up to 500 courses is requested; courses past that size are not
                    // fetched.
                    int pageSize = 500;
                    int pageNo = 1;
                    params.put("subjectid", String.valueOf(tagInfo.getSubjectId()));
                    params.put("knowtag", String.valueOf(tagInfo.getId()));
                    // flag is "1" for a logged-in user and "0" otherwise.
                    params.put("flag", AuthInfo.isAuth()?"1":"0");
                    params.put("pageSize", String.valueOf(pageSize));
                    params.put("pageNo", String.valueOf(pageNo));
                }

                @Override
                public String hanleResponse(ErrInfo e, String response) {
                    // Only a body that starts with "[" is parsed, so an empty or non-array reply
                    // skips the save.
                    if(!StringUtils.isEmptyOrNull(response) && response.startsWith("[")) {
                        List<UrlVCourseInfo> urlVcourses = JSON.parseArray(response, UrlVCourseInfo.class);
                        saveUrlCourseList(urlVcourses);
                    }
                    // Posted even when nothing was saved, so listeners reload the list after every
                    // successful response.
                    EventBusUtils.post(new VCourseListUpdate());
                    return null;
                }
            });
        }
    }



    /**
     * Unwraps each server course and hands the list to saveAndLoadPrice, which inserts new rows
     * and refreshes existing ones; it returns the same VCourseInfo objects, now stamped with the
     * save time.
     */
    private List<VCourseInfo> saveUrlCourseList(List<UrlVCourseInfo> urlVcourses){
        List<VCourseInfo> vcourses = new ArrayList<VCourseInfo>();
        for (UrlVCourseInfo vCourseInfo : urlVcourses){
            vcourses.add(vCourseInfo.getVCourseInfo());
        }
        return saveAndLoadPrice(vcourses);
    }

    @Override
    public void getListDataOfMyCourseFromWeb(){

        HttpMgrV10.getString("getListDataOfMyMicroCourseV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                int pageSize = 500;
                int pageNo = 1;
                params.put("pageSize", String.valueOf(pageSize));
                params.put("pageNo", String.valueOf(pageNo));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                List<UrlVCourseInfo> urlVcourses = JSON.parseArray(response, UrlVCourseInfo.class);
                // Clears has_buy on every stored course, so a course the server no longer lists
                // stays unbought.
                String sql = "update vcourse_info set has_buy = 0";
                execNonQuery(sql);
                List<VCourseInfo> list = saveUrlCourseList(urlVcourses);
                // Each returned course is marked bought and encryptHasBuy is called on it before
                // has_buy, is_shelf and encrypt are written together, so the three columns are
                // stored from the same object state.
                for (VCourseInfo info : list) {
                    info.setHasBuy(1);
                    VCourseInfo.encryptHasBuy(info);
                }
                updateAll(list, "has_buy", "is_shelf", "encrypt");
                EventBusUtils.post(new CourseWebHasBuy());
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                // The CourseWebHasBuy event is posted on failure as well, so listeners get it
                // whether or not the request worked.
                EventBusUtils.post(new CourseWebHasBuy());
            }
        });
    }

    @Override
    public void getAllRecommendCourseFromWeb(){
        HttpMgrV10.getString("getAllRecommendCourseV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                super.initParams(params);
                int pageSize = 500;
                int pageNo = 1;
                params.put("pageSize", String.valueOf(pageSize));
                params.put("pageNo", String.valueOf(pageNo));

                // flag is added only for a user who is not logged in; a logged-in user's request
                // has no flag parameter.
                if(!AuthInfo.isAuth()){
                    params.put("flag","0");
                }
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                List<UrlVCourseInfo> urlVcourses = JSON.parseArray(response, UrlVCourseInfo.class);
                String sql = "update vcourse_info set is_recommend = 0";
                execNonQuery(sql);
                saveUrlCourseList(urlVcourses);
                EventBusUtils.post(new RecommendCourseInfoUpdate());
                return null;
            }
        });
    }

    /**
     * Looks up view URL and file data for a file id; the callback gets the parsed SourceInfo on
     * success and null on error, and a null callback is skipped.
     */
    private void getSourceInfoFromWeb(final String fileId, final SourceResult sResult) {

        HttpMgrV10.getString("getViewUrlByFileIdV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("file_id", fileId);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                SourceInfo sourceInfo = JSON.parseObject(response, SourceInfo.class);
                if (sResult != null) sResult.onResult(sourceInfo);
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (sResult != null) sResult.onResult(null);
            }
        });
    }

    @Override
    public void getSourceInfoOfCourseFromWeb(final VCourseInfo info, final IVCourseMgr.SourceResult sResult) {

        HttpMgrV10.getString("getSourceInfoOfCourseV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("uclassid", info.getUclassId());
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                SourceInfo sourceInfo = JSON.parseObject(response, SourceInfo.class);
                if (sResult != null) sResult.onResult(sourceInfo);
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (sResult != null) sResult.onResult(null);
            }
        });
    }

    @Override
    public void getSourceUrlOfCourseFromWeb(final VCourseInfo info, final SourceInfo sourceInfo, final IVCourseMgr.SourceResult result){

        HttpMgrV10.getString("getSourceUrlOfCourseV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("uclassid", info.getUclassId());
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                SourceInfo sourceUrl = JSON.parseObject(response, SourceInfo.class);
                // Only viewurl is copied; the other fields of sourceInfo stay as the caller set
                // them.
                sourceInfo.setViewurl(sourceUrl.getViewurl());
                if (result != null) {
                    result.onResult(sourceInfo);//微课原始地址
                }
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (result != null) {
                    // On failure the callback still receives sourceInfo, unchanged, so callers
                    // cannot tell failure from success by a null.
                    result.onResult(sourceInfo);
                }
            }
        });
    }

    @Override
    public List<SubjectVCInfo> getDictOfSubjectFromLocal() {
        // Returns only subjects of the fixed STAGEID.
        Selector selector = Selector.from(SubjectVCInfo.class).where("stageid", "=", STAGEID);
        return findAll(selector);
    }

    @Override
    public List<SubjectTagInfo> getDictOfKnowtagFromLocal() {
        return findAll(SubjectTagInfo.class);
    }

    /**
     * Sets the runtime download and purchase fields of each course just read from the database; a
     * null list is ignored.
     */
    private void initWatchCourseDownState(List<VCourseInfo> courseInfos){
        if(courseInfos != null) {
            // Cutoff three days back in seconds: 3600*24*3 = 259200, so with the current time at
            // 1000000 the cutoff is 740800.
            int threeDayAgo = TimeUtils.getCurrentTimeInSeconds() - 3600*24*3;
            for (VCourseInfo courseInfo : courseInfos){
                // Runs checkHasBuy on the row before has_buy is read below.
                VCourseInfo.checkHasBuy(courseInfo);
                courseInfo.setDownState(0);

                // A downloaded file gives state 4; a course also waiting in DownloadMgr is then
                // set to state 1 below, so a pending download takes precedence over an existing
                // file.
                if (checkVideoDownState(courseInfo)) {
                    courseInfo.setDownState(4);//已存在down state ＝ 4
                    // A bought course whose file exists gets has_delete set to 1 and stored at
                    // once, unless it is already 1.
                    if(courseInfo.getHasDelete() != 1 && courseInfo.getHasBuy() == 1){
                        courseInfo.setHasDelete(1);
                        update(courseInfo, "has_delete");
                    }
                }
                if(DownloadMgr.checkWaitingDownload(courseInfo.getUclassId())){
                    courseInfo.setDownState(1);
                    courseInfo.setDownPecent(DownloadMgr.getDownPercent(courseInfo.getUclassId()));
                }

                // A course with is_new 0 whose insert_time is older than the cutoff is set to
                // is_new 1 and written through the serial executor; for example insert_time 700000
                // against the cutoff 740800 qualifies.
                if(courseInfo.getIsNew() == 0 && courseInfo.getInsertTime() < threeDayAgo){
                    courseInfo.setIsNew(1);
                    updateNewCourse(courseInfo);
                }
            }
        }
    }

    /**
     * True only when the file exists at the course's download path; the file's size and checksum
     * are not checked.
     */
    private boolean checkVideoDownState(VCourseInfo courseInfo){
        String videoPath = VCourseFileUtils.getDownloadResLocalPath(courseInfo);
        return FileHelper.isFileExists(videoPath);
    }

    @Override
    public void deleteMyVCourse(VCourseInfo info) {
        // Deletion takes two steps: any state other than HAS_DELETE becomes HAS_DELETE, and
        // HAS_DELETE becomes FINAL_DELETE. Only FINAL_DELETE hides the course from
        // getMyCourseListFromLocal.
        if(VCourseInfo.HAS_DELETE == info.getHasDelete()){
            info.setHasDelete(VCourseInfo.FINAL_DELETE);
        }else {
            info.setHasDelete(VCourseInfo.HAS_DELETE);
        }
        update(info, "has_delete");
    }

    @Override
    public VCourseInfo getCourseByUClassid(String uclassId) {
        return findById(VCourseInfo.class, uclassId);
    }

    @Override
    public List<VCourseInfo> getRelatedVCourse(VCourseInfo info) {
        // Every string value goes through sqlText so a single quote in it cannot end the SQL
        // literal.
        String sql = "select c.*,s.name subject_name from vcourse_info c left join subject_vc_info s where group_no = '"+ sqlText(info.getGroupNo()) + "' and uclass_id <> '" + sqlText(info.getUclassId()) +"' and c.stage_id = s.stageid and c.is_shelf = 1 and c.subject_id = s.id and c.subject_id = '"
                + sqlText(info.getSubjectId()) + "' and c.stage_id = '" + sqlText(info.getStageId()) + "' order by c.display_order";
        List<VCourseInfo> list = execute(VCourseInfo.class, sql);
        initWatchCourseDownState(list);
        return list;
    }

    /**
     * Makes a value fit inside a single-quoted SQL literal by doubling each quote: O'Neil becomes
     * O''Neil; a null value becomes the text "null" through String.valueOf.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void toDownloadCourseVideo(final VCourseInfo courseInfo) {
        final DownloadInfo downinfo = new DownloadInfo();
        // The key is the course's uclass id, which is the same key initWatchCourseDownState passes
        // to DownloadMgr to read waiting state and percent.
        downinfo.setKey(courseInfo.getUclassId());
        downinfo.setDowntype(0);
        downinfo.setNeedCheck(true);

        getSourceInfoOfCourseFromWeb(courseInfo, new SourceResult() {
            @Override
            public void onResult(SourceInfo info) {
                // A download is queued only when both a view URL and an MD5 are present; otherwise
                // state 0 is posted in a DownloadEvent and a toast is shown.
                if (info != null && !StringUtils.isEmptyOrNull(info.getViewurl()) &&
                        !StringUtils.isEmptyOrNull(info.getFilemd5())) {
                    downinfo.setDownloadUrl(info.getViewurl());
                    downinfo.setFilePath(VCourseFileUtils.getDownloadResLocalPath(courseInfo));
                    downinfo.setFileMD5(info.getFilemd5());
                    downinfo.setFilesize(info.getFilesize());
                    DownloadMgr.addNewDownload(downinfo);
                    Logger.debug("VVVVV - toDownloadCourseVideo1 : " + JSON.toJSONString(downinfo));
                } else {
                    downinfo.setState(0);
                    EventBusUtils.post(new DownloadEvent(downinfo));
                    ToastUtils.showToastMessage("资源获取失败.");
                }
            }
        });
    }

    @Override
    public DownloadInfo toDownloadVideo(final String videoId, final String videoPath,
                                        final CommonCallBack<String> callBack) {


        final DownloadInfo downinfo = new DownloadInfo();
        downinfo.setName("videoId:" + videoId);
        downinfo.setKey(videoId);
        // Download type 5 with key videoId, while course videos use type 0 with the uclass id.
        downinfo.setDowntype(5);
        downinfo.setNeedCheck(true);


        getSourceInfoFromWeb(videoId, new IVCourseMgr.SourceResult() {
            @Override
            public void onResult(SourceInfo info) {
                if (info != null && !StringUtils.isEmptyOrNull(info.getViewurl()) &&
                        !StringUtils.isEmptyOrNull(info.getFilemd5())) {
                    downinfo.setDownloadUrl(info.getViewurl());
                    downinfo.setFilePath(videoPath);
                    downinfo.setFileMD5(info.getFilemd5());
                    downinfo.setFilesize(info.getFilesize());
                    DownloadMgr.addNewDownload(downinfo);
                    Logger.debug("LLLLL - LDXVideo-toDownloadVideo() : " + JSON.toJSONString(downinfo));
                } else {
                    downinfo.setState(0);
                    EventBusUtils.post(new DownloadEvent(downinfo));
                    // On failure callBack gets code 0; on success callBack is not called here.
                    callBack.onResult(0, "资源获取失败.");
                    Logger.warn("资源获取失败.");
                }
            }
        });

        return downinfo;
    }

    @Override
    public void downloadAllCoursePic() {
        List<VCourseInfo> list = findAll(VCourseInfo.class);
        if(list != null ){
            for (VCourseInfo info : list){
                String courseImgUrl = VCourseFileUtils.getAttachUrl(info, VCourseInfo.ATTACH_COURSE_IMG);
                BitmapMgr.loadImage(courseImgUrl);
            }
        }
    }

    @Override
    public void updateNewCourse(final VCourseInfo courseInfo) {
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                update(courseInfo, "is_new");
            }
        });
    }

    @Override
    public void getListDataOfMyCollectedCourseFromWeb() {
        if(AuthInfo.isAuth()){
            HttpMgrV10.getString("getListDataOfMyCollectedCourseV10", new RequestCommon<String>() {

                @Override
                public void initParams(Map<String, String> params) {
                    // As in the other list calls, one page of up to 500 items is requested.
                    int pageSize = 500; // 数量已经设置为500
                    int pageNo = 1;
                    params.put("pageSize", String.valueOf(pageSize));
                    params.put("pageNo", String.valueOf(pageNo));
                }

                @Override
                public String hanleResponse(ErrInfo e, String response) {
                    List<UrlVCourseInfo> list = JSON.parseArray(response,UrlVCourseInfo.class);
                    // Collect flags are cleared first and set to HAS_COLLECT only for the returned
                    // courses, so a course no longer collected on the server loses its flag.
                    String sql = "update vcourse_info set collect = 0";
                    execNonQuery(sql);
                    List<VCourseInfo> infos = saveUrlCourseList(list);
                    if (infos != null) {
                        for (VCourseInfo info : infos) {
                            info.setCollect(VCourseInfo.HAS_COLLECT);
                        }
                        // Only the collect column is written; saveUrlCourseList has already merged
                        // the other course fields.
                        updateAll(infos, "collect");
                        EventBusUtils.post(new CourseWebCollect());
                    }
                    return null;
                }
            });
        }
    }


    // 更新已购课程之外的信息即可
    private List<VCourseInfo> saveAndLoadPrice(List<VCourseInfo> infos){
        // Gathers the courses that have no row yet so that only they are inserted whole.
        List<VCourseInfo> tem = new ArrayList<VCourseInfo>();
        Selector selector = Selector.from(VCourseInfo.class);
        for( VCourseInfo info : infos) {
            // Each course gets the same kind of save timestamp, in seconds, and it is written by
            // the updateAll below.
            info.setLastUpdateTime(TimeUtils.getCurrentTimeInSeconds());
            // The count is taken right after the condition on this course's uclass_id is set, so a
            // result of 0 means the course is not stored yet.
            selector.where("uclass_id", "=", info.getUclassId());
            if (count(selector) == 0) {
                tem.add(info);
            }
        }
        // Example: given three courses of which one is new, saveOrUpdateAll inserts that one and
        // the updateAll below rewrites the listed columns on all three.
        saveOrUpdateAll(tem);
        // has_buy, has_delete, collect, watch_progress and encrypt are left out of this list, so
        // they keep their local values when an existing row is refreshed.
        updateAll(infos, "is_recommend", "img_url", "area_id", "recommend_rank", "product_id", "hard_level",
                "knowledge_tag", "source_url", "insert_time", "source_type", "class_name", "version", "is_new",
                "description", "teacher_name", "fyear", "is_shelf", "diff_level", "subject_name", "last_update_time", "status",
                "group_no", "subject_id", "play_type", "liked_count", "display_order", "duration", "update_time", "attach", "class_type",
                "res_url", "grade_id", "add_time", "res_type", "stage_id", "down_pecent", "is_free", "price");
        return infos;
    }



    @Override
    public void getListDataOfMyLikedCourseFromWeb() {
        if(AuthInfo.isAuth()){
            HttpMgrV10.getString("getListDataOfMyLikedCourseV10", new RequestCommon<String>() {

                @Override
                public void initParams(Map<String, String> params) {
                    int pageSize = 500;
                    int pageNo = 1;
                    params.put("pageSize",String.valueOf(pageSize));
                    params.put("pageNo",String.valueOf(pageNo));
                }

                @Override
                public String hanleResponse(ErrInfo e, String response) {
                    saveMyLikedList(response);
                    return null;
                }
            });
        }
    }

    /**
     * Stores the whole reply text, unparsed, under the current user's key, replacing what was
     * there.
     */
    private void saveMyLikedList(String courseIds){
        String uuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
        PreferenceUtils.putString(LIKED_PREFIX+uuid, courseIds);
    }

    @Override
    public String getMyLikedList() {
        String uuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
        // Returns "-1" when this user has nothing stored yet.
        return PreferenceUtils.getString(LIKED_PREFIX + uuid, "-1");
    }

    @Override
    public void updateLikedCourseCountFromWeb(final VCourseInfo courseInfo, final CommonCallBack<String> callBack){

        HttpMgrV10.getString("updateLikedCourseCountV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                params.put("uclassid", courseInfo.getUclassId());
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                int res = JSON.parseObject(response).getIntValue("update");
                if(res == 1){//点赞
                    // A like appends ",uclass_id:" and the id to the stored text.
                    saveMyLikedList(getMyLikedList() + ",uclass_id:" + courseInfo.getUclassId());
                }else if(res == -1){
                    // An unlike removes each occurrence of the id text from the stored string.
                    saveMyLikedList(getMyLikedList().replace(courseInfo.getUclassId(), ""));
                }
                // The count changes by res itself, so 1 adds one, -1 takes one away and any other
                // value such as 0 leaves it unchanged.
                courseInfo.setLikedCount(courseInfo.getLikedCount() + res);
                update(courseInfo, "liked_count");
                return response;
            }

            @Override
            public void onResponse(ErrInfo e, String response) {
                // Posts LikeCourse and passes the response code and info to the caller.
                EventBusUtils.post(new LikeCourse(courseInfo));
                callBack.onResult(e.getCode(), e.getInfo());
            }


            @Override
            public void onErrorResponse(ErrInfo e) {
                super.onErrorResponse(e);
                callBack.onResult(e.getCode(), e.getInfo());
            }
        });
    }

    @Override
    public void updateWatchProgress(final VCourseInfo courseInfo) {
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                update(courseInfo, "watch_progress");
                Logger.debug("VVVVV - update watch progress :　" + courseInfo.getUclassId() + " - "+ courseInfo.getWatchProgress());
            }
        });
    }

    @Override
    public List<VCourseInfo> getMyCourseListFromLocal(int page, int pageSize) {
        String sql = "select c.*,s.name subject_name from vcourse_info c left join subject_vc_info s where has_buy = 1 and has_delete <> 3" +
                " and c.stage_id = s.stageid and c.subject_id = s.id order by c.update_time desc limit " + pageSize * page + " , " + pageSize;
        List<VCourseInfo> list = execute(VCourseInfo.class, sql);

        // 本地取的数据可能会有修改，不信任，再次过滤
        List<VCourseInfo> tem = new ArrayList<>();
        // checkHasBuy is run on each row before has_buy is read, and rows that come out at 0 are
        // collected here.
        for (VCourseInfo info : list) {
            VCourseInfo.checkHasBuy(info);
            if (info.getHasBuy() == 0) {
                tem.add(info);
            }
        }
        // Removal happens after the loop, since removing inside a for-each loop would throw
        // ConcurrentModificationException; the page can then be shorter than pageSize.
        list.removeAll(tem); //移除本地错误数据，后续靠网络数据覆盖吧
        initWatchCourseDownState(list);

        return list;
    }

    @Override
    public List<VCourseInfo> getMyCollectInfosFromLocal(int page, int pageSize) {
        String sql = "select c.*,s.name subject_name from vcourse_info c left join subject_vc_info s" +
                " where c.is_shelf = 1 and c.stage_id = s.stageid and c.subject_id = s.id " +
                " and c.collect = 1 order by c.display_order limit " + pageSize * page + " , " + pageSize;
        List<VCourseInfo> list = execute(VCourseInfo.class, sql);
        initWatchCourseDownState(list);
        return list;
    }

    @Override
    public List<Recommend> getRecommendAds() {
        List<Recommend> list = new ArrayList<Recommend>();
        String re = PreferenceUtils.getString(RECOMMEND_AD, "");
        if(!StringUtils.isEmptyOrNull(re)){
            try {
                JSONArray jsonArray = new JSONArray(re);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Recommend recommend = new Recommend(jsonArray.getJSONObject(i));
                    list.add(recommend);
                }
                // Sorts ads by numeric display order, smallest first; for example orders "3", "1",
                // "2" become 1, 2, 3.
                Collections.sort(list, new Comparator<Recommend>(){
                    @Override
                    public int compare(Recommend lhs, Recommend rhs) {
                        int l = Integer.valueOf(lhs.getDisplayOrder());
                        int h = Integer.valueOf(rhs.getDisplayOrder());
                        return l< h? -1 : (l>h ? 1 : 0);
                    }
                });
            } catch (JSONException e) {
                // On a parse error, ads read before the bad element stay in the list, unsorted,
                // and the raw text is logged.
                Logger.error("parse recommend jsonArray error" + re);
            }
            // Each ad picture is preloaded so it is cached before display.
            for (Recommend recommend :list){
                BitmapMgr.loadImage(recommend.getPicPath());
            }
        }
        return list;
    }

    @Override
    public void getRollingPictureFromWeb() {

        HttpMgrV10.getString("getListDataOfRollingPictureV10", new RequestCommon<String>() {

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                PreferenceUtils.putText("flow_pics", response);
                EventBusUtils.post(new FlowPicsLoaded());
                return null;
            }
        });
    }

    @Override
    public List<VCourseInfo> getListDataOfCourseFromLocal(SubjectTagInfo info) {
        if(info == null){
            return null;
        }
        String sql = "select c.*,s.name subject_name from vcourse_info c left join subject_vc_info s where c.is_shelf = 1 and c.stage_id = s.stageid and c.subject_id = s.id " +
                " and c.subject_id = '" + sqlText(info.getSubjectId()) + "' and c.stage_id = '" + sqlText(info.getStageId()) + "' and c.knowledge_tag like '" + sqlText(info.getId()) + "%' order by c.display_order";
        List<VCourseInfo> list =  execute(VCourseInfo.class, sql);
        initWatchCourseDownState(list);
        return list;
    }

    /**
     * 知识点首页选取两个推荐座位样本
     * @param info
     * @return
     */
    @Override
    public List<VCourseInfo> getTwoRecommendCourseFromLocal(SubjectTagInfo info){
        // Takes at most two recommended courses for the tag, ordered by recommend_rank then
        // display_order.
        String sql = "select c.*,s.name subject_name from vcourse_info c left join subject_vc_info s where c.is_shelf = 1 and c.stage_id = s.stageid and c.subject_id = s.id " +
                " and c.subject_id = '" + sqlText(info.getSubjectId()) + "' and c.stage_id = '" + sqlText(info.getStageId()) + "' and c.knowledge_tag like '" + sqlText(info.getId()) + "%' and " +
                "c.is_recommend = 1 order by c.recommend_rank,c.display_order limit 0,2";
        List<VCourseInfo> list =  execute(VCourseInfo.class,sql);
        // A comma-joined record of guid hash codes marks the tags already refreshed; the first
        // call for a tag adds its hash and starts a web refresh.
        String refreshRecorder = PreferenceUtils.getString("vk_refresh_recorder","");
        String hashStr = "" + info.getGuid().hashCode();
        if(!refreshRecorder.contains(hashStr)){
            PreferenceUtils.putString("vk_refresh_recorder", refreshRecorder + "," + hashStr);
            // The refresh runs in the background and posts VCourseListUpdate; the list returned
            // here is still what was stored before it.
            getListDataOfCourseFromWeb(info);
        }
        initWatchCourseDownState(list);
        return list;
    }


    @Override
    public void addCollectedCourseToWeb(final VCourseInfo info, final CommonCallBack<Integer> commonCallBack) {
        HttpMgrV10.getString("addCollectedCourseV10", new RequestCommon<Integer>(){

            @Override
            public void initParams(Map<String, String> params) {
                params.put("uclassid", info.getUclassId());
            }

            @Override
            public Integer hanleResponse(ErrInfo e, String response) {
                JSONObject jsonObj = JSON.parseObject(response);
                int resultCode = 0;
                // Codes 1 and 3 mark the course collected and 2 marks it not collected; any other
                // value leaves the flag as it was but still writes it.
                if (jsonObj.containsKey("add")) {
                    resultCode = jsonObj.getIntValue("add");
                    switch (resultCode) {
                        case 1:
                        case 3:
                            info.setCollect(VCourseInfo.HAS_COLLECT);
                            break;
                        case 2:
                            info.setCollect(VCourseInfo.NO_COLLECT);
                            break;
                    }
                    update(info, "collect");
                }
                // With no "add" key the row is not touched and the callback gets 0.
                return resultCode;
            }

        @Override
        public void onResponse(ErrInfo e, Integer resultCode) {
            commonCallBack.onResult(resultCode.intValue());
        }

        @Override
        public void onErrorResponse(ErrInfo error)
        {
            // On failure the callback gets -2 and the local collect flag is not changed.
            commonCallBack.onResult(-2);
            Logger.error("调用错误!addCollectedCourseV10");
        }
        });
    }


    @Override
    public void getDetailOfOneCourseFromWeb(final String uclass_id) {
        // Same request with no callback; the course is still saved.
        getDetailOfOneCourseFromWeb(uclass_id, null);
    }

    @Override
    public void getDetailOfOneCourseFromWeb(final String uclass_id, final ICourseResult result) {
        HttpMgrV10.getString("getDetailOfOneCourseV10", new RequestCommon<String>(){

            @Override
            public void initParams(Map<String, String> params) {
                params.put("uclassid", uclass_id);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                UrlVCourseInfo urlVCourseInfo = JSON.parseObject(response,UrlVCourseInfo.class);
                List<UrlVCourseInfo> urlVcourses = new ArrayList<UrlVCourseInfo>();
                urlVcourses.add(urlVCourseInfo);
                List<VCourseInfo> list = saveUrlCourseList(urlVcourses);
                if(result != null && list != null && list.size() > 0){
                    result.onResult(list.get(0));
                }
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error)
            {
                // Failures are only logged; result is not called, so a caller waiting on it gets
                // no answer.
                Logger.error("调用错误!getDetailOfOneCourseV10");
            }
        });
    }

    @Override
    public void updateHasBuy(final VCourseInfo info) {
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                VCourseInfo.encryptHasBuy(info);
                update(info, "has_buy", "is_shelf", "encrypt");
            }
        });

    }



    @Override
    public void updateHasDelete(final VCourseInfo info) {
        executor.post(new Task() {
            @Override
            public void run() throws Exception {
                update(info, "has_delete");
            }
        });
    }

    @Override
    public void submitCourseLog(final CourseLog log) {
        // Course logs are kept only for student users; other users' logs are neither stored nor
        // sent.
        if(ContextMgr.getService(IAuthMgr.class).getUserInfo().getUtype() != Constants.USER_TYPE_STUDENT){
            Logger.info("not student type ...");
            return;
        }
        // The log is saved as a task before any upload starts, so it stays in the task store if
        // the upload fails.
        ContextMgr.getService(ILogMgr.class).saveOneTask(log.getGuid(),log);

        submitCourseLogToWeb();
    }

    @Override
    public void submitCourseLogToWeb(){
        final CourseLog log = ContextMgr.getService(ILogMgr.class).getOneTask(CourseLog.class);
        // A null task means no log is waiting to be sent, and the chain of calls stops here.
        if(log == null){
            Logger.debug("task run over ...");
            return;
        }
        // The task is marked running before the request is sent.
        ContextMgr.getService(ILogMgr.class).updateStateRunning(log.getGuid());

        HttpMgrV10.getString("submitLessonDataV10", new RequestCommon<String>(){
            @Override
            public void initParams(Map<String, String> params) {
                params.put("uclassid", log.getCourseId());
                params.put("intime", String.valueOf(log.getInTime()));
                params.put("outtime", String.valueOf(log.getOutTime()));
                params.put("watchLesson", String.valueOf(log.getWatTime()));
                params.put("watchHomework", String.valueOf(log.getWatCkzy()));
                params.put("watchAnalysis", String.valueOf(log.getWatCkjx()));
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                ContextMgr.getService(ILogMgr.class).updateStateComplate(log.getGuid());
                Logger.debug("submitLessonData success ... ");
                // This call takes the next stored task, so the chain continues until getOneTask
                // returns null.
                submitCourseLogToWeb();
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error)
            {
                super.onErrorResponse(error);
                // A failure records the error code and info against the task and ends the chain;
                // the next submitCourseLog call starts a new one.
                ContextMgr.getService(ILogMgr.class).updateStatefailed(log.getGuid(), error.getCode(), error.getInfo());
            }
        });
    }
}
