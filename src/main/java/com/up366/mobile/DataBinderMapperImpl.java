/*
 * Maps this app's Android layout resource ids and root-view tags to their data-binding classes, as
 * a DataBinderMapper subclass. A getDataBinder call first turns the resource id into a dense
 * internal number from 1 to 93 through INTERNAL_LAYOUT_ID_LOOKUP and rejects a root view with no
 * tag. It then picks one of two switch helpers by the block of 50 that number falls in, and the
 * matching case checks the tag string before building the binding. getLayoutId goes the other way,
 * from a tag string to a resource id, and convertBrIdToString turns a small property id into its
 * name. All tables are static, filled once at class initialization and only read afterwards.
 */
package com.up366.mobile;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.up366.mobile.databinding.ActivityActiveBookBindingImpl;
import com.up366.mobile.databinding.ActivityMainBindingImpl;
import com.up366.mobile.databinding.ActivityNotificationSettingBindingImpl;
import com.up366.mobile.databinding.ActivityWrongnoteBindingImpl;
import com.up366.mobile.databinding.ActivityWrongnoteDetailBindingImpl;
import com.up366.mobile.databinding.AnswerVideoViewLayoutBindingImpl;
import com.up366.mobile.databinding.BookCatalogFragmentLayoutBindingImpl;
import com.up366.mobile.databinding.BookChapterHeadLayoutBindingImpl;
import com.up366.mobile.databinding.BookChapterItemLayoutBindingImpl;
import com.up366.mobile.databinding.BookHtmlChapterContentFragmentLayoutBindingImpl;
import com.up366.mobile.databinding.BookStudyV1FragmentLayoutBindingImpl;
import com.up366.mobile.databinding.BookStudyV4FragmentLayoutBindingImpl;
import com.up366.mobile.databinding.BookStudyV6FragmentLayoutBindingImpl;
import com.up366.mobile.databinding.BookTypeSelectorViewLayoutBindingImpl;
import com.up366.mobile.databinding.BookTypeSelectorViewLayoutStageItemBindingImpl;
import com.up366.mobile.databinding.BottomMenuViewLayoutBindingImpl;
import com.up366.mobile.databinding.CommonQuestionActivityLayoutBindingImpl;
import com.up366.mobile.databinding.ContentDownloadFragmentLayoutBindingImpl;
import com.up366.mobile.databinding.CountBookDetailLayoutBindingImpl;
import com.up366.mobile.databinding.CountFragmentBindingImpl;
import com.up366.mobile.databinding.CountGradeOrderLayoutBindingImpl;
import com.up366.mobile.databinding.CountMainLayoutBindingImpl;
import com.up366.mobile.databinding.CountProgressQuestionBindingImpl;
import com.up366.mobile.databinding.CountUnitMainLayoutBindingImpl;
import com.up366.mobile.databinding.CourseActivityFragmentBindingImpl;
import com.up366.mobile.databinding.CourseActivityShowActivityBindingImpl;
import com.up366.mobile.databinding.CourseActivityVoteActivityBindingImpl;
import com.up366.mobile.databinding.CourseActivityVotePeopleActivityBindingImpl;
import com.up366.mobile.databinding.CourseBookFragmentLayoutBindingImpl;
import com.up366.mobile.databinding.CourseBookViewLayoutBindingImpl;
import com.up366.mobile.databinding.CourseExternalBookViewLayoutBindingImpl;
import com.up366.mobile.databinding.CourseHomeworkFragmentBindingImpl;
import com.up366.mobile.databinding.CourseHomeworkListItemViewBindingImpl;
import com.up366.mobile.databinding.CourseMainActivityBindingImpl;
import com.up366.mobile.databinding.CourseMainFragmentLayoutBindingImpl;
import com.up366.mobile.databinding.CourseMainTabViewLayoutBindingImpl;
import com.up366.mobile.databinding.CourseNoBookViewLayoutBindingImpl;
import com.up366.mobile.databinding.CourseQuestionAskActivityBindingImpl;
import com.up366.mobile.databinding.CourseQuestionFragmentBindingImpl;
import com.up366.mobile.databinding.CourseQuestionReplayActivityBindingImpl;
import com.up366.mobile.databinding.DialogAppNotificationLayoutBindingImpl;
import com.up366.mobile.databinding.DialogBookSelectItemViewBindingImpl;
import com.up366.mobile.databinding.DialogDownloadLayoutBindingImpl;
import com.up366.mobile.databinding.DialogLoginTipBindingImpl;
import com.up366.mobile.databinding.HtmlBookActivityMainBindingImpl;
import com.up366.mobile.databinding.HtmlCountContentBindingImpl;
import com.up366.mobile.databinding.HtmlExerciseContentBindingImpl;
import com.up366.mobile.databinding.LoginActivityBindingImpl;
import com.up366.mobile.databinding.MainBottomViewLayoutBindingImpl;
import com.up366.mobile.databinding.MarketAdapterHeaderBindingImpl;
import com.up366.mobile.databinding.MarketMainFragmentLayoutBindingImpl;
import com.up366.mobile.databinding.MarketProductActivityLayoutBindingImpl;
import com.up366.mobile.databinding.MylabDashboardLayoutBindingImpl;
import com.up366.mobile.databinding.MylabLayoutBindingImpl;
import com.up366.mobile.databinding.MylabSelectQuestionLayoutBindingImpl;
import com.up366.mobile.databinding.PayTypeItemViewBindingImpl;
import com.up366.mobile.databinding.QuestionAskPeopleActivityBindingImpl;
import com.up366.mobile.databinding.QuestionTextActivityContentBindingImpl;
import com.up366.mobile.databinding.RefreshUpViewBindingImpl;
import com.up366.mobile.databinding.RegisterActivityForWechatLayoutBindingImpl;
import com.up366.mobile.databinding.RegisterActivityLayoutBindingImpl;
import com.up366.mobile.databinding.ResetPasswordLayoutBindingImpl;
import com.up366.mobile.databinding.SettingActivityLayoutBindingImpl;
import com.up366.mobile.databinding.SettingItemViewLayoutBindingImpl;
import com.up366.mobile.databinding.SplashActivityBindingImpl;
import com.up366.mobile.databinding.TitleBarViewLayoutBindingImpl;
import com.up366.mobile.databinding.TitleviewDropdownLayoutArrowBindingImpl;
import com.up366.mobile.databinding.TitleviewDropdownLayoutBindingImpl;
import com.up366.mobile.databinding.UserAttentionPublicActivityBindingImpl;
import com.up366.mobile.databinding.UserBuyActivityLayoutBindingImpl;
import com.up366.mobile.databinding.UserCourseManagerItemViewBindingImpl;
import com.up366.mobile.databinding.UserCourseManagerLayoutBindingImpl;
import com.up366.mobile.databinding.UserFeedbackActivityLayoutBindingImpl;
import com.up366.mobile.databinding.UserInfoActivityLayoutBindingImpl;
import com.up366.mobile.databinding.UserInfoItemViewBindingImpl;
import com.up366.mobile.databinding.UserMainFragmentLayoutBindingImpl;
import com.up366.mobile.databinding.UserMessageActivityLayoutBindingImpl;
import com.up366.mobile.databinding.UserMessageDetailActivityLayoutBindingImpl;
import com.up366.mobile.databinding.UserMessageItemViewBindingImpl;
import com.up366.mobile.databinding.UserOrderActivityLayoutBindingImpl;
import com.up366.mobile.databinding.UserOrderItemFooterViewBindingImpl;
import com.up366.mobile.databinding.UserPayAcivityLayoutBindingImpl;
import com.up366.mobile.databinding.V1ExerciseChapterPlayViewLayoutBindingImpl;
import com.up366.mobile.databinding.V1ExerciseHeadPagerViewLayoutBindingImpl;
import com.up366.mobile.databinding.V1ExerciseQuestionViewLayoutBindingImpl;
import com.up366.mobile.databinding.V1ExerciseViewLayoutBindingImpl;
import com.up366.mobile.databinding.V1WellDownViewLayoutBindingImpl;
import com.up366.mobile.databinding.V4ExerciseViewLayoutBindingImpl;
import com.up366.mobile.databinding.V6ExerciseViewLayoutBindingImpl;
import com.up366.mobile.databinding.ViewHelpFeedbackItemBindingImpl;
import com.up366.mobile.databinding.WordNoteDetailListBindingImpl;
import com.up366.mobile.databinding.WordNoteFromListBindingImpl;
import com.up366.mobile.databinding.WordNoteRankListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each layout this mapper serves appears in four parallel tables that must agree: a LAYOUT_
 * constant, an INTERNAL_LAYOUT_ID_LOOKUP entry, a case in the helper that owns its block, and an
 * InnerLayoutIdLookup entry keyed by its tag. A layout missing from any of them fails at bind
 * time. For example, a constant that has a lookup entry but no case drops out of its helper's
 * switch, and getDataBinder then returns null for a layout it does know.
 */
@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder reads 0 as "not a layout of this mapper". A layout numbered 0 could never be
   * told apart from an unknown resource id. The numbers run from 1 to 93 with no gaps and follow
   * the alphabetical order of the layout names.
   */
  private static final int LAYOUT_ACTIVITYACTIVEBOOK = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONSETTING = 3;

  private static final int LAYOUT_ACTIVITYWRONGNOTE = 4;

  private static final int LAYOUT_ACTIVITYWRONGNOTEDETAIL = 5;

  private static final int LAYOUT_ANSWERVIDEOVIEWLAYOUT = 6;

  private static final int LAYOUT_BOOKCATALOGFRAGMENTLAYOUT = 7;

  private static final int LAYOUT_BOOKCHAPTERHEADLAYOUT = 8;

  private static final int LAYOUT_BOOKCHAPTERITEMLAYOUT = 9;

  private static final int LAYOUT_BOOKHTMLCHAPTERCONTENTFRAGMENTLAYOUT = 10;

  private static final int LAYOUT_BOOKSTUDYV1FRAGMENTLAYOUT = 11;

  private static final int LAYOUT_BOOKSTUDYV4FRAGMENTLAYOUT = 12;

  private static final int LAYOUT_BOOKSTUDYV6FRAGMENTLAYOUT = 13;

  private static final int LAYOUT_BOOKTYPESELECTORVIEWLAYOUT = 14;

  private static final int LAYOUT_BOOKTYPESELECTORVIEWLAYOUTSTAGEITEM = 15;

  private static final int LAYOUT_BOTTOMMENUVIEWLAYOUT = 16;

  private static final int LAYOUT_COMMONQUESTIONACTIVITYLAYOUT = 17;

  private static final int LAYOUT_CONTENTDOWNLOADFRAGMENTLAYOUT = 18;

  private static final int LAYOUT_COUNTBOOKDETAILLAYOUT = 19;

  private static final int LAYOUT_COUNTFRAGMENT = 20;

  private static final int LAYOUT_COUNTGRADEORDERLAYOUT = 21;

  private static final int LAYOUT_COUNTMAINLAYOUT = 22;

  private static final int LAYOUT_COUNTPROGRESSQUESTION = 23;

  private static final int LAYOUT_COUNTUNITMAINLAYOUT = 24;

  private static final int LAYOUT_COURSEACTIVITYFRAGMENT = 25;

  private static final int LAYOUT_COURSEACTIVITYSHOWACTIVITY = 26;

  private static final int LAYOUT_COURSEACTIVITYVOTEACTIVITY = 27;

  private static final int LAYOUT_COURSEACTIVITYVOTEPEOPLEACTIVITY = 28;

  private static final int LAYOUT_COURSEBOOKFRAGMENTLAYOUT = 29;

  private static final int LAYOUT_COURSEBOOKVIEWLAYOUT = 30;

  private static final int LAYOUT_COURSEEXTERNALBOOKVIEWLAYOUT = 31;

  private static final int LAYOUT_COURSEHOMEWORKFRAGMENT = 32;

  private static final int LAYOUT_COURSEHOMEWORKLISTITEMVIEW = 33;

  private static final int LAYOUT_COURSEMAINACTIVITY = 34;

  private static final int LAYOUT_COURSEMAINFRAGMENTLAYOUT = 35;

  private static final int LAYOUT_COURSEMAINTABVIEWLAYOUT = 36;

  private static final int LAYOUT_COURSENOBOOKVIEWLAYOUT = 37;

  private static final int LAYOUT_COURSEQUESTIONASKACTIVITY = 38;

  private static final int LAYOUT_COURSEQUESTIONFRAGMENT = 39;

  private static final int LAYOUT_COURSEQUESTIONREPLAYACTIVITY = 40;

  private static final int LAYOUT_DIALOGAPPNOTIFICATIONLAYOUT = 41;

  private static final int LAYOUT_DIALOGBOOKSELECTITEMVIEW = 42;

  private static final int LAYOUT_DIALOGDOWNLOADLAYOUT = 43;

  private static final int LAYOUT_DIALOGLOGINTIP = 44;

  private static final int LAYOUT_HTMLBOOKACTIVITYMAIN = 45;

  private static final int LAYOUT_HTMLCOUNTCONTENT = 46;

  private static final int LAYOUT_HTMLEXERCISECONTENT = 47;

  private static final int LAYOUT_LOGINACTIVITY = 48;

  private static final int LAYOUT_MAINBOTTOMVIEWLAYOUT = 49;

  /**
   * Number 50 is the last one served by internalGetViewDataBinding0, since (50 - 1) / 50 = 0 in
   * integer division. If it were renumbered to 51 or more, getDataBinder would send it to the
   * second helper, which has no case for it, and would return null for this layout.
   */
  private static final int LAYOUT_MARKETADAPTERHEADER = 50;

  /**
   * Number 51 opens the second block: (51 - 1) / 50 = 1, so getDataBinder sends it to
   * internalGetViewDataBinding1, which is where its case sits.
   */
  private static final int LAYOUT_MARKETMAINFRAGMENTLAYOUT = 51;

  private static final int LAYOUT_MARKETPRODUCTACTIVITYLAYOUT = 52;

  private static final int LAYOUT_MYLABDASHBOARDLAYOUT = 53;

  private static final int LAYOUT_MYLABLAYOUT = 54;

  private static final int LAYOUT_MYLABSELECTQUESTIONLAYOUT = 55;

  private static final int LAYOUT_PAYTYPEITEMVIEW = 56;

  private static final int LAYOUT_QUESTIONASKPEOPLEACTIVITY = 57;

  private static final int LAYOUT_QUESTIONTEXTACTIVITYCONTENT = 58;

  private static final int LAYOUT_REFRESHUPVIEW = 59;

  private static final int LAYOUT_REGISTERACTIVITYFORWECHATLAYOUT = 60;

  private static final int LAYOUT_REGISTERACTIVITYLAYOUT = 61;

  private static final int LAYOUT_RESETPASSWORDLAYOUT = 62;

  private static final int LAYOUT_SETTINGACTIVITYLAYOUT = 63;

  private static final int LAYOUT_SETTINGITEMVIEWLAYOUT = 64;

  private static final int LAYOUT_SPLASHACTIVITY = 65;

  private static final int LAYOUT_TITLEBARVIEWLAYOUT = 66;

  /**
   * titleview_dropdown_layout gets 67 and titleview_dropdown_layout_arrow gets 68 because the
   * shorter name sorts first. Both are in block 1, since (67 - 1) / 50 = 1 and (68 - 1) / 50 = 1.
   */
  private static final int LAYOUT_TITLEVIEWDROPDOWNLAYOUT = 67;

  private static final int LAYOUT_TITLEVIEWDROPDOWNLAYOUTARROW = 68;

  private static final int LAYOUT_USERATTENTIONPUBLICACTIVITY = 69;

  private static final int LAYOUT_USERBUYACTIVITYLAYOUT = 70;

  private static final int LAYOUT_USERCOURSEMANAGERITEMVIEW = 71;

  private static final int LAYOUT_USERCOURSEMANAGERLAYOUT = 72;

  private static final int LAYOUT_USERFEEDBACKACTIVITYLAYOUT = 73;

  private static final int LAYOUT_USERINFOACTIVITYLAYOUT = 74;

  private static final int LAYOUT_USERINFOITEMVIEW = 75;

  private static final int LAYOUT_USERMAINFRAGMENTLAYOUT = 76;

  private static final int LAYOUT_USERMESSAGEACTIVITYLAYOUT = 77;

  private static final int LAYOUT_USERMESSAGEDETAILACTIVITYLAYOUT = 78;

  private static final int LAYOUT_USERMESSAGEITEMVIEW = 79;

  private static final int LAYOUT_USERORDERACTIVITYLAYOUT = 80;

  private static final int LAYOUT_USERORDERITEMFOOTERVIEW = 81;

  private static final int LAYOUT_USERPAYACIVITYLAYOUT = 82;

  private static final int LAYOUT_V1EXERCISECHAPTERPLAYVIEWLAYOUT = 83;

  private static final int LAYOUT_V1EXERCISEHEADPAGERVIEWLAYOUT = 84;

  private static final int LAYOUT_V1EXERCISEQUESTIONVIEWLAYOUT = 85;

  private static final int LAYOUT_V1EXERCISEVIEWLAYOUT = 86;

  private static final int LAYOUT_V1WELLDOWNVIEWLAYOUT = 87;

  private static final int LAYOUT_V4EXERCISEVIEWLAYOUT = 88;

  private static final int LAYOUT_V6EXERCISEVIEWLAYOUT = 89;

  private static final int LAYOUT_VIEWHELPFEEDBACKITEM = 90;

  private static final int LAYOUT_WORDNOTEDETAILLIST = 91;

  private static final int LAYOUT_WORDNOTEFROMLIST = 92;

  /**
   * This is the highest number in use, and it equals the count both lookup tables are sized for.
   * getDataBinder only dispatches blocks 0 and 1, which cover numbers 1 to 100. A number of 101 or
   * more would give block 2, match no case, and make getDataBinder return null even though the
   * layout is registered.
   */
  private static final int LAYOUT_WORDNOTERANKLIST = 93;

  /**
   * Keyed by R.layout resource id, with the internal number above as the value. It is sized 93 so
   * that the 93 puts in the static block fit without the arrays growing. Looking up an id that was
   * never put returns 0, and getDataBinder relies on that default.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(93);

  static {
    // This block runs once during class initialization, before any method of the class can be
    // called, so getDataBinder never sees a partly filled table. Each put uses a different layout
    // resource. A repeated key would silently overwrite the earlier value, so a new line needs its
    // own layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_active_book, LAYOUT_ACTIVITYACTIVEBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notification_setting, LAYOUT_ACTIVITYNOTIFICATIONSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wrongnote, LAYOUT_ACTIVITYWRONGNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wrongnote_detail, LAYOUT_ACTIVITYWRONGNOTEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.answer_video_view_layout, LAYOUT_ANSWERVIDEOVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_catalog_fragment_layout, LAYOUT_BOOKCATALOGFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_chapter_head_layout, LAYOUT_BOOKCHAPTERHEADLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_chapter_item_layout, LAYOUT_BOOKCHAPTERITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_html_chapter_content_fragment_layout, LAYOUT_BOOKHTMLCHAPTERCONTENTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_study_v1_fragment_layout, LAYOUT_BOOKSTUDYV1FRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_study_v4_fragment_layout, LAYOUT_BOOKSTUDYV4FRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_study_v6_fragment_layout, LAYOUT_BOOKSTUDYV6FRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_type_selector_view_layout, LAYOUT_BOOKTYPESELECTORVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.book_type_selector_view_layout_stage_item, LAYOUT_BOOKTYPESELECTORVIEWLAYOUTSTAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_menu_view_layout, LAYOUT_BOTTOMMENUVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_question_activity_layout, LAYOUT_COMMONQUESTIONACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_download_fragment_layout, LAYOUT_CONTENTDOWNLOADFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.count_book_detail_layout, LAYOUT_COUNTBOOKDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.count_fragment, LAYOUT_COUNTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.count_grade_order_layout, LAYOUT_COUNTGRADEORDERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.count_main_layout, LAYOUT_COUNTMAINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.count_progress_question, LAYOUT_COUNTPROGRESSQUESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.count_unit_main_layout, LAYOUT_COUNTUNITMAINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_activity_fragment, LAYOUT_COURSEACTIVITYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_activity_show_activity, LAYOUT_COURSEACTIVITYSHOWACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_activity_vote_activity, LAYOUT_COURSEACTIVITYVOTEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_activity_vote_people_activity, LAYOUT_COURSEACTIVITYVOTEPEOPLEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_book_fragment_layout, LAYOUT_COURSEBOOKFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_book_view_layout, LAYOUT_COURSEBOOKVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_external_book_view_layout, LAYOUT_COURSEEXTERNALBOOKVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_homework_fragment, LAYOUT_COURSEHOMEWORKFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_homework_list_item_view, LAYOUT_COURSEHOMEWORKLISTITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_main_activity, LAYOUT_COURSEMAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_main_fragment_layout, LAYOUT_COURSEMAINFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_main_tab_view_layout, LAYOUT_COURSEMAINTABVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_no_book_view_layout, LAYOUT_COURSENOBOOKVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_question_ask_activity, LAYOUT_COURSEQUESTIONASKACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_question_fragment, LAYOUT_COURSEQUESTIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_question_replay_activity, LAYOUT_COURSEQUESTIONREPLAYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_app_notification_layout, LAYOUT_DIALOGAPPNOTIFICATIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_book_select_item_view, LAYOUT_DIALOGBOOKSELECTITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_download_layout, LAYOUT_DIALOGDOWNLOADLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_login_tip, LAYOUT_DIALOGLOGINTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.html_book_activity_main, LAYOUT_HTMLBOOKACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.html_count_content, LAYOUT_HTMLCOUNTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.html_exercise_content, LAYOUT_HTMLEXERCISECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_activity, LAYOUT_LOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_bottom_view_layout, LAYOUT_MAINBOTTOMVIEWLAYOUT);
    // These two entries mark the split between the helpers: market_adapter_header maps to 50 and
    // is served by the first switch, while market_main_fragment_layout maps to 51 and is served by
    // the second.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.market_adapter_header, LAYOUT_MARKETADAPTERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.market_main_fragment_layout, LAYOUT_MARKETMAINFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.market_product_activity_layout, LAYOUT_MARKETPRODUCTACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mylab_dashboard_layout, LAYOUT_MYLABDASHBOARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mylab_layout, LAYOUT_MYLABLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mylab_select_question_layout, LAYOUT_MYLABSELECTQUESTIONLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pay_type_item_view, LAYOUT_PAYTYPEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.question_ask_people_activity, LAYOUT_QUESTIONASKPEOPLEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.question_text_activity_content, LAYOUT_QUESTIONTEXTACTIVITYCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.refresh_up_view, LAYOUT_REFRESHUPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_activity_for_wechat_layout, LAYOUT_REGISTERACTIVITYFORWECHATLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_activity_layout, LAYOUT_REGISTERACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reset_password_layout, LAYOUT_RESETPASSWORDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_activity_layout, LAYOUT_SETTINGACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_item_view_layout, LAYOUT_SETTINGITEMVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.splash_activity, LAYOUT_SPLASHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.title_bar_view_layout, LAYOUT_TITLEBARVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.titleview_dropdown_layout, LAYOUT_TITLEVIEWDROPDOWNLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.titleview_dropdown_layout_arrow, LAYOUT_TITLEVIEWDROPDOWNLAYOUTARROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_attention_public_activity, LAYOUT_USERATTENTIONPUBLICACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_buy_activity_layout, LAYOUT_USERBUYACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_course_manager_item_view, LAYOUT_USERCOURSEMANAGERITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_course_manager_layout, LAYOUT_USERCOURSEMANAGERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_feedback_activity_layout, LAYOUT_USERFEEDBACKACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_info_activity_layout, LAYOUT_USERINFOACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_info_item_view, LAYOUT_USERINFOITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_main_fragment_layout, LAYOUT_USERMAINFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_message_activity_layout, LAYOUT_USERMESSAGEACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_message_detail_activity_layout, LAYOUT_USERMESSAGEDETAILACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_message_item_view, LAYOUT_USERMESSAGEITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_order_activity_layout, LAYOUT_USERORDERACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_order_item_footer_view, LAYOUT_USERORDERITEMFOOTERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_pay_acivity_layout, LAYOUT_USERPAYACIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v1_exercise_chapter_play_view_layout, LAYOUT_V1EXERCISECHAPTERPLAYVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v1_exercise_head_pager_view_layout, LAYOUT_V1EXERCISEHEADPAGERVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v1_exercise_question_view_layout, LAYOUT_V1EXERCISEQUESTIONVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v1_exercise_view_layout, LAYOUT_V1EXERCISEVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v1_well_down_view_layout, LAYOUT_V1WELLDOWNVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v4_exercise_view_layout, LAYOUT_V4EXERCISEVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.v6_exercise_view_layout, LAYOUT_V6EXERCISEVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_help_feedback_item, LAYOUT_VIEWHELPFEEDBACKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.word_note_detail_list, LAYOUT_WORDNOTEDETAILLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.word_note_from_list, LAYOUT_WORDNOTEFROMLIST);
    // This is the last entry, bringing the table to 93 keys, one per LAYOUT_ constant. Any
    // resource id outside this set yields 0 from get, so both getDataBinder overloads return null
    // for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.word_note_rank_list, LAYOUT_WORDNOTERANKLIST);
  }

  /**
   * Handles internal numbers 1 to 50. Each case accepts the root view only when its tag equals the
   * one string recorded for that layout, of the form layout/<name>_0, and then builds that
   * layout's binding from the component and the view. The string literal is the receiver of
   * equals, so a tag that is not a String, or the tag of another layout, compares false instead of
   * raising an error. The case then throws IllegalArgumentException naming the expected layout and
   * the tag it received.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Worked path: getDataBinder receives R.layout.activity_active_book, the lookup gives 1, and
      // (1 - 1) / 50 = 0 routes the call here. A root tagged layout/activity_active_book_0 gets an
      // ActivityActiveBookBindingImpl; a root carrying any other tag value reaches the throw.
      case  LAYOUT_ACTIVITYACTIVEBOOK: {
        if ("layout/activity_active_book_0".equals(tag)) {
          return new ActivityActiveBookBindingImpl(component, view);
        }
        // Every case ends in a throw rather than a break. A known layout with a mismatched tag
        // therefore never falls through to the return null at the end of the method, so null from
        // this helper only means the number had no case.
        throw new IllegalArgumentException("The tag for activity_active_book is invalid. Received: " + tag);
      }
      // Case order follows the numbering, with activity_main as 2 and second in the list. A switch
      // matches by value, so the order itself does not matter. What matters is that each case sits
      // in the helper whose block, (number - 1) / 50, it belongs to.
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOTIFICATIONSETTING: {
        if ("layout/activity_notification_setting_0".equals(tag)) {
          return new ActivityNotificationSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWRONGNOTE: {
        if ("layout/activity_wrongnote_0".equals(tag)) {
          return new ActivityWrongnoteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_wrongnote is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWRONGNOTEDETAIL: {
        if ("layout/activity_wrongnote_detail_0".equals(tag)) {
          return new ActivityWrongnoteDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_wrongnote_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ANSWERVIDEOVIEWLAYOUT: {
        if ("layout/answer_video_view_layout_0".equals(tag)) {
          return new AnswerVideoViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for answer_video_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BOOKCATALOGFRAGMENTLAYOUT: {
        if ("layout/book_catalog_fragment_layout_0".equals(tag)) {
          return new BookCatalogFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_catalog_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BOOKCHAPTERHEADLAYOUT: {
        if ("layout/book_chapter_head_layout_0".equals(tag)) {
          return new BookChapterHeadLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_chapter_head_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BOOKCHAPTERITEMLAYOUT: {
        if ("layout/book_chapter_item_layout_0".equals(tag)) {
          return new BookChapterItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_chapter_item_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BOOKHTMLCHAPTERCONTENTFRAGMENTLAYOUT: {
        if ("layout/book_html_chapter_content_fragment_layout_0".equals(tag)) {
          return new BookHtmlChapterContentFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_html_chapter_content_fragment_layout is invalid. Received: " + tag);
      }
      // The v1, v4 and v6 study layouts are numbers 11, 12 and 13, and each has its own tag and
      // binding class. A view inflated from one of them cannot be bound as another, because each
      // case accepts only its own tag string.
      case  LAYOUT_BOOKSTUDYV1FRAGMENTLAYOUT: {
        if ("layout/book_study_v1_fragment_layout_0".equals(tag)) {
          return new BookStudyV1FragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_study_v1_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BOOKSTUDYV4FRAGMENTLAYOUT: {
        if ("layout/book_study_v4_fragment_layout_0".equals(tag)) {
          return new BookStudyV4FragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_study_v4_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BOOKSTUDYV6FRAGMENTLAYOUT: {
        if ("layout/book_study_v6_fragment_layout_0".equals(tag)) {
          return new BookStudyV6FragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_study_v6_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BOOKTYPESELECTORVIEWLAYOUT: {
        if ("layout/book_type_selector_view_layout_0".equals(tag)) {
          return new BookTypeSelectorViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_type_selector_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_BOOKTYPESELECTORVIEWLAYOUTSTAGEITEM: {
        if ("layout/book_type_selector_view_layout_stage_item_0".equals(tag)) {
          return new BookTypeSelectorViewLayoutStageItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for book_type_selector_view_layout_stage_item is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMMENUVIEWLAYOUT: {
        if ("layout/bottom_menu_view_layout_0".equals(tag)) {
          return new BottomMenuViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_menu_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COMMONQUESTIONACTIVITYLAYOUT: {
        if ("layout/common_question_activity_layout_0".equals(tag)) {
          return new CommonQuestionActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for common_question_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTDOWNLOADFRAGMENTLAYOUT: {
        if ("layout/content_download_fragment_layout_0".equals(tag)) {
          return new ContentDownloadFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_download_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COUNTBOOKDETAILLAYOUT: {
        if ("layout/count_book_detail_layout_0".equals(tag)) {
          return new CountBookDetailLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for count_book_detail_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COUNTFRAGMENT: {
        if ("layout/count_fragment_0".equals(tag)) {
          return new CountFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for count_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_COUNTGRADEORDERLAYOUT: {
        if ("layout/count_grade_order_layout_0".equals(tag)) {
          return new CountGradeOrderLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for count_grade_order_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COUNTMAINLAYOUT: {
        if ("layout/count_main_layout_0".equals(tag)) {
          return new CountMainLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for count_main_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COUNTPROGRESSQUESTION: {
        if ("layout/count_progress_question_0".equals(tag)) {
          return new CountProgressQuestionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for count_progress_question is invalid. Received: " + tag);
      }
      case  LAYOUT_COUNTUNITMAINLAYOUT: {
        if ("layout/count_unit_main_layout_0".equals(tag)) {
          return new CountUnitMainLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for count_unit_main_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEACTIVITYFRAGMENT: {
        if ("layout/course_activity_fragment_0".equals(tag)) {
          return new CourseActivityFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_activity_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEACTIVITYSHOWACTIVITY: {
        if ("layout/course_activity_show_activity_0".equals(tag)) {
          return new CourseActivityShowActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_activity_show_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEACTIVITYVOTEACTIVITY: {
        if ("layout/course_activity_vote_activity_0".equals(tag)) {
          return new CourseActivityVoteActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_activity_vote_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEACTIVITYVOTEPEOPLEACTIVITY: {
        if ("layout/course_activity_vote_people_activity_0".equals(tag)) {
          return new CourseActivityVotePeopleActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_activity_vote_people_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEBOOKFRAGMENTLAYOUT: {
        if ("layout/course_book_fragment_layout_0".equals(tag)) {
          return new CourseBookFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_book_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEBOOKVIEWLAYOUT: {
        if ("layout/course_book_view_layout_0".equals(tag)) {
          return new CourseBookViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_book_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEEXTERNALBOOKVIEWLAYOUT: {
        if ("layout/course_external_book_view_layout_0".equals(tag)) {
          return new CourseExternalBookViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_external_book_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEHOMEWORKFRAGMENT: {
        if ("layout/course_homework_fragment_0".equals(tag)) {
          return new CourseHomeworkFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_homework_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEHOMEWORKLISTITEMVIEW: {
        if ("layout/course_homework_list_item_view_0".equals(tag)) {
          return new CourseHomeworkListItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_homework_list_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEMAINACTIVITY: {
        if ("layout/course_main_activity_0".equals(tag)) {
          return new CourseMainActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_main_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEMAINFRAGMENTLAYOUT: {
        if ("layout/course_main_fragment_layout_0".equals(tag)) {
          return new CourseMainFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_main_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEMAINTABVIEWLAYOUT: {
        if ("layout/course_main_tab_view_layout_0".equals(tag)) {
          return new CourseMainTabViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_main_tab_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSENOBOOKVIEWLAYOUT: {
        if ("layout/course_no_book_view_layout_0".equals(tag)) {
          return new CourseNoBookViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_no_book_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEQUESTIONASKACTIVITY: {
        if ("layout/course_question_ask_activity_0".equals(tag)) {
          return new CourseQuestionAskActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_question_ask_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEQUESTIONFRAGMENT: {
        if ("layout/course_question_fragment_0".equals(tag)) {
          return new CourseQuestionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_question_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSEQUESTIONREPLAYACTIVITY: {
        if ("layout/course_question_replay_activity_0".equals(tag)) {
          return new CourseQuestionReplayActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_question_replay_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGAPPNOTIFICATIONLAYOUT: {
        if ("layout/dialog_app_notification_layout_0".equals(tag)) {
          return new DialogAppNotificationLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_app_notification_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGBOOKSELECTITEMVIEW: {
        if ("layout/dialog_book_select_item_view_0".equals(tag)) {
          return new DialogBookSelectItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_book_select_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDOWNLOADLAYOUT: {
        if ("layout/dialog_download_layout_0".equals(tag)) {
          return new DialogDownloadLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_download_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLOGINTIP: {
        if ("layout/dialog_login_tip_0".equals(tag)) {
          return new DialogLoginTipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_login_tip is invalid. Received: " + tag);
      }
      case  LAYOUT_HTMLBOOKACTIVITYMAIN: {
        if ("layout/html_book_activity_main_0".equals(tag)) {
          return new HtmlBookActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for html_book_activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_HTMLCOUNTCONTENT: {
        if ("layout/html_count_content_0".equals(tag)) {
          return new HtmlCountContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for html_count_content is invalid. Received: " + tag);
      }
      case  LAYOUT_HTMLEXERCISECONTENT: {
        if ("layout/html_exercise_content_0".equals(tag)) {
          return new HtmlExerciseContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for html_exercise_content is invalid. Received: " + tag);
      }
      case  LAYOUT_LOGINACTIVITY: {
        if ("layout/login_activity_0".equals(tag)) {
          return new LoginActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_MAINBOTTOMVIEWLAYOUT: {
        if ("layout/main_bottom_view_layout_0".equals(tag)) {
          return new MainBottomViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for main_bottom_view_layout is invalid. Received: " + tag);
      }
      // This is the last case of the helper, number 50. Numbers from 51 upward are sent to
      // internalGetViewDataBinding1, so a case for them placed here would never be reached from
      // getDataBinder.
      case  LAYOUT_MARKETADAPTERHEADER: {
        if ("layout/market_adapter_header_0".equals(tag)) {
          return new MarketAdapterHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for market_adapter_header is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId matches no case. From getDataBinder that cannot happen, because
    // every number from 1 to 50 has a case above; a direct call with 0, a negative value or a
    // number above 50 would end here.
    return null;
  }

  /**
   * Handles internal numbers 51 to 93 with the same tag check and throw-on-mismatch rule as
   * internalGetViewDataBinding0. The two helpers share no state. Because getDataBinder splits by
   * block first, each switch holds at most 50 cases.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Worked path: R.layout.market_main_fragment_layout looks up to 51, (51 - 1) / 50 = 1
      // selects this helper, and a root tagged layout/market_main_fragment_layout_0 yields a
      // MarketMainFragmentLayoutBindingImpl.
      case  LAYOUT_MARKETMAINFRAGMENTLAYOUT: {
        if ("layout/market_main_fragment_layout_0".equals(tag)) {
          return new MarketMainFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for market_main_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MARKETPRODUCTACTIVITYLAYOUT: {
        if ("layout/market_product_activity_layout_0".equals(tag)) {
          return new MarketProductActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for market_product_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MYLABDASHBOARDLAYOUT: {
        if ("layout/mylab_dashboard_layout_0".equals(tag)) {
          return new MylabDashboardLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mylab_dashboard_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MYLABLAYOUT: {
        if ("layout/mylab_layout_0".equals(tag)) {
          return new MylabLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mylab_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MYLABSELECTQUESTIONLAYOUT: {
        if ("layout/mylab_select_question_layout_0".equals(tag)) {
          return new MylabSelectQuestionLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mylab_select_question_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_PAYTYPEITEMVIEW: {
        if ("layout/pay_type_item_view_0".equals(tag)) {
          return new PayTypeItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pay_type_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_QUESTIONASKPEOPLEACTIVITY: {
        if ("layout/question_ask_people_activity_0".equals(tag)) {
          return new QuestionAskPeopleActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for question_ask_people_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_QUESTIONTEXTACTIVITYCONTENT: {
        if ("layout/question_text_activity_content_0".equals(tag)) {
          return new QuestionTextActivityContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for question_text_activity_content is invalid. Received: " + tag);
      }
      case  LAYOUT_REFRESHUPVIEW: {
        if ("layout/refresh_up_view_0".equals(tag)) {
          return new RefreshUpViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for refresh_up_view is invalid. Received: " + tag);
      }
      // Tags are compared whole and case-sensitively. The tags for
      // register_activity_for_wechat_layout and register_activity_layout share a prefix, but
      // neither can pass for the other, because equals needs the entire string to match.
      case  LAYOUT_REGISTERACTIVITYFORWECHATLAYOUT: {
        if ("layout/register_activity_for_wechat_layout_0".equals(tag)) {
          return new RegisterActivityForWechatLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_activity_for_wechat_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_REGISTERACTIVITYLAYOUT: {
        if ("layout/register_activity_layout_0".equals(tag)) {
          return new RegisterActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_RESETPASSWORDLAYOUT: {
        if ("layout/reset_password_layout_0".equals(tag)) {
          return new ResetPasswordLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for reset_password_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGACTIVITYLAYOUT: {
        if ("layout/setting_activity_layout_0".equals(tag)) {
          return new SettingActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGITEMVIEWLAYOUT: {
        if ("layout/setting_item_view_layout_0".equals(tag)) {
          return new SettingItemViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_item_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SPLASHACTIVITY: {
        if ("layout/splash_activity_0".equals(tag)) {
          return new SplashActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for splash_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_TITLEBARVIEWLAYOUT: {
        if ("layout/title_bar_view_layout_0".equals(tag)) {
          return new TitleBarViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for title_bar_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_TITLEVIEWDROPDOWNLAYOUT: {
        if ("layout/titleview_dropdown_layout_0".equals(tag)) {
          return new TitleviewDropdownLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for titleview_dropdown_layout is invalid. Received: " + tag);
      }
      // The trailing _0 ends each tag, so layout/titleview_dropdown_layout_0 and
      // layout/titleview_dropdown_layout_arrow_0 are different strings. A view tagged for the
      // plain dropdown but passed in with the arrow layout id lands in this case and throws,
      // instead of being bound with the wrong class.
      case  LAYOUT_TITLEVIEWDROPDOWNLAYOUTARROW: {
        if ("layout/titleview_dropdown_layout_arrow_0".equals(tag)) {
          return new TitleviewDropdownLayoutArrowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for titleview_dropdown_layout_arrow is invalid. Received: " + tag);
      }
      case  LAYOUT_USERATTENTIONPUBLICACTIVITY: {
        if ("layout/user_attention_public_activity_0".equals(tag)) {
          return new UserAttentionPublicActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_attention_public_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_USERBUYACTIVITYLAYOUT: {
        if ("layout/user_buy_activity_layout_0".equals(tag)) {
          return new UserBuyActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_buy_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERCOURSEMANAGERITEMVIEW: {
        if ("layout/user_course_manager_item_view_0".equals(tag)) {
          return new UserCourseManagerItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_course_manager_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_USERCOURSEMANAGERLAYOUT: {
        if ("layout/user_course_manager_layout_0".equals(tag)) {
          return new UserCourseManagerLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_course_manager_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERFEEDBACKACTIVITYLAYOUT: {
        if ("layout/user_feedback_activity_layout_0".equals(tag)) {
          return new UserFeedbackActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_feedback_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERINFOACTIVITYLAYOUT: {
        if ("layout/user_info_activity_layout_0".equals(tag)) {
          return new UserInfoActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_info_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERINFOITEMVIEW: {
        if ("layout/user_info_item_view_0".equals(tag)) {
          return new UserInfoItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_info_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_USERMAINFRAGMENTLAYOUT: {
        if ("layout/user_main_fragment_layout_0".equals(tag)) {
          return new UserMainFragmentLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_main_fragment_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERMESSAGEACTIVITYLAYOUT: {
        if ("layout/user_message_activity_layout_0".equals(tag)) {
          return new UserMessageActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_message_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERMESSAGEDETAILACTIVITYLAYOUT: {
        if ("layout/user_message_detail_activity_layout_0".equals(tag)) {
          return new UserMessageDetailActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_message_detail_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERMESSAGEITEMVIEW: {
        if ("layout/user_message_item_view_0".equals(tag)) {
          return new UserMessageItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_message_item_view is invalid. Received: " + tag);
      }
      case  LAYOUT_USERORDERACTIVITYLAYOUT: {
        if ("layout/user_order_activity_layout_0".equals(tag)) {
          return new UserOrderActivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_order_activity_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_USERORDERITEMFOOTERVIEW: {
        if ("layout/user_order_item_footer_view_0".equals(tag)) {
          return new UserOrderItemFooterViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_order_item_footer_view is invalid. Received: " + tag);
      }
      case  LAYOUT_USERPAYACIVITYLAYOUT: {
        if ("layout/user_pay_acivity_layout_0".equals(tag)) {
          return new UserPayAcivityLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for user_pay_acivity_layout is invalid. Received: " + tag);
      }
      // The layout name inside each tag literal must match, character for character, the key used
      // for the same layout in InnerLayoutIdLookup. Otherwise getLayoutId would give a resource id
      // whose binding then fails this check.
      case  LAYOUT_V1EXERCISECHAPTERPLAYVIEWLAYOUT: {
        if ("layout/v1_exercise_chapter_play_view_layout_0".equals(tag)) {
          return new V1ExerciseChapterPlayViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for v1_exercise_chapter_play_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_V1EXERCISEHEADPAGERVIEWLAYOUT: {
        if ("layout/v1_exercise_head_pager_view_layout_0".equals(tag)) {
          return new V1ExerciseHeadPagerViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for v1_exercise_head_pager_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_V1EXERCISEQUESTIONVIEWLAYOUT: {
        if ("layout/v1_exercise_question_view_layout_0".equals(tag)) {
          return new V1ExerciseQuestionViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for v1_exercise_question_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_V1EXERCISEVIEWLAYOUT: {
        if ("layout/v1_exercise_view_layout_0".equals(tag)) {
          return new V1ExerciseViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for v1_exercise_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_V1WELLDOWNVIEWLAYOUT: {
        if ("layout/v1_well_down_view_layout_0".equals(tag)) {
          return new V1WellDownViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for v1_well_down_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_V4EXERCISEVIEWLAYOUT: {
        if ("layout/v4_exercise_view_layout_0".equals(tag)) {
          return new V4ExerciseViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for v4_exercise_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_V6EXERCISEVIEWLAYOUT: {
        if ("layout/v6_exercise_view_layout_0".equals(tag)) {
          return new V6ExerciseViewLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for v6_exercise_view_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWHELPFEEDBACKITEM: {
        if ("layout/view_help_feedback_item_0".equals(tag)) {
          return new ViewHelpFeedbackItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_help_feedback_item is invalid. Received: " + tag);
      }
      case  LAYOUT_WORDNOTEDETAILLIST: {
        if ("layout/word_note_detail_list_0".equals(tag)) {
          return new WordNoteDetailListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for word_note_detail_list is invalid. Received: " + tag);
      }
      case  LAYOUT_WORDNOTEFROMLIST: {
        if ("layout/word_note_from_list_0".equals(tag)) {
          return new WordNoteFromListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for word_note_from_list is invalid. Received: " + tag);
      }
      // This is the last case, number 93, and (93 - 1) / 50 = 1 sends it here. A new layout
      // numbered 94 to 100 would also be routed to this helper and needs its case added in this
      // switch.
      case  LAYOUT_WORDNOTERANKLIST: {
        if ("layout/word_note_rank_list_0".equals(tag)) {
          return new WordNoteRankListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for word_note_rank_list is invalid. Received: " + tag);
      }
    }
    // Reached when internalId has no case. From getDataBinder this happens only for a number in
    // block 1 that was given no case, such as 94 to 100 if constants were added without matching
    // cases.
    return null;
  }

  /**
   * Returns null for any layoutId not in INTERNAL_LAYOUT_ID_LOOKUP, without reading the view. For
   * a known id, the root view must already carry its tag when this is called, and the helper
   * checks that tag. Each successful call constructs a new binding object, since every case uses
   * new.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, and the test below relies on that.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every stored value lies between 1 and 93, so this test is in effect "is the layout id
    // known"; no negative value can come out of the table.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Only a null tag is rejected here, and it raises a RuntimeException. A non-null tag with
      // the wrong value is left to the helper, which throws IllegalArgumentException naming the
      // layout. The tag is read once and passed down, so the helper compares the same object
      // tested here.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 per helper method
      switch((localizedLayoutId - 1) / 50) {
        // Example: internal number 50 gives (50 - 1) / 50 = 0 and comes here, while 51 gives 50 /
        // 50 = 1 and takes the next case. Subtracting 1 is what keeps 50 in the first block;
        // without it, 50 / 50 would be 1 and number 50 would miss its case.
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Block 1 covers internal numbers 51 to 100, of which 51 to 93 are in use.
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unknown layout ids, where the lookup gave 0, and for any block other than 0 or
    // 1, which the current numbering up to 93 never produces.
    return null;
  }

  /**
   * Handles a layout whose root is made of several views and reads the tag from the first view
   * only. The switch below has no cases, so a known id with a tagged first view still returns
   * null, and so does an unknown id. A RuntimeException is raised when the id is known and the
   * first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, which keeps the views[0] access below
    // in range.
    if(views == null || views.length == 0) {
      return null;
    }
    // This uses the same lookup, and the same rule that 0 means unknown, as the single-view
    // overload.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected here; the tags of the later views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout uses a merge root, so there is nothing to bind here
      switch((localizedLayoutId - 1) / 50) {
      }
    }
    // Every path that does not throw ends here, because the switch above selects nothing.
    return null;
  }

  /**
   * The inverse of the tag check in the helpers: it turns a tag string such as
   * layout/login_activity_0 into R.layout.login_activity. It returns 0 for a null tag and for any
   * tag not in the map, which is the same 0-means-unknown convention that
   * INTERNAL_LAYOUT_ID_LOOKUP uses.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early for null also avoids initializing InnerLayoutIdLookup. HashMap.get(null)
    // would have returned null there, giving 0 as well.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys triggers that nested class's initialization. The
    // 93-entry map is therefore built on the first getLayoutId call rather than when this mapper
    // loads. Java runs that initialization once, even when several threads arrive together.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes before unboxing. Unboxing the result for a missing tag directly would
    // throw NullPointerException instead of returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a small integer id into a property name: 0 gives _all and 1 gives model. Any other id
   * returns null, because SparseArray.get yields null for an absent key. The result is not checked
   * here, so callers must allow for null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As in getLayoutId, this read of InnerBrLookup.sKeys is what first initializes that holder
    // class.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one new instance of the mapper from the data-binding
   * library's baseAdapters package. Nothing is cached between calls, so each caller gets its own
   * list and instance.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single element added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table read by convertBrIdToString. As a separate static nested
   * class, it is initialized on the first access to sKeys rather than together with the outer
   * class.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Only ids 0 and 1 are registered, so convertBrIdToString answers null for every other id.
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
    }
  }

  /**
   * Holder for the tag-to-resource-id map read by getLayoutId. Its keys are the same strings the
   * helper cases compare tags against. Its values are the same R.layout ids used as keys in
   * INTERNAL_LAYOUT_ID_LOOKUP. A tag found here therefore leads, through getDataBinder, back to
   * the one case that accepts it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Holds exactly 93 entries once the static block below has run, one per layout tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(93);

    static {
      // Keys follow the form layout/ + layout name + _0. Example:
      // getLayoutId("layout/activity_active_book_0") returns R.layout.activity_active_book, which
      // INTERNAL_LAYOUT_ID_LOOKUP maps to internal number 1.
      sKeys.put("layout/activity_active_book_0", com.up366.mobile.R.layout.activity_active_book);
      sKeys.put("layout/activity_main_0", com.up366.mobile.R.layout.activity_main);
      sKeys.put("layout/activity_notification_setting_0", com.up366.mobile.R.layout.activity_notification_setting);
      sKeys.put("layout/activity_wrongnote_0", com.up366.mobile.R.layout.activity_wrongnote);
      sKeys.put("layout/activity_wrongnote_detail_0", com.up366.mobile.R.layout.activity_wrongnote_detail);
      sKeys.put("layout/answer_video_view_layout_0", com.up366.mobile.R.layout.answer_video_view_layout);
      sKeys.put("layout/book_catalog_fragment_layout_0", com.up366.mobile.R.layout.book_catalog_fragment_layout);
      sKeys.put("layout/book_chapter_head_layout_0", com.up366.mobile.R.layout.book_chapter_head_layout);
      sKeys.put("layout/book_chapter_item_layout_0", com.up366.mobile.R.layout.book_chapter_item_layout);
      sKeys.put("layout/book_html_chapter_content_fragment_layout_0", com.up366.mobile.R.layout.book_html_chapter_content_fragment_layout);
      sKeys.put("layout/book_study_v1_fragment_layout_0", com.up366.mobile.R.layout.book_study_v1_fragment_layout);
      sKeys.put("layout/book_study_v4_fragment_layout_0", com.up366.mobile.R.layout.book_study_v4_fragment_layout);
      sKeys.put("layout/book_study_v6_fragment_layout_0", com.up366.mobile.R.layout.book_study_v6_fragment_layout);
      sKeys.put("layout/book_type_selector_view_layout_0", com.up366.mobile.R.layout.book_type_selector_view_layout);
      sKeys.put("layout/book_type_selector_view_layout_stage_item_0", com.up366.mobile.R.layout.book_type_selector_view_layout_stage_item);
      sKeys.put("layout/bottom_menu_view_layout_0", com.up366.mobile.R.layout.bottom_menu_view_layout);
      sKeys.put("layout/common_question_activity_layout_0", com.up366.mobile.R.layout.common_question_activity_layout);
      sKeys.put("layout/content_download_fragment_layout_0", com.up366.mobile.R.layout.content_download_fragment_layout);
      sKeys.put("layout/count_book_detail_layout_0", com.up366.mobile.R.layout.count_book_detail_layout);
      sKeys.put("layout/count_fragment_0", com.up366.mobile.R.layout.count_fragment);
      sKeys.put("layout/count_grade_order_layout_0", com.up366.mobile.R.layout.count_grade_order_layout);
      sKeys.put("layout/count_main_layout_0", com.up366.mobile.R.layout.count_main_layout);
      sKeys.put("layout/count_progress_question_0", com.up366.mobile.R.layout.count_progress_question);
      sKeys.put("layout/count_unit_main_layout_0", com.up366.mobile.R.layout.count_unit_main_layout);
      sKeys.put("layout/course_activity_fragment_0", com.up366.mobile.R.layout.course_activity_fragment);
      sKeys.put("layout/course_activity_show_activity_0", com.up366.mobile.R.layout.course_activity_show_activity);
      sKeys.put("layout/course_activity_vote_activity_0", com.up366.mobile.R.layout.course_activity_vote_activity);
      sKeys.put("layout/course_activity_vote_people_activity_0", com.up366.mobile.R.layout.course_activity_vote_people_activity);
      sKeys.put("layout/course_book_fragment_layout_0", com.up366.mobile.R.layout.course_book_fragment_layout);
      sKeys.put("layout/course_book_view_layout_0", com.up366.mobile.R.layout.course_book_view_layout);
      sKeys.put("layout/course_external_book_view_layout_0", com.up366.mobile.R.layout.course_external_book_view_layout);
      sKeys.put("layout/course_homework_fragment_0", com.up366.mobile.R.layout.course_homework_fragment);
      sKeys.put("layout/course_homework_list_item_view_0", com.up366.mobile.R.layout.course_homework_list_item_view);
      sKeys.put("layout/course_main_activity_0", com.up366.mobile.R.layout.course_main_activity);
      sKeys.put("layout/course_main_fragment_layout_0", com.up366.mobile.R.layout.course_main_fragment_layout);
      sKeys.put("layout/course_main_tab_view_layout_0", com.up366.mobile.R.layout.course_main_tab_view_layout);
      sKeys.put("layout/course_no_book_view_layout_0", com.up366.mobile.R.layout.course_no_book_view_layout);
      sKeys.put("layout/course_question_ask_activity_0", com.up366.mobile.R.layout.course_question_ask_activity);
      sKeys.put("layout/course_question_fragment_0", com.up366.mobile.R.layout.course_question_fragment);
      sKeys.put("layout/course_question_replay_activity_0", com.up366.mobile.R.layout.course_question_replay_activity);
      sKeys.put("layout/dialog_app_notification_layout_0", com.up366.mobile.R.layout.dialog_app_notification_layout);
      sKeys.put("layout/dialog_book_select_item_view_0", com.up366.mobile.R.layout.dialog_book_select_item_view);
      sKeys.put("layout/dialog_download_layout_0", com.up366.mobile.R.layout.dialog_download_layout);
      sKeys.put("layout/dialog_login_tip_0", com.up366.mobile.R.layout.dialog_login_tip);
      sKeys.put("layout/html_book_activity_main_0", com.up366.mobile.R.layout.html_book_activity_main);
      sKeys.put("layout/html_count_content_0", com.up366.mobile.R.layout.html_count_content);
      sKeys.put("layout/html_exercise_content_0", com.up366.mobile.R.layout.html_exercise_content);
      sKeys.put("layout/login_activity_0", com.up366.mobile.R.layout.login_activity);
      sKeys.put("layout/main_bottom_view_layout_0", com.up366.mobile.R.layout.main_bottom_view_layout);
      // Entries keep the order of the numbered constants. This line (number 50) and the next
      // (number 51) mark where the two helper switches divide, even though this map itself is not
      // split.
      sKeys.put("layout/market_adapter_header_0", com.up366.mobile.R.layout.market_adapter_header);
      sKeys.put("layout/market_main_fragment_layout_0", com.up366.mobile.R.layout.market_main_fragment_layout);
      sKeys.put("layout/market_product_activity_layout_0", com.up366.mobile.R.layout.market_product_activity_layout);
      sKeys.put("layout/mylab_dashboard_layout_0", com.up366.mobile.R.layout.mylab_dashboard_layout);
      sKeys.put("layout/mylab_layout_0", com.up366.mobile.R.layout.mylab_layout);
      sKeys.put("layout/mylab_select_question_layout_0", com.up366.mobile.R.layout.mylab_select_question_layout);
      sKeys.put("layout/pay_type_item_view_0", com.up366.mobile.R.layout.pay_type_item_view);
      sKeys.put("layout/question_ask_people_activity_0", com.up366.mobile.R.layout.question_ask_people_activity);
      sKeys.put("layout/question_text_activity_content_0", com.up366.mobile.R.layout.question_text_activity_content);
      sKeys.put("layout/refresh_up_view_0", com.up366.mobile.R.layout.refresh_up_view);
      sKeys.put("layout/register_activity_for_wechat_layout_0", com.up366.mobile.R.layout.register_activity_for_wechat_layout);
      sKeys.put("layout/register_activity_layout_0", com.up366.mobile.R.layout.register_activity_layout);
      sKeys.put("layout/reset_password_layout_0", com.up366.mobile.R.layout.reset_password_layout);
      sKeys.put("layout/setting_activity_layout_0", com.up366.mobile.R.layout.setting_activity_layout);
      sKeys.put("layout/setting_item_view_layout_0", com.up366.mobile.R.layout.setting_item_view_layout);
      sKeys.put("layout/splash_activity_0", com.up366.mobile.R.layout.splash_activity);
      sKeys.put("layout/title_bar_view_layout_0", com.up366.mobile.R.layout.title_bar_view_layout);
      sKeys.put("layout/titleview_dropdown_layout_0", com.up366.mobile.R.layout.titleview_dropdown_layout);
      sKeys.put("layout/titleview_dropdown_layout_arrow_0", com.up366.mobile.R.layout.titleview_dropdown_layout_arrow);
      sKeys.put("layout/user_attention_public_activity_0", com.up366.mobile.R.layout.user_attention_public_activity);
      sKeys.put("layout/user_buy_activity_layout_0", com.up366.mobile.R.layout.user_buy_activity_layout);
      sKeys.put("layout/user_course_manager_item_view_0", com.up366.mobile.R.layout.user_course_manager_item_view);
      sKeys.put("layout/user_course_manager_layout_0", com.up366.mobile.R.layout.user_course_manager_layout);
      sKeys.put("layout/user_feedback_activity_layout_0", com.up366.mobile.R.layout.user_feedback_activity_layout);
      sKeys.put("layout/user_info_activity_layout_0", com.up366.mobile.R.layout.user_info_activity_layout);
      sKeys.put("layout/user_info_item_view_0", com.up366.mobile.R.layout.user_info_item_view);
      sKeys.put("layout/user_main_fragment_layout_0", com.up366.mobile.R.layout.user_main_fragment_layout);
      sKeys.put("layout/user_message_activity_layout_0", com.up366.mobile.R.layout.user_message_activity_layout);
      sKeys.put("layout/user_message_detail_activity_layout_0", com.up366.mobile.R.layout.user_message_detail_activity_layout);
      sKeys.put("layout/user_message_item_view_0", com.up366.mobile.R.layout.user_message_item_view);
      sKeys.put("layout/user_order_activity_layout_0", com.up366.mobile.R.layout.user_order_activity_layout);
      sKeys.put("layout/user_order_item_footer_view_0", com.up366.mobile.R.layout.user_order_item_footer_view);
      sKeys.put("layout/user_pay_acivity_layout_0", com.up366.mobile.R.layout.user_pay_acivity_layout);
      sKeys.put("layout/v1_exercise_chapter_play_view_layout_0", com.up366.mobile.R.layout.v1_exercise_chapter_play_view_layout);
      sKeys.put("layout/v1_exercise_head_pager_view_layout_0", com.up366.mobile.R.layout.v1_exercise_head_pager_view_layout);
      sKeys.put("layout/v1_exercise_question_view_layout_0", com.up366.mobile.R.layout.v1_exercise_question_view_layout);
      sKeys.put("layout/v1_exercise_view_layout_0", com.up366.mobile.R.layout.v1_exercise_view_layout);
      sKeys.put("layout/v1_well_down_view_layout_0", com.up366.mobile.R.layout.v1_well_down_view_layout);
      sKeys.put("layout/v4_exercise_view_layout_0", com.up366.mobile.R.layout.v4_exercise_view_layout);
      sKeys.put("layout/v6_exercise_view_layout_0", com.up366.mobile.R.layout.v6_exercise_view_layout);
      sKeys.put("layout/view_help_feedback_item_0", com.up366.mobile.R.layout.view_help_feedback_item);
      sKeys.put("layout/word_note_detail_list_0", com.up366.mobile.R.layout.word_note_detail_list);
      sKeys.put("layout/word_note_from_list_0", com.up366.mobile.R.layout.word_note_from_list);
      // This is the final entry, giving 93 keys, one for each layout in INTERNAL_LAYOUT_ID_LOOKUP.
      // A tag with no key here makes getLayoutId return 0.
      sKeys.put("layout/word_note_rank_list_0", com.up366.mobile.R.layout.word_note_rank_list);
    }
  }
}
