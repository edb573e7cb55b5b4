/*
 * Event that carries a catalog page, a page number and an int range for opening study.
 */
package com.up366.mobile.common.event;

import android.support.annotation.NonNull;

import com.up366.mobile.book.model.CatalogPage;

public class BookOpenStudy {
    private final CatalogPage catalogPage;
    private int pageNo;
    private int[] range;
    /**
     * The range array is stored as given, not copied, so later changes by the caller show through
     * getRange.
     */
    public BookOpenStudy(@NonNull CatalogPage catalogPage, int pageNo, @NonNull int[] range) {
            this.catalogPage = catalogPage;
            this.pageNo = pageNo;
            this.range = range;
    }
    public CatalogPage getCatalogPage() { return catalogPage; }
    public int getPageNo() { return pageNo; }
    public int[] getRange() { return range; }
}
