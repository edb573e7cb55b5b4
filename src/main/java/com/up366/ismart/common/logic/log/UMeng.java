/*
 * Sends usage-analytics events through MobclickAgent: callers pass one of the string constants
 * below as the event ID, optionally with a map of string attributes or an integer value. The three
 * sending methods share one cached Context, fetched from Up366Application's global context by the
 * first call that finds it unset, so no setup call is needed first. buyLog only prepares an
 * attribute map carrying the amount.
 */
package com.up366.ismart.common.logic.log;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.up366.ismart.Up366Application;

import java.util.HashMap;
import java.util.Map;

public class UMeng {

    /**
     * Each value is the event ID string passed as the event argument; the Java names exist only
     * for callers.
     */
    public static final String CLICK_SUBJECT_TAG = "click_subject_tag";
    public static final String CLICK_SUBJECT = "click_subject";
    public static final String CLICK_BOOK = "click_book";
    public static final String CLICK_CHAPTER = "click_chapter";
    public static final String CLICK_BACK_CATALOG = "click_back_catalog";
    public static final String CLICK_NEXT_CHAPTER = "click_next_chapter";

    public static final String BIG_AUDIO = "big_audio";
    public static final String BIG_AUDIO_PLAY = "big_audio_play";
    public static final String BIG_AUDIO_PAUSE = "big_audio_pause";
    public static final String BIG_AUDIO_LAST = "big_audio_last";
    public static final String BIG_AUDIO_NEXT = "big_audio_next";

    public static final String SMALL_AUDIO = "small_audio";
    public static final String SMALL_AUDIO_PLAY = "small_audio_play";
    public static final String SMALL_AUDIO_PAUSE = "small_audio_pause";

    public static final String LOGIN = "login";
    public static final String REGISTER = "register";
    public static final String LOGIN_BOOK = "login_book";
    public static final String LOGIN_ME = "login_me";
    public static final String REGISTER_BOOK = "register_book";
    public static final String REGISTER_ME = "register_me";

    public static final String USER_PHOTO = "user_photo";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String REGISTER_SUCCESS = "register_success";
    public static final String LOGIN_FAILED = "login_failed";
    public static final String REGISTER_FAILED = "register_failed";
    public static final String USER_PHOTO_SUCCESS = "user_photo_success";
    public static final String USER_PHOTO_FAILED = "user_photo_failed";


    public static final String USER_FIND_CLASS = "user_find_class";
    public static final String USER_CHANGE_CLASS = "user_change_class";
    public static final String USER_FIND_CLASS_YES = "user_find_class_yes";
    public static final String USER_FIND_CLASS_NO = "user_find_class_no";

    public static final String ENTER_SYXY = "enter_syxy";
    public static final String CLICK_VIEW_COURSE = "click_view_course";
    public static final String BUY_COURSE_SUCCESS = "buy_course_success";
    public static final String BUY_BOOK_SUCCESS = "buy_book_success";
    public static final String CLICK_DELETE_COURSE_BUTTON = "click_delete_course_button";
    public static final String CLICK_EDIT_COURSE_BUTTON = "click_edit_course_button";
    public static final String CLICK_DOWNLOAD_COURSE = "click_download_course";

    public static final String WATCH_COURSE = "watch_course";
    public static final String DO_BLANK_ANSWER = "do_blank_answer";
    public static final String VIEW_ANSWER = "view_answer";
    public static final String VIEW_TEXT = "view_text";
    public static final String DO_ANSWER = "do_answer";

    public static final String USER_MESSAGE_CENTER = "user_message_center";
    public static final String USER_MESSAGE_PAGE = "user_message_page";
    public static final String USER_MESSAGE_RE_READ = "user_message_re_read";
    public static final String USER_MESSAGE_FIRST_READ = "user_message_first_read";

    public static final String USER_MY_VOUCHER = "user_my_voucher";
    public static final String CLICK_BUY_COURSE = "click_buy_course";
    public static final String CLICK_BUY_BOOK = "click_buy_book";
    public static final String SELECT_COURSE = "select_course";
    public static final String CLICK_COURSE_ITEM = "click_course_item";
    public static final String UPDATE_TIP = "update_tip";
    public static final String UPDATE_CLICK = "update_click";
    public static final String UPDATE_DOWNLOAD = "update_download";
    public static final String UPDATE_DOWNLOAD_SUCCESS = "update_download_success";
    public static final String RECHARGE_SUCCESS = "recharge_success";
    public static final String CLICK_RECHARGE_BUTTON = "click_recharge_button";



    public static final String USER_INFO = "user_info";


    /**
     * Static and shared by every sending method; stays null until the first event, after which the
     * same Context is reused for the life of the process.
     */
    private static Context context;

    public static void newEvent(String event) {
        // Filled lazily on first use, so events can be sent from code that holds no Context of its
        // own.
        if (context == null) context = Up366Application.getGlobalContext();
        MobclickAgent.onEvent(context, event);
    }


    /**
     * Same as the single-argument form, but attaches the map entries as attribute key/value pairs
     * of the event.
     */
    public static void newEvent(String event, Map<String, String> map) {
        if (context == null) context = Up366Application.getGlobalContext();
        MobclickAgent.onEvent(context, event, map);
    }

    /**
     * Sends du as the numeric value of the event alongside the attributes, via
     * MobclickAgent.onEventValue.
     */
    public static void newEventValue(String event, Map<String, String> map, int du) {
        if (context == null) context = Up366Application.getGlobalContext();
        MobclickAgent.onEventValue(context, event, map, du);
    }

    public static void buyLog(int source, Map<String, String> map, double du){
        // A null map is replaced by a fresh one so the put below cannot fail; a non-null map
        // belongs to the caller and is modified in place.
        if(map==null)map = new HashMap<>();
        // The amount is stored as the text form of the double, e.g. 12.5 gives "12.5" and 30 gives
        // "30.0".
        map.put("amount", String.valueOf(du));
    }
}
