/*
 * Lets the user write a question with a title, content, invited people mentioned as @name and
 * attached pictures, then submits it through Auth.cur().question(), using the book-scoped call
 * when a bookId extra was passed. Intent extras read in initData decide the layout in initView.
 * The invite picker's result rewrites the content, and setContent then recomputes uids from the
 * @name mentions found in idMap, which QuestionInvitePeopleInfoRefresh events fill. Upload
 * progress and outcome arrive as CommonUploadLogEvent of type 4; they drive a progress dialog,
 * re-enable submit and close the screen on success. When opened from a book, an embedded
 * QuestionFragment lists related questions and reads the ids back through the public getters.
 */
package com.up366.mobile.course.question;

import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ValidateUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.OnQueOpenHasExistsPage;
import com.up366.mobile.common.event.QuestionInvitePeopleInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.mgr.CourseInfo;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;
import com.up366.mobile.databinding.CourseQuestionAskActivityBinding;
import com.up366.multimedia.util.PictureVideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :提问界面 Activity
 */
public class QuestionAskActivity extends BaseFragmentActivity {
    CourseQuestionAskActivityBinding questionAskBinding;

    /**
     * Request code for the invite picker; onActivityResult uses it to tell picker results apart
     * from picture and video results.
     */
    public static final int INVITE_PEOPLE = 0x02;
    private ProgressDialog horizontalProgressDialog;

    /**
     * Comma-joined user ids sent with the question; handed to the picker as the current selection
     * and rebuilt by setContent from the recognised mentions.
     */
    private String uids = "";
    private String uNames = "";
    private String pageId;
    private String bookId;
    private String chapterId;
    private String fullName;
    private int courseId;
    private String courseName;
    /**
     * nameMap maps uid to real name and idMap maps real name to uid, both filled from invite-list
     * events; when two people share a real name, idMap keeps only the last uid seen.
     */
    private Map<String, String> nameMap = new HashMap<>();
    private Map<String, String> idMap = new HashMap<>();
    /**
     * Created on the first tap of the related-questions button and reused afterwards, so the
     * container receives only one fragment.
     */
    private QuestionFragment questionFragment;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        questionAskBinding = DataBindingUtil.setContentView(this, R.layout.course_question_ask_activity);
        // Registered before initData and initView so that events posted while the screen is built
        // are received; unregistered in onDestroy.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initData() {
        courseId = getIntent().getIntExtra("courseId", 0);
        bookId = getIntent().getStringExtra("bookId");
        chapterId = getIntent().getStringExtra("chapterId");
        pageId = getIntent().getStringExtra("pageId");
        fullName = getIntent().getStringExtra("fullName");

        // courseName stays null when the course is not found; QuestionFragment uses it as its
        // title through getCourseName.
        CourseInfo courseInfo = Auth.cur().course().getCourseInfo(courseId);
        if (courseInfo != null) {
            courseName = courseInfo.getCourseName();
        }
    }

    private void initView() {
        // Without a bookId the question is course-wide: the source line is hidden and submit uses
        // submitQuestionAskInfo.
        if (StringUtils.isEmptyOrNull(bookId)) {
            gone(questionAskBinding.questionFrom);
        } else {
            visible(questionAskBinding.questionFrom);
            questionAskBinding.questionFrom.setText(Html.fromHtml("来自：<font color='#5774AE'>" + fullName + "</font>"));
            questionAskBinding.titleBar.binding.rightText.setText("相关提问");
            // The related-questions button starts hidden; its handler below swaps the screen into
            // the related list and hides the button again.
            questionAskBinding.titleBar.binding.rightText.setVisibility(View.GONE);
            questionAskBinding.titleBar.binding.rightText.setOnClickListener(v -> {
                hideSoftInput();
                visible(questionAskBinding.relativeQuestion);
                questionAskBinding.titleBar.setTitle("相关提问");
                gone(questionAskBinding.titleBar.binding.rightText);
                if (questionFragment == null) {
                    questionFragment = new QuestionFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.relativeQuestion, questionFragment).commitAllowingStateLoss();
                }
            });
        }

        // 标题和内容的监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs as a lazy main-thread task under a fixed key and reads both fields afresh.
                // Submit is enabled only when both trimmed texts are non-empty; for example, a
                // title of two spaces with any content leaves it disabled.
                TaskUtils.postLazyTaskMain(QuestionAskActivity.class.getSimpleName() + "-afterTextChanged", () -> {
                    String title = questionAskBinding.askTitle.getText().toString();
                    String content = questionAskBinding.askContent.getText().toString();
                    if (title.trim().length() < 1 || content.trim().length() < 1) {
                        questionAskBinding.submit.setEnabled(false);
                    } else {
                        questionAskBinding.submit.setEnabled(true);
                    }
                });
            }
        };
        questionAskBinding.askTitle.addTextChangedListener(textWatcher);
        questionAskBinding.askContent.addTextChangedListener(textWatcher);
        // 邀请好友监听
        questionAskBinding.askPeople.setOnClickListener(v -> {
            // Passes the current uids so the picker knows who is already invited; its answer comes
            // back in onActivityResult under INVITE_PEOPLE.
            Intent intent = new Intent(this, QuestionPeopleActivity.class);
            intent.putExtra("courseId", courseId);
            intent.putExtra("invite_people_id", uids);
            startActivityForResult(intent, INVITE_PEOPLE);
        });

        // Starts disabled because both fields are empty; the text watcher enables it.
        questionAskBinding.submit.setEnabled(false);
        // 提交
        questionAskBinding.submit.setOnClickListener(v -> {
            String qTitle = questionAskBinding.askTitle.getText().toString();
            String qContent = questionAskBinding.askContent.getText().toString();
            // Strips each @name mention, where a name runs until a space, comma, period,
            // full-width comma or period, or another @. For example, "Ask @Tom, please" becomes
            // "Ask , please"; invitees travel in uids instead.
            String info = qContent.replaceAll("@([^ ,.，。@]+)", "");

            // Emoji inside a mention are not checked here, because the mention was stripped above.
            if (ValidateUtilsUp.containsEmoji(qTitle) || ValidateUtilsUp.containsEmoji(info)) {
                ToastUtils.show("暂不支持表情输入！");
                return;
            }
            if (StringUtils.isEmptyOrNull(bookId)) {
                Auth.cur().question().submitQuestionAskInfo(courseId, qTitle, info, uids, questionAskBinding.askAddPic.getDatas());
            } else {
                Auth.cur().question().submitQuestionAskInfoByBook(courseId, bookId, chapterId, pageId, qTitle, info, uids, questionAskBinding.askAddPic.getDatas());
            }
            // Stays disabled until a CommonUploadLogEvent reports failure or success, so a second
            // tap cannot submit again while the upload runs.
            questionAskBinding.submit.setEnabled(false);
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Uses the title bar's window token, which belongs to the same window as the edit fields.
        imm.hideSoftInputFromWindow(questionAskBinding.titleBar.getWindowToken(), 0);
    }

    private void setContent() {
        // Reads the content as it stands when the task runs. The cursor position is saved first
        // and restored after the styled text replaces the content.
        TaskUtils.postLazyTaskMain(QuestionAskActivity.class.getSimpleName(), () -> {
            int selectionEnd = questionAskBinding.askContent.getSelectionEnd();
            String text = questionAskBinding.askContent.getText().toString();
            // Uses the same name rule as the submit strip, plus one optional trailing space, which
            // is included in the colored range.
            Pattern pattern = Pattern.compile("@([^ ,.，。@]+) ?");
            Matcher matcher = pattern.matcher(text);
            SpannableString spannableString = new SpannableString(text);
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            while (matcher.find()) {
                String key = matcher.group();
                String name = matcher.group(1);
                String userId = idMap.get(name);
                // Names missing from idMap stay plain and add no id; for example, "@Tom @Ann "
                // with only Tom known gives uids equal to Tom's uid alone.
                if (userId == null)
                    continue;
                ids.add(userId);
                names.add(key);
                int start = matcher.start();
                int end = matcher.end();
                ForegroundColorSpan what = new ForegroundColorSpan(0xFF007AFF);
                spannableString.setSpan(what, start, end, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Overwrites the uids returned by the picker, so only mentions still present in the
            // text and known in idMap are sent.
            uids = StringUtils.join(ids, ",");
            questionAskBinding.askContent.setText(spannableString);
            // The styled text has the same characters as the old text, so the saved offset is
            // still valid.
            questionAskBinding.askContent.setSelection(selectionEnd);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is treated as a picture or video result and is forwarded only
        // when the camera permission check reports 0.
        if (requestCode != INVITE_PEOPLE) {
            PermissionUtils.checkCameraPermission(this, (permission, permissions) -> {
                if (permission == 0) {
                    PictureVideoHelper.getInstance().onActivityResult(requestCode, resultCode, data);
                }
            });
        } else if (resultCode == RESULT_OK) {
            uids = data.getExtras().getString("invite_people_id");
            // Padded with a space on each side, so the appended names are separated from existing
            // text and end with the trailing space that the strip pattern below requires.
            uNames = " " + data.getExtras().getString("invite_people_name") + " ";
            // Removes earlier mentions together with their leading spaces and required trailing
            // space, so re-picking replaces them rather than duplicating them; for example, "Hi
            // @Tom " becomes "Hi".
            questionAskBinding.askContent.setText(questionAskBinding.askContent.getText().toString().replaceAll(" *@([^ ,.，。@]+) ", ""));
            // Measured before the names are appended, so the cursor lands at the end of the user's
            // own text, just ahead of the mention block.
            int length = questionAskBinding.askContent.getText().length();
            if (StringUtils.isEmptyOrNull(questionAskBinding.askContent.getText().toString())) {
                questionAskBinding.askContent.setText("");
            }
            questionAskBinding.askContent.append(uNames);
            questionAskBinding.askContent.setSelection(length);
            // Colors the new mentions and rebuilds uids from them.
            setContent();
        }
    }

    /**
     * 直接邀请人
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionInvitePeopleInfoRefresh event) {
        // A failed response leaves both maps unchanged.
        if (event.getResp().isError())
            return;

        List<QuestionInvitePeopleInfo> questionInvitePeopleInfos = event.getQuestionInvitePeopleInfos();
        for (QuestionInvitePeopleInfo info : questionInvitePeopleInfos) {
            nameMap.put(info.getUid(), info.getRealName());
            idMap.put(info.getRealName(), info.getUid());
        }
    }

    /**
     * 上传进度及结果
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        // Only type 4 is handled; events of any other type are ignored.
        if (event.getType() != 4) {
            return;
        }
        if (event.isProgressUpdate()) {
            // The dialog is created on the first progress update and then reused. It is not
            // cancelable, so it stays up until a failure or success event dismisses it.
            if (horizontalProgressDialog == null) {
                horizontalProgressDialog = new ProgressDialog(this);
                // 设置进度条风格为水平
                horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // 设置ProgressDialog 提示信息
                horizontalProgressDialog.setMessage("正在上传");
                horizontalProgressDialog.setCancelable(false);
                // 设置ProgressDialog 最大进度
                horizontalProgressDialog.setMax(100);
            }
            if (!horizontalProgressDialog.isShowing()) {
                horizontalProgressDialog.show();//直到调用dismiss()才消失
            }
            horizontalProgressDialog.setProgress(event.getPercent());
        }
        if (event.isFailed()) {
            // Re-enables submit so the user can retry after a failure; the upload's log record is
            // deleted by guid here and on success alike.
            questionAskBinding.submit.setEnabled(true);
            if (horizontalProgressDialog != null) {
                horizontalProgressDialog.dismiss();
            }
            Auth.cur().logMgr().deleteById(event.getGuid());
            showToastMessage("提交失败,\n" + event.getErrInfo());
        }
        if (event.isSuccess()) {
            questionAskBinding.submit.setEnabled(true);
            if (horizontalProgressDialog != null) {
                horizontalProgressDialog.dismiss();
            }
            Auth.cur().logMgr().deleteById(event.getGuid());
            showToastMessage("提交成功!");
            // A live QuestionFragment also reloads its list on this same success event.
            finish();
        }
    }


    /**
     * QuestionFragment reads these getters when it is embedded here, taking the course and the
     * book and chapter that related questions are filtered by.
     */
    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnQueOpenHasExistsPage onQueOpenHasExistsPage) {
        // Any event of this type closes the screen, whatever has been typed.
        finish();
    }
}
