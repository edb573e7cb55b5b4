/*
 * A TreeChapterInfo stored in tree_chapter_info; it adds a medalState field that is @Transient,
 * starts at 0 and lives only in memory. The copy constructor lets a plain TreeChapterInfo be
 * turned into this type.
 */
package com.up366.ismart.flipbook.db;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "tree_chapter_info")
public class LDXChapter extends TreeChapterInfo {

    public LDXChapter() {
    }

    public LDXChapter(TreeChapterInfo treeChapterInfo) {
        super(treeChapterInfo);
    }


    private static final long serialVersionUID = 9071934746952177842L;

    @Transient
    private int medalState = 0;

    public int getMedalState() {
        return medalState;
    }

    public void setMedalState(int medalState) {
        this.medalState = medalState;
    }
}
