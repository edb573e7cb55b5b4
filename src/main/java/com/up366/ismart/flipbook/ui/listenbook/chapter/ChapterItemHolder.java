/*
 * Holds the views of one catalog row, bound by ViewUtils.inject from the row's view, plus the
 * chapter that row currently shows. Its public fields are read and assigned directly by the code
 * that fills the rows.
 */
package com.up366.ismart.flipbook.ui.listenbook.chapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.ismart.R;
import com.up366.ismart.flipbook.db.TreeChapterInfo;

public class ChapterItemHolder {

    @ViewInject(R.id.catalog_list_item_normal_content)
    public View normalContent;
    @ViewInject(R.id.catalog_list_item_report_content)
    public View reportContent;
    @ViewInject(R.id.catalog_list_item_progress)
    public ProgressBar progressBar;
    @ViewInject(R.id.catalog_list_item_download_button)
    public TextView downText;
    @ViewInject(R.id.catalog_list_item_state)
    public ImageView statePic;
    @ViewInject(R.id.catalog_list_item_chapter_name)
    public TextView chapterName;
    @ViewInject(R.id.catalog_list_item_lock_icon)
    public ImageView lockIcon;

    /**
     * Not injected; it stays null until assigned from outside this class.
     */
    public TreeChapterInfo chaptersBean;

    /**
     * Leaves every view field null, since no injection runs.
     */
    public ChapterItemHolder() {
    }
    
    public ChapterItemHolder(View convertView) {
        // Each annotated field is looked up by its id inside convertView.
        ViewUtils.inject(this, convertView);
    }
}
