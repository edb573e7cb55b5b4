/*
 * Adapter for the speech-book catalog built by ParseNodeUtil. It draws each visible node as a tree
 * row with connecting lines and a right-hand state widget, toggles expansion on click, offers to
 * delete downloaded files on long press, and reacts to download events. Chapter rows register
 * their holder in ctrlMap by page id, so a download event redraws just that row. setNotbookList
 * must run before the list is drawn, since the depth -2 row returns the header view given there.
 * After a deletion, states are rebuilt through ParseNodeUtil and the whole list is redrawn.
 */
package com.up366.ismart.flipbook.ui.speech.chapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.SpeechPagerAdapterNotify;
import com.up366.ismart.common.utils.CuDialog;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.flipbook.logic.speech.SpeechFileHelper;
import com.up366.ismart.flipbook.logic.speech.xmldata.SpeechBook;
import com.up366.ismart.flipbook.ui.speech.views.SpeechItemTextView;
import com.up366.ismart.flipbook.ui.speech.views.SpeechItemView;
import com.up366.ismart.flipbook.ui.speech.views.SpeechProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechCatalogAdapter extends BaseAdapter {
	/**
	 * Maps a chapter page id to the holder last bound to it. A recycled holder also stays under
	 * its old id, so notifyNotBookDownProgress checks the holder's current page id before using
	 * it.
	 */
	private final Map<String, SpeechCatalogHolder> ctrlMap = new HashMap<>();
	private final LayoutInflater inflater;
	private Context context;
	/**
	 * Time of the last progress redraw, in milliseconds, used to throttle download events.
	 */
	long lastUpdateTime = 0;

	public SpeechCatalogAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private List<TreeNode<SpeechBook.Page>> treeNodeList = new ArrayList<>();

	@Override
	public int getCount() {
		return treeNodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return treeNodeList.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

    @SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
        View retView;
		final TreeNode<SpeechBook.Page> node = treeNodeList.get(position);
		// Row ids mark the view kind: -1 is the header view and 0 is a blank GONE placeholder for
		// hidden nodes. Only views with other ids are reused as inflated rows.
		if (node.deep == -2) {
            retView = headView;
        } else if (!node.isVisible()) {
			// A hidden node reuses the placeholder, or makes a new one when given nothing or a
			// view with id -1. An inflated row passed in is kept but hidden.
			if (view == null || view.getId() == -1) {
				view = new View(context);
				view.setId(0);
				view.setVisibility(View.GONE);
			}
			if (view.getId() != 0) {
				SpeechCatalogHolder holder = (SpeechCatalogHolder) view.getTag();
				holder.page = node.obj;
				holder.itemLayout.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
			}
		    retView = view;
		} else {
			SpeechCatalogHolder holder;
			if (view == null || view.getId() == 0 || view.getId() == -1) {
				view = inflater.inflate(R.layout.speech_catalog_item, null);
				holder = new SpeechCatalogHolder(view);
				view.setTag(holder);
			} else {
				holder = (SpeechCatalogHolder) view.getTag();
			}
			view.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.page = node.obj;
			holder.node = node;

			// Depths -1 to 2 map to levels 0 to 3 for drawing the row.
			int chapterLevel = holder.node.deep + 1;
			boolean isExpend = holder.node.isExpand;
			boolean hasSub = node.hasSub;
			boolean isHead = node.isHead;
			boolean isEnd = node.isEnd;
			holder.titleBg.setChapterMode(chapterLevel, isExpend, hasSub, isHead, isEnd);
			holder.title.setChapterMode(chapterLevel);
			// Line mode follows the next visible node. It is 0 at the end or before a catalog or
			// chapter row, 1 from a chapter into a unit, 2 into a unit from a deeper row or from a
			// unit into depth 2, and 3 between depth 2 rows. For example, a chapter (depth 0)
			// followed by a visible unit (depth 1) gives 1.
			int lineMode = 0;
			TreeNode<SpeechBook.Page> n = node.nextVisibleNode();
			if (n == null) {
				lineMode = 0;
			} else if (n.deep == -1) {
				lineMode = 0;
			} else if (n.deep == 0) {
				lineMode = 0;
			} else if (n.deep == 1) {
				if (node.deep == 0) {
					lineMode = 1;
				} else if (node.deep == 1) {
					lineMode = 2;
				} else {
					lineMode = 2;
				}
			} else if (n.deep == 2) {
				if (node.deep == 1) {
					lineMode = 2;
				} else if (node.deep == 2) {
					lineMode = 3;
				} else {
					lineMode = 0;
				}
			}
            holder.titleBg.setLineMode(lineMode);
			holder.title.setText(node.obj.dispayName);
			holder.hideAllRightViews();
			// The catalog row shows download-all, disabled once every bought chapter is done.
			// Chapter pages show their download state, and other pages show the done mark.
			if ("-1".equals(node.obj.id)) {
				holder.downAll.setVisibility(View.VISIBLE);
				if (SpeechChapterActivity.book.allDownOver) {
                    holder.downAll.setEnabled(false);
                } else {
                    holder.downAll.setEnabled(true);
                }
			} else if(holder.page.isChapter) {
				ctrlMap.put(holder.page.id, holder);
                initDownState(holder);
            } else {
                holder.downOver.setVisibility(View.VISIBLE);
            }
            retView = view;
        }
		return retView;
	}

    private View headView;
    /**
     * A null list keeps the current one. The header gets id -1 and list-item layout params, so
     * getView can tell it apart and the list can hold it.
     */
    public void setNotbookList(List<TreeNode<SpeechBook.Page>> treeNodeList, View headView) {
        if (treeNodeList != null) {
			this.treeNodeList = treeNodeList;
		}
        this.headView = headView;
        this.headView.setId(-1);
        ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.headView.setLayoutParams(params);
        notifyDataSetChanged();
    }
	
	/**
	 * Flips the node's expansion flag and redraws the whole list; getView then asks each node's
	 * isVisible whether to draw it.
	 */
	public void onItemClick(int position) {
		TreeNode<SpeechBook.Page> node = treeNodeList.get(position);
		node.isExpand = !node.isExpand;
		notifyDataSetChanged();
	}

	// 列表刷新
	private void notifyNotBookDownProgress(DownloadInfo info) {
		lastUpdateTime = TimeUtils.getCurrentTimeInMillSeconds();
		SpeechCatalogHolder item = ctrlMap.get(info.getKey());
		if (item != null && info.getKey().equals(item.page.id)) {
			item.page.setDownState(info.getState());
			item.page.setDownPercent(info.getDownPercent());
			item.page.setUnzipPercent(info.getCompressPercent());
			initDownState(item);
		}
	}

	/**
	 * An update mark takes priority over download state. Tapping it clears the flag and posts
	 * SpeechPagerAdapterNotify with a chapter id: the page's own id for a chapter, otherwise its
	 * pId. Without an update, the listener is removed and the state picks the widget.
	 */
	private void initDownState(SpeechCatalogHolder holder) {
		holder.hideAllRightViews();
		final SpeechBook.Page page = holder.page;
        int chapterDownStatus = page.getDownState();
		if (page.isUpdate()) {
            holder.update.setVisibility(View.VISIBLE);
            holder.update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String chapterId = page.pId;
					if (page.isChapter) {
						chapterId = page.id;
					}
					page.setUpdate(false);
					EventBusUtils.post(new SpeechPagerAdapterNotify(chapterId, 1));
				}
			});
		} else {
            holder.update.setOnClickListener(null);
            switch (chapterDownStatus) {
                // States -1 and 0 show the not-downloaded mark.
                case -1:
                case 0:
                    holder.noDown.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.downTip.setText("等待");
                    holder.downTip.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.progress.setProgress(page.getDownPercent());// 下载进度
                    holder.progress.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Unzip progress is shifted up by 100 so it continues past download progress
                    // on the same bar; for example, 30% unzipped is passed as 130.
                    holder.progress.setProgress(page.getUnzipPercent() + 100);// 解压进度
                    holder.progress.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.downOver.setVisibility(View.VISIBLE);
                    break;
				default:
					// A state outside -1 to 4 only shows a toast.
					ToastUtils.showToastMessage("??? initDownState : " + chapterDownStatus);
					break;
            }
        }
	}
	
	/**
	 * One dialog, built on first use and reused for every delete prompt.
	 */
	private CuDialog dialog;

	class SpeechCatalogHolder {
		@ViewInject(R.id.speech_item_layout)
		View itemLayout;
		
		// text layout
		@ViewInject(R.id.sci_text_bg)
		SpeechItemView titleBg;
		
		@ViewInject(R.id.sci_text)
		SpeechItemTextView title;
		
		// tip view
		@ViewInject(R.id.sci_down_tip)
		TextView downTip;

		// right views
		@ViewInject(R.id.sci_update)
		View update;
		@ViewInject(R.id.sci_down_all)
		View downAll;
		@ViewInject(R.id.sci_down_right_o)
		View downOver;
		@ViewInject(R.id.sci_down_right_n)
		View noDown;
		@ViewInject(R.id.sci_progress)
		SpeechProgressView progress;

		public TreeNode<SpeechBook.Page> node;
		SpeechBook.Page page;

		public SpeechCatalogHolder(View view) {
			ViewUtils.inject(this, view);
		}

		public void hideAllRightViews() {
			downAll.setVisibility(View.GONE);
			downTip.setVisibility(View.GONE);
			downOver.setVisibility(View.GONE);
			noDown.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
		}
	}

	// 长按删除处理
	public void onItemLongClick(int position) {
		TreeNode<SpeechBook.Page> node = treeNodeList.get(position);
		String chapterDir = null;
		if (node.obj.getDownState() == 4) {
			if (node.obj.isChapter) {
				chapterDir = SpeechFileHelper.getUnitPath(SpeechChapterActivity.book.bookId, node.obj.id);
			} else if (!node.hasSub) { // 子节点，添加parent > child挨个遍历
				TreeNode<SpeechBook.Page> p = node.parent;
				do {
					if (p == null) {
						break;
					}
					if (p.obj.isChapter) {
						chapterDir = SpeechFileHelper.getUnitPath(SpeechChapterActivity.book.bookId, p.obj.id);
					} else {
						p = p.parent;
					}
				} while (chapterDir == null);
			} else {
				StringBuilder builder = new StringBuilder();
				parseChapterIds(node.obj.pages, builder);
				showDelDialog("删除本章", builder.toString());
			}
			if (chapterDir != null) {
				showDelDialog("删除本节", chapterDir);
			}
		}
	}

	/**
	 * Appends each chapter's unit path followed by a comma, depth first through nested pages.
	 */
	private void parseChapterIds(List<SpeechBook.Page> pages, StringBuilder builder) {
		for (SpeechBook.Page page : pages) {
			if (page.isChapter) {
				builder.append(SpeechFileHelper.getUnitPath(SpeechChapterActivity.book.bookId, page.id) + ",");
			}
			parseChapterIds(page.pages, builder);
		}
	}

	private void showDelDialog(String title, final String dir) {
		if (dialog == null) {
			dialog = new CuDialog(context).create(R.layout.dialog_ok_cancle);
		}
		dialog.setText(R.id.dialog_d_f_msg, title);
		// The listener is replaced on every call, so OK acts on the latest dir. Paths are split on
		// commas, and String.split drops the empty entry after the last comma. Only paths that
		// exist are deleted, and states are rebuilt only if something was deleted.
		dialog.setOnClickListener(new int[] { R.id.dialog_d_f_ok, R.id.dialog_d_f_cancel }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasDel = false;
				switch (v.getId()) {
				case R.id.dialog_d_f_cancel:
					break;

				case R.id.dialog_d_f_ok:
					String[] dirs = dir.split(",");
					for (String d : dirs) {
						if (FileHelper.isFileExists(d)) {
							FileHelper.deleteDir(d);
							hasDel = true;
						}
					}
					if (hasDel) {
						ToastUtils.showToastMessage("文件已删除");
						refreshDownAndBuyState();
					}
					break;
                default:
                    break;
				}

			}
		});
		// Show is skipped when the dialog is already up; its text and listener have still been
		// replaced above.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Recomputes buy and download state for the current list on the caller's thread, then redraws.
	 */
	public void refreshDownAndBuyState() {
		ParseNodeUtil.refreshDownAndBuyState(SpeechChapterActivity.book, treeNodeList);
		notifyDataSetChanged();
	}

	/** 下载事件处理 **/
	public void onEventMainThread(DownloadEvent e) {
		// Only download type 6 is handled here; a failure (-1) shows a toast with the download's
		// name.
		if (e.getDownloadInfo().getDowntype() == 6) {
			if (e.getDownloadInfo().getState() == -1) {
				ToastUtils.showToastMessage("" + e.getDownloadInfo().getName() + " 下载失败...");
			}
			
			// Progress redraws are limited to one per 100 ms, but state 4 always redraws so the
			// finished state is not dropped.
			if (TimeUtils.getCurrentTimeInMillSeconds() - lastUpdateTime > 100 ) {
				// 增加延迟，防止无意义的刷新
				notifyNotBookDownProgress(e.getDownloadInfo());
			}
			if (e.getDownloadInfo().getState() == 4) { // 下载完成
				notifyNotBookDownProgress(e.getDownloadInfo());
			}

		}
	}
}
