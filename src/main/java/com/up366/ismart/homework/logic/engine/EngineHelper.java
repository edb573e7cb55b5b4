/*
 * Builds the page list a caller sees from prePageDatas, which subclasses hold. getPageDatas copies
 * that list without pages of type -3 or -2. Then, for each Vod among the kept pages' media, it
 * passes the lesson id to VideoPathCache.cacheVideoPathForOnline.
 */
package com.up366.ismart.homework.logic.engine;

import com.up366.common.log.Logger;
import com.up366.ismart.homework.logic.engine.media.base.BaseMediaData;
import com.up366.ismart.homework.logic.engine.media.vod.Vod;
import com.up366.ismart.homework.logic.engine.page.PageData;
import com.up366.ismart.homework.logic.video.VideoPathCache;

import java.util.ArrayList;
import java.util.List;

public abstract class EngineHelper<T> {

	protected List<PageData> prePageDatas;

	protected void doPrepareData(T... data) {
	}

	protected abstract void doPrepareData(T data);

	public List<PageData> getPageDatas() {
		// Filtering runs first, so videos on dropped pages are never cached.
		List<PageData> pageDatas = getPageDatas(prePageDatas);
		handleVods(pageDatas);
		return pageDatas;
	}

	private List<PageData> getPageDatas(List<PageData> prePageDatas) {
		List<PageData> pageDatas = new ArrayList<PageData>();
		// A null prePageDatas is logged and yields an empty list rather than null.
		if (prePageDatas == null) {
			Logger.error("error,prePageDatas is null");
			return pageDatas;
		}

		for (PageData p : prePageDatas) {
			// Pages are left out of the new list only; prePageDatas itself is not changed.
			if (-3 == p.getType() || -2 == p.getType()) {
				continue;
			}
			pageDatas.add(p);
		}

		return pageDatas;
	}

	private void handleVods(List<PageData> pageDatas) {

		if (pageDatas == null || pageDatas.size() == 0) {
			return;
		}

		for (PageData p : pageDatas) {
			List<BaseMediaData> mediaDatas = p.getMediaDatas();
			if (mediaDatas == null || mediaDatas.size() == 0) {
				continue;
			}
			for (BaseMediaData mediaData : mediaDatas) {
				if (mediaData instanceof Vod) {
					VideoPathCache.cacheVideoPathForOnline(((Vod) mediaData).getLessionId());
				}
			}
		}
	}

}
