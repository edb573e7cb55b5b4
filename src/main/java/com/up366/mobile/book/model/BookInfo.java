package com.up366.mobile.book.model;

/**
 * 图书相关常量
 */
public class BookInfo {

    /**
     * 市场入口的课程id标记
     */
    public final static int COURSE_ID_MARKET = -1;
    /**
     * 类型:标准（个人）
     */
    public final static int TYPE_STANDARD = 1;
    /**
     * 类型:校本
     */
    public final static int TYPE_SCHOOL = 2;

    /**
     * 是否已购买
     */
    public final static int HAS_BUY = 1;
    /**
     * 是否未购买
     */
    public final static int NO_BUY = 0;

    /**
     * 包类型:L
     */
    public final static int PACK_TYPE_L = 1;
    /**
     * 包类型:v+L
     */
    public final static int PACK_TYPE_VLS = 2;
    /**
     * 包类型:S
     */
    public final static int PACK_TYPE_S = 3;
    /**
     * 包类型:L(单个ldx)
     */
    public final static int PACK_TYPE_LDX = 4;


    /**
     * 包类型:LS
     */
    public static final int PACK_TYPE_LS = 5;
    /**
     * 包类型:GJS
     */
    public static final int PACK_TYPE_GJS = 6;

    /**
     * 在书架
     */
    public static final int SHELF_YES = 1;

    /**
     * 不在书架
     */
    public static final int SHELF_NO = 0;
}
