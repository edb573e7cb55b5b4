/*
 * Collects a question's subject, content, invited classmates and picked images, and publishes it.
 * onCreate reads where the screen was opened from and fills courseId, plus the book, chapter and
 * page ids for COURSE_FLAG. The invite row opens InviteOtherActivity for a result, and
 * onActivityResult keeps the ids and names it returns. publish validates the input and sends it
 * through ICourseQuestionMgr without a callback. The outcome arrives as a
 * CoursePublishQuestionEvent, so EventBus registration brackets the activity's life.
 */
package com.up366.mobile.course.detail.question.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.StringUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.event_bus.CoursePublishQuestionEvent;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.question.ICourseQuestionMgr;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.course.detail.addimg.util.Bimp;
import com.up366.mobile.course.detail.addimg.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布问题：标题、内容、可邀请同学回答；从课程进入时 courseId 为 int（QUESTION_FLAG），
 * 从教材页进入时 courseId 为字符串并带有 bookId、chapterId、pageId（COURSE_FLAG）。
 */
@ContentView(R.layout.is_course_que_publish)
public class QuestionPublishActivity extends BaseActivity {
    /**
     * 从课程问答进入
     */
    public static final int QUESTION_FLAG = 1;
    /**
     * 从教材页面进入，问题关联到书、章节和页
     */
    public static final int COURSE_FLAG = 2;

    /**
     * Matched in onActivityResult, so only the invite screen's answer updates the selection.
     */
    private static final int REQUEST_INVITE = 100;

    @ViewInject(R.id.que_publish_title_tv)
    private TextView tvTitle;
    @ViewInject(R.id.que_publish_from_tv)
    private TextView tvFrom;
    @ViewInject(R.id.que_publish_subject_edit)
    private EditText subjectEdit;
    @ViewInject(R.id.que_publish_content_edit)
    private EditText contentEdit;
    @ViewInject(R.id.que_publish_invite_names)
    private TextView tvInviteNames;

    private int fromType;
    /**
     * Defaults to empty strings, so for QUESTION_FLAG the book, chapter and page ids are sent
     * empty.
     */
    private String courseId = "";
    private String bookId = "";
    private String chapterId = "";
    private String pageId = "";
    /**
     * Returned by the invite screen and passed back to it, and to the server, without change.
     */
    private String inviteIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBusUtils.register(this);
        Intent intent = getIntent();
        // A missing extra means QUESTION_FLAG, and any value other than COURSE_FLAG takes the
        // course branch below.
        fromType = intent.getIntExtra("fromType", QUESTION_FLAG);
        tvTitle.setText(intent.getStringExtra("name"));
        if (fromType == COURSE_FLAG) {
            // getStringExtra gives null for an extra that was never put, and that null replaces
            // the empty default.
            courseId = intent.getStringExtra("courseId");
            bookId = intent.getStringExtra("bookId");
            chapterId = intent.getStringExtra("chapterId");
            pageId = intent.getStringExtra("pageId");
            tvFrom.setText(intent.getStringExtra("fullName"));
            visible(tvFrom);
        } else {
            // The course path gets an int extra stored as text: 1234 becomes "1234", and a missing
            // extra becomes "0".
            courseId = String.valueOf(intent.getIntExtra("courseId", 0));
            gone(tvFrom);
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.que_publish_title_back, R.id.que_publish_invite_layout, R.id.que_publish_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.que_publish_title_back:
                finish();
                break;
            case R.id.que_publish_invite_layout:
                // The ids already chosen go along, so the list opens with them ticked.
                Intent intent = new Intent(this, InviteOtherActivity.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("invite_people_id", inviteIds);
                startActivityForResult(intent, REQUEST_INVITE);
                break;
            case R.id.que_publish_submit:
                publish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling, or a result with no data, leaves the earlier choice as it was.
        if (requestCode == REQUEST_INVITE && resultCode == Activity.RESULT_OK && data != null) {
            // Ids and names are replaced together, not merged with the previous choice.
            inviteIds = data.getStringExtra("invite_people_id");
            tvInviteNames.setText(data.getStringExtra("invite_people_name"));
        }
    }

    private void publish() {
        String subject = subjectEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // The subject is checked before the content, so only the first missing field is reported.
        if (StringUtils.isEmptyOrNull(subject)) {
            showToastMessage("请输入问题标题");
            return;
        }
        if (StringUtils.isEmptyOrNull(content)) {
            showToastMessage("请输入问题内容");
            return;
        }
        if (!NetworkStatus.isConnected()) {
            showNoNetworkToast();
            return;
        }
        // The pictures picked for this question go with it as the attachment list.
        List<ImageAttachInfo> attachInfos = new ArrayList<ImageAttachInfo>();
        for (ImageItem item : Bimp.tempSelectBitmap) {
            ImageAttachInfo attachInfo = new ImageAttachInfo();
            attachInfo.initLocalPath(item.imagePath);
            attachInfos.add(attachInfo);
        }
        // Dismissed in onEventMainThread when the publish event comes back.
        showProgressDialog();
        // The attachments travel as one JSON string made by fastjson.
        ContextMgr.getService(ICourseQuestionMgr.class).submitMyQueShowReplyToWeb(courseId, bookId, chapterId, pageId,
                subject, content, inviteIds, JSON.toJSONString(attachInfos));
    }

    public void onEventMainThread(CoursePublishQuestionEvent e) {
        dismissProgressDialog();
        // On failure the inputs and images stay, so the user can send again.
        if (e.getCode() == 0) {
            showToastMessage("问题发布成功");
            Bimp.tempSelectBitmap.clear();
            finish();
        } else {
            showToastMessage("发布失败：" + e.getInfo());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
