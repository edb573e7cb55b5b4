/*
 * Contract for fetching public and per-course resource lists from the server and reading the
 * cached copies back from the local database.
 */
package com.up366.logic.resources.logic;

import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.resources.db.PublicResourcesInfo;

import java.util.List;

public interface IResourcesMgr extends IBaseMgr {
    void getResourcesInfoFromWeb();
    void getCourseResourcesFromWeb(int courseId);
    List<PublicResourcesInfo> getResourceInfoFromDb();
    List<PublicResourcesInfo> getCourseResInfoFromDb(int courseId);
}
