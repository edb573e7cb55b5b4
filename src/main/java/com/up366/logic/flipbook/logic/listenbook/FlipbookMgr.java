package com.up366.logic.flipbook.logic.listenbook;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.download.DownloadMgr;
import com.up366.common.global.GB;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.http.HttpMsg;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.listenbook.model.SourceInfo;
import com.up366.logic.flipbook.logic.listenbook.model.UrlFlipBookInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlipbookMgr extends BaseMgr implements IFlipbookMgr {
    public FlipbookMgr(MgrFactory factory) {
        super(factory);
    }

    @Deprecated
    @Override
    public void getFlipBookListDataFromNet(final String labelId, final flipBookListResult result) {
        HttpMgrV10.getString("getFlipbookOfAllV12", new RequestCommon<List<BookInfo>>() {
            @Override
            public void initParams(Map<String, String> params) {
                // Requests a single page of up to 500 books; any books beyond that are not
                // fetched.
                params.put("pageSize", "500");
                params.put("pageNo", "1");
            }

            @Override
            public List<BookInfo> hanleResponse(ErrInfo err, String response) {
                List<UrlFlipBookInfo> urlFlipBookList = JSON.parseArray(response, UrlFlipBookInfo.class);
                List<BookInfo> flipBookList = new ArrayList<BookInfo>();
                for (UrlFlipBookInfo urlFlipBookInfo : urlFlipBookList) {
                    BookInfo info = urlFlipBookInfo.getFlipBookInfo(BookInfo.COURSE_ID_MARKET);
                    flipBookList.add(info);
                }
                // The local market rows are read before the save below, so they still hold the
                // values later passed to updateAll for the listed progress columns.
                List<BookInfo> localBooks = findAll(Selector.from(BookInfo.class).where("course_id", "=", BookInfo.COURSE_ID_MARKET));
                // Clears the shelf flag on course_id -1 rows before the server list is saved.
                String sql = "update book_info set is_shelf = 0 where course_id = -1";
                execNonQuery(sql);
                saveOrUpdateAll(flipBookList);
                updateAll(localBooks, "chapter_name", "task_id", "task_no", "chapter_id", "page_id", "schedule_local", "short_schedule", "study_time", "chapter_study_task_num");
                // Records the sync time in seconds under the caller's labelId.
                PreferenceUtils.putInt(labelId, TimeUtils.getCurrentTimeInSeconds());
                // The result is re-read from the database, so the version filter and status setup
                // in getFlipBookListDataFromDB apply to it as well.
                List<BookInfo> flipBooks = getFlipBookListDataFromDB();
                return flipBooks;
            }

            @Override
            public void onResponse(ErrInfo err, List<BookInfo> flipBooks) {
                if (result != null) {
                    result.onResult(flipBooks);
                }
            }
        });
    }

    @Override
    public List<BookInfo> getFlipBookListDataFromDB() {
        int appVersion = PackageUtils.getVersionCode(GB.getCallBack().getContext());
        // "< appVersion + 1" keeps books whose min_version is at most the installed version code.
        // For example, with version code 42 the bound is "< 43", and the value is passed as a
        // string.
        Selector selector = Selector.from(BookInfo.class)
                .where("min_version", "<", String.valueOf((appVersion + 1))).and("course_id", "=", BookInfo.COURSE_ID_MARKET);
        List<BookInfo> flipBookList = findAll(selector);
        NotBookUtils.initFlipBookStatus(flipBookList);
        return flipBookList;
    }

    @Override
    public List<ChapterInfo> getTreeChaptersFromDB(BookInfo book) {
        // Only rows with course_id -1 are read, whatever course the given book belongs to.
        List<ChapterInfo> chapters = findAll(Selector.from(ChapterInfo.class).where("book_id", "=", book.getBookId()).and("course_id", "=", -1));
        NotBookUtils.initTreeChapterStatus(chapters, book);
        return chapters;
    }

    @Override
    public int countChapters(int courseId, String bookId) {
        return count(Selector.from(ChapterInfo.class).where("book_id", "=", bookId).and("course_id", "=", courseId));
    }

    @Override
    public void toDownloadFileByResId(final String resId, final DownloadInfo downloadInfo) {
        getSourceInfoFromWeb(resId, new CommonCallBack<SourceInfo>() {
            @Override
            public void onResult(int code, String info, SourceInfo sInfo) {
                switch (code) {
                    case 0:
                        // Code 0 is the only success path. The URL, MD5 and size come from the
                        // server, and needCheck is set before the job is queued.
                        downloadInfo.setDownloadUrl(sInfo.getViewurl());
                        downloadInfo.setFileMD5(sInfo.getFilemd5());
                        downloadInfo.setFilesize(sInfo.getFilesize());
                        downloadInfo.setNeedCheck(true);
                        DownloadMgr.addNewDownload(downloadInfo);
                        Logger.debug("LLLLL - FlipbookMgr-toDownloadFileByResId() : " + JSON.toJSONString(downloadInfo));
                        break;
                    default:
                        // On failure the job is not queued. State -1 and the message go out in a
                        // DownloadEvent, so listeners on the event bus see the failure.
                        downloadInfo.setState(-1);
                        downloadInfo.setInfo("资源获取失败:" + info);
                        EventBusUtils.post(new DownloadEvent(downloadInfo));
                        Logger.warn("资源获取失败." + info);
                        break;
                }
            }
        });
    }

    @Override
    public void getSourceInfoFromWeb(final String fileId, final CommonCallBack<SourceInfo> sResult) {
        HttpMgrV10.getString("getViewUrlByFileIdV10", new RequestCommon<String>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("file_id", fileId);
            }

            @Override
            public String hanleResponse(ErrInfo e, String response) {
                // The callback fires from within hanleResponse with the parsed object and the
                // ErrInfo code. The method returns null because the result is delivered only
                // through the callback.
                SourceInfo sourceInfo = JSON.parseObject(response, SourceInfo.class);
                if (sResult != null) {
                    sResult.onResult(e.getCode(), e.getInfo(), sourceInfo);
                }
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                if (sResult != null) {
                    sResult.onResult(error.getCode(), HttpMsg.coverMsg(error.getCode()), null);
                }
            }
        });
    }
}
