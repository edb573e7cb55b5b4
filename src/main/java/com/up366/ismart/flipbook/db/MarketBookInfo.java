/*
 * A store book that shares the flipbook_info table with FlipBookInfo and keeps the parent's
 * download settings apart from the download type. It splits bookName into a main and a sub name
 * and caches each result in memory.
 */
package com.up366.ismart.flipbook.db;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.up366.common.download.DownloadInfo;
import com.up366.common.utils.StringUtils;

@Table(name = "flipbook_info")
public class MarketBookInfo extends FlipBookInfo{

    @Transient
    private String mainName;

    @Transient
    private String subName;

    @Override
    public DownloadInfo getDownloadInfo() {
        DownloadInfo downloadInfo = super.getDownloadInfo();
        downloadInfo.setDowntype(10);
        return downloadInfo;
    }

    public String getMainName() {
        if (StringUtils.isEmptyOrNull(mainName)) {
            // Brackets of both widths become spaces, then the name is trimmed and split: "数学（上册）"
            // becomes "数学 上册", and the first part "数学" is kept.
            mainName = getBookName().replaceAll("[\\(\\)（）]", " ").trim().split(" ")[0];
        }
       return mainName;
    }

    public String getSubName() {
        // An empty cached value is recomputed on every call, so the cache only holds once a
        // non-empty part is found.
        if (StringUtils.isEmptyOrNull(subName)) {
            String[] names = getBookName().replaceAll("[\\(\\)（）]", " ").trim().split(" ");
            if (names.length > 1) {
                subName = names[1];
            } else {
                // A name with nothing after the first part falls back to "-".
                subName = "-";
            }

        }
        return subName;
    }

}
