/*
 * A TreeChapterInfo stored in market_book_tree_chapter_info, with a copy constructor from a plain
 * TreeChapterInfo.
 */
package com.up366.ismart.flipbook.db;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "market_book_tree_chapter_info")
public class MarketBookChapter extends TreeChapterInfo{


    public MarketBookChapter() {
    }

    public MarketBookChapter(TreeChapterInfo treeChapterInfo) {
        super(treeChapterInfo);
    }
}
