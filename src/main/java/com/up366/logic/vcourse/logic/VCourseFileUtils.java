/*
 * Derives local storage paths and attachment URLs for a course. The attachment lookup parses the
 * course's attach JSON into CourseDetailInfo entries and picks the first entry whose flag matches.
 */
package com.up366.logic.vcourse.logic;

import com.up366.common.log.Logger;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.bean.CourseDetailInfo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VCourseFileUtils {

    /**
     * The result is the course root, one separator, then uclassId-version. For example, root "/r",
     * id "c1" and version "2" give "/r/c1-2".
     */
    public static String getDownloadResLocalPath(VCourseInfo mVCourseInfo) {
        String downPath = FileHelper.getVCourseRootPath(mVCourseInfo.getUclassId());
        // Adds the separator only when it is missing, so the path never has it doubled or left
        // out.
        if (!downPath.endsWith(File.separator)) {
            downPath += File.separator;
        }
        return downPath + mVCourseInfo.getUclassId() + "-" + mVCourseInfo.getVersion();
    }

    /**
     * Returns the resUrl of the first attach entry whose flag equals type. It returns "noPic" when
     * nothing matches or the JSON cannot be parsed. A matching entry without res_url returns null.
     */
    public static String getAttachUrl(VCourseInfo info, int type){
        String attachUrl = "noPic";
        try {
            JSONArray jsonArray = new JSONArray(info.getAttach());
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CourseDetailInfo courseDetailInfo = new CourseDetailInfo(jsonObject);
                if (courseDetailInfo.getFlag() == type) {
                    return courseDetailInfo.getResUrl();
                }
            }
        } catch (JSONException e) {
            Logger.error(e.getMessage(), e);
        }
        return attachUrl;
    }

}
