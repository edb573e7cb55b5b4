/*
 * Plain data for one book entry: id, page number, file, display name and catalog flag.
 */
package com.up366.ismart.flipbook.logic.speech.xmldata;

public class Pager {
    public String id;
    public int page;
    public String file;
    public String dispayName;
    public boolean isCatalog = false;

}
