/*
 * Holds the event identifiers reported to the Umeng analytics SDK, plus static helpers that send
 * them through MobclickAgent. On first use each sender takes a Context from GB's callback and
 * keeps it in a static field, so later calls reuse it without asking again. buyLog puts a purchase
 * amount, as a string, into a map under the key amount.
 */
package com.up366.logic.common.logic.log;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.up366.common.global.GB;

import java.util.HashMap;
import java.util.Map;

public class UMeng {
    /**
     * Event ids passed as typeId. The string value, not the constant name, is what reaches
     * MobclickAgent, so changing a value changes the event key that gets recorded.
     */
    public static final String WATCH_COURSE = "watch_course";

    /**
     * Course, login, registration and purchase events.
     */
    public static final String CLICK_COURSE_ITEM = "click_course_item";
    public static final String LOGIN_BOOK = "login_book";
    public static final String LOGIN_ME = "login_me";
    public static final String REGISTER_BOOK = "register_book";
    public static final String REGISTER_ME = "register_me";
    public static final String BUY_BOOK_SUCCESS = "buy_book_success";
    public static final String BUY_COURSE_SUCCESS = "buy_course_success";

    /**
     * Update-flow events and audio player controls; each audio group has its own play, pause and
     * step ids.
     */
    public static final String UPDATE_TIP = "update_tip";
    public static final String UPDATE_CLICK = "update_click";
    public static final String UPDATE_DOWNLOAD_SUCCESS = "update_download_success";
    public static final String UPDATE_DOWNLOAD = "update_download";
    public static final String ENTER_SYXY = "enter_syxy";
    public static final String BOOK = "book";
    public static final String SMALL_AUDIO = "small_audio";
    public static final String SMALL_AUDIO_PLAY = "small_audio_play";
    public static final String SMALL_AUDIO_PAUSE = "small_audio_pause";
    public static final String BIG_AUDIO = "big_audio";
    public static final String BIG_AUDIO_PLAY = "big_audio_play";
    public static final String BIG_AUDIO_PAUSE = "big_audio_pause";
    public static final String BIG_AUDIO_LAST = "big_audio_last";
    public static final String BIG_AUDIO_NEXT = "big_audio_next";

    /**
     * User profile, class binding, message centre and voucher events.
     */
    public static final String USER_INFO = "user_info"; /* 用户信息页 */
    public static final String USER_PHOTO = "user_photo"; /* 用户头像页 */
    public static final String USER_PHOTO_SUCCESS = "user_photo_success"; /* 用户头像修改成功 */
    public static final String USER_PHOTO_FAILED = "user_photo_failed"; /* 用户头像页修改失败 */
    public static final String USER_FIND_CLASS = "user_find_class"; /* 二次绑班找回页面 */
    public static final String USER_FIND_CLASS_YES = "user_find_class_yes"; /* 能找到所有班级点击数 */
    public static final String USER_FIND_CLASS_NO = "user_find_class_no"; /* 不能找到所有班级点击数 */
    public static final String USER_CHANGE_CLASS = "user_change_class"; /* 修改班级页面 */
    public static final String USER_MESSAGE_CENTER = "user_message_center"; /* 消息中心页面 */
    public static final String USER_MESSAGE_PAGE = "user_message_page"; /* 消息详情页面 */
    public static final String USER_MESSAGE_FIRST_READ = "user_message_first_read"; /* 第一次查看数 */
    public static final String USER_MESSAGE_RE_READ = "user_message_re_read"; /* 第n次查看数*/
    public static final String USER_MY_VOUCHER = "user_my_voucher"; /* 我的代金券节点数 */



    /** 首页，删除当前课程 */
    public static final String CLICK_DELETE_COURSE_BUTTON = "click_delete_course_button";
    /** 首页，编辑课程按钮 */
    public static final String CLICK_EDIT_COURSE_BUTTON = "click_edit_course_button";
    /** 首页，购买课程按钮 */
    public static final String CLICK_BUY_COURSE = "click_buy_course";
    /** 首页，选择课程 */
    public static final String SELECT_COURSE = "select_course";

    /** 首页，点击课程下载文件按钮 */
    public static final String CLICK_DOWNLOAD_COURSE = "click_download_course";
    /** 首页，查看课程详情按钮 */
    public static final String CLICK_VIEW_COURSE = "click_view_course";

    /** 课程详情，点击单元标签 */
    public static final String CLICK_SUBJECT = "click_subject";
    /** 课程详情，点击单元中的标签按钮 */
    public static final String CLICK_SUBJECT_TAG = "click_subject_tag";
    /** 课程详情，进入目录页面 */
    public static final String CLICK_BACK_CATALOG = "click_back_catalog";
    /** 课程详情，点击课中教学章节 */
    public static final String CLICK_CHAPTER = "click_chapter";
    /** 学书页，点击购书按钮 */
    public static final String CLICK_BUY_BOOK = "click_buy_book";
    /** 学书页，点击充值按钮 */
    public static final String CLICK_RECHARGE_BUTTON = "click_recharge_button";
    /** 点击充值成功 */
    public static final String RECHARGE_SUCCESS = "recharge_success" ;
    /** 阅读正文事件 */
    public static final String VIEW_TEXT = "view_text";
    /** 查看答案 */
    public static final String VIEW_ANSWER = "view_answer";
    /** 作答解析 */
    public static final String DO_ANSWER = "do_answer" ;
    /** 每个空的答案 */
    public static final String DO_BLANK_ANSWER = "do_blank_answer" ;
    /** 我的页面，点击书籍按钮 */
    public static final String CLICK_BOOK = "click_book";
    /** 点击下一章节 */
    public static final String CLICK_NEXT_CHAPTER = "click_next_chapter";
    /** 登录 */
    public static final String LOGIN = "login";
    /** 登录成功 */
    public static final String LOGIN_SUCCESS = "login_success";
    /** 登录失败 */
    public static final String LOGIN_FAILED = "login_failed";
    /** 注册 */
    public static final String REGISTER = "register";
    /** 注册成功 */
    public static final String REGISTER_SUCCESS = "register_success";
    /** 注册失败 */
    public static final String REGISTER_FAILED = "register_failed";
    /** 自主学习交卷 */
    public static final String SUBMIT_TASK = "submin_task";


    /**
     * Cached context, filled on the first send and never cleared, so every later event uses the
     * same one.
     */
    private static Context context;

    /**
     * Records one occurrence of the event with no attributes.
     */
    public static void newEvent(String typeId) {
        if (context == null) {
            context = GB.getCallBack().getContext();
        }
        MobclickAgent.onEvent(context, typeId);
    }

    /**
     * Sends the event together with the string attributes in map.
     */
    public static void newEvent(String typeId, Map<String, String> map) {
        if (context == null) {
            context = GB.getCallBack().getContext();
        }
        MobclickAgent.onEvent(context, typeId, map);
    }

    /**
     * Like the attribute version of newEvent, but du is passed to onEventValue as the event's
     * numeric value.
     */
    public static void newEventValue(String typeId, Map<String, String> map, int du) {
        if (context == null) {
            context = GB.getCallBack().getContext();
        }
        MobclickAgent.onEventValue(context, typeId, map, du);
    }

    public static void buyLog(int statisticsId,Map<String,String> map, double amount){
        // When map is null a new HashMap is used; otherwise the caller's own map is changed in
        // place.
        Map<String,String> map12 = null;

        if(map == null){
            map12 = new HashMap<>();
        }else {
            map12 = map;
        }

        // The amount is stored as its decimal string, so 12.5 becomes "12.5" and 10 becomes
        // "10.0".
        map12.put("amount",String.valueOf(amount));
    }

}
