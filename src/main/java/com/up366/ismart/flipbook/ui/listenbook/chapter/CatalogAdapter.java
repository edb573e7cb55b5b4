/*
 * Lists a book's chapters; each row shows the name, a lock icon chosen by the chapter's purchase
 * state, and its download state. getView binds rows and records in ctrlMap which row holder shows
 * which chapter id. Download events then look up that map and update the matching row in place,
 * without rebuilding the list. A report mode switches every row between its normal and report
 * content.
 */
package com.up366.ismart.flipbook.ui.listenbook.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogAdapter extends BaseAdapter {


	private FlipBookInfo book;
	private final LayoutInflater inflater;
	/**
	 * Maps a chapter id to the holder that last bound it; recycled holders leave stale entries,
	 * which notifyNotBookDownProgress detects.
	 */
	private final Map<String, ChapterItemHolder> ctrlMap = new HashMap<>();
	private List<TreeChapterInfo> chapterInfos = new ArrayList<>();
	private boolean isReportState = false;

	public CatalogAdapter(Context context, FlipBookInfo book) {
		this.book = book;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<TreeChapterInfo> chapterInfos){
		this.chapterInfos = chapterInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return chapterInfos.size();
	}

	@Override
	public Object getItem(int i) {
		return chapterInfos.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ChapterItemHolder holder;
		if (view == null) {
			// A new row is inflated only when no recycled view is given; the holder kept in its
			// tag avoids repeated view lookups.
			view = inflater.inflate(R.layout.catalog_list_item, null);
			holder = new ChapterItemHolder(view);
			view.setTag(holder);
		} else {
			holder = (ChapterItemHolder) view.getTag();
		}
		final TreeChapterInfo chapterInfo = chapterInfos.get(position);
		String chapter_name = chapterInfo.getName();
		holder.chapterName.setText(chapter_name);
		if (BuyStateUtil.hasBuy(book, chapterInfo)) {
			holder.chapterName.setTextColor(0xFF535353);
			holder.lockIcon.setBackgroundResource(R.drawable.yigoumaishiti_yijiesuo);
		} else {
			holder.chapterName.setTextColor(0xFFB6B6B6);
			holder.lockIcon.setBackgroundResource(R.drawable.yigoumaishiti_weijiesuo);
		}
		holder.chaptersBean = chapterInfo;
		// Recorded after the holder takes this chapter, so the entry points at the row now showing
		// it.
		ctrlMap.put(chapterInfo.getId(), holder);

		initDownState(holder, chapterInfo);

		if(isReportState)	{
			holder.normalContent.setVisibility(View.GONE);
			holder.reportContent.setVisibility(View.VISIBLE);
		}else{
			holder.normalContent.setVisibility(View.VISIBLE);
			holder.reportContent.setVisibility(View.GONE);
		}

		return view;
	}

	private void initDownState(ChapterItemHolder holder, final TreeChapterInfo chapterInfo) {
		int chapterDownStatus = chapterInfo.getDownState();
		// All three indicators are hidden first so a recycled row never keeps one from an earlier
		// state. At most one is then shown: states -1 and 0 show the download label, 1 the waiting
		// label, 2 the progress bar, 3 the unzip percentage as text and 4 the state picture; any
		// other value shows none.
		holder.statePic.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.GONE);
		holder.downText.setVisibility(View.GONE);
		switch (chapterDownStatus) {
			case -1 :
			case 0 :
				holder.downText.setVisibility(View.VISIBLE);
				holder.downText.setText("下载");
				break;
			case 1 :
				holder.downText.setVisibility(View.VISIBLE);
				holder.downText.setText("等待");
				break;
			case 2 :
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setProgress(chapterInfo.getDownPercent());
				break;
			case 3 :
				holder.downText.setVisibility(View.VISIBLE);
				holder.downText.setText(chapterInfo.getUnzipPercent() + "%");
				break;
			case 4 :
				holder.statePic.setVisibility(View.VISIBLE);
				break;
			default:break;
		}
	}

	private void notifyNotBookDownProgress(DownloadInfo info) {
		final ChapterItemHolder itemHolder = ctrlMap.get(info.getKey());
		// A holder may have been recycled for another chapter since it was stored; the id check
		// skips rows no longer showing this key's chapter.
		if (itemHolder == null || !info.getKey().equals(itemHolder.chaptersBean.getId()))
			return;
		// 更新章节的下载信息
		itemHolder.chaptersBean.setDownState(info.getState());
		itemHolder.chaptersBean.setDownPercent(info.getDownPercent());
		itemHolder.chaptersBean.setUnzipPercent(info.getCompressPercent());

		initDownState(itemHolder, itemHolder.chaptersBean);
	}

	public void notifyDataSetChanged(boolean isReportState) {
		this.isReportState =isReportState;
		notifyDataSetChanged();
	}

	public void onEventMainThread(DownloadEvent e) {
		// Only downloads of type 6 concern this list. A failed download (state -1) shows a toast
		// with its name, and its row goes back to the download label.
		if (e.getDownloadInfo().getDowntype() != 6)
			return;
		if (e.getDownloadInfo().getState() == -1)
			ToastUtils.showToastMessage(e.getDownloadInfo().getName() + " 下载失败...");
		notifyNotBookDownProgress(e.getDownloadInfo());
	}
}
