/*
 * Base for helpers that turn prepared input into the list of pages the engine shows. A subclass's
 * doPrepareData is expected to fill prePageDatas. getPageDatas then copies that list without the
 * pages of type -3 or -2, and asks VideoPathCache to cache the online path of each Vod media item
 * on the kept pages, by its lesson id.
 */
package com.up366.logic.homework.logic.engine;

import com.up366.common.log.Logger;
import com.up366.logic.homework.logic.engine.media.base.BaseMediaData;
import com.up366.logic.homework.logic.engine.media.vod.Vod;
import com.up366.logic.homework.logic.engine.page.PageData;
import com.up366.logic.homework.logic.video.VideoPathCache;

import java.util.ArrayList;
import java.util.List;

public abstract class EngineHelper<T> {
    /**
     * Must be set before getPageDatas; if it is null, an error is logged and an empty list
     * results.
     */
    protected List<PageData> prePageDatas;

    /**
     * 在getPageDatas前准备好数据
     */
    protected void doPrepareData(T... t) {
    }

    protected abstract void doPrepareData(T pageDatas);

    public List<PageData> getPageDatas() {
        // Filtering runs before the Vod pass, so pages that are dropped trigger no path caching.
        List<PageData> result = getPageDatas(prePageDatas);
        handleVods(result);
        return result;
    }

    protected List<PageData> getPageDatas(List<PageData> pageDatas) {
        List<PageData> list = new ArrayList<>();
        if (pageDatas == null) {
            Logger.error("error,prePageDatas is null");
        } else {
            for (PageData p : pageDatas) {
                // For pages of types 1, -2 and 4, the pages of types 1 and 4 are kept.
                if (-3 != p.getType() && -2 != p.getType()) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    private void handleVods(List<PageData> result) {
        if (result == null || result.size() == 0) {
            return;
        }
        for (PageData p : result) {
            List<BaseMediaData> baseMediaDatas = p.getMediaDatas();
            if (baseMediaDatas == null || baseMediaDatas.size() == 0) {
                continue;
            }
            for (BaseMediaData mediaData : baseMediaDatas) {
                if (mediaData instanceof Vod) {
                    //加载vod的缓存文件路径
                    VideoPathCache.cacheVideoPathForOnline(((Vod) mediaData).getLessionId());
                }
            }
        }
    }

    /**
     * 清除缓存标记
     */
    public void clearCache() {
    }
}
