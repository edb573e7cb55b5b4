/*
 * Shows a question's analysis page from local book files in a WebView, alongside an mp3 played
 * through V1AudioHelper. A self-restarting CountDownTimer calls audioMgr.onTimeOut about every 100
 * ms, and the helper's callback drives the progress bar's max, its position and the play-button
 * icon. Both the play button and the page's JS interface, which is given this activity as
 * TextViewAudioCtrl, control playback through resumePlay and pausePlay. These keep the button icon
 * in step with the audio state. Playback is paused on pause and on destroy, and destroy also
 * removes the JS interface and cancels the timer.
 */
package com.up366.mobile.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.up366.common.FileUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.jsinterface.V1ViewTextJSInterface;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.databinding.QuestionTextActivityContentBinding;

public class ViewTextActivity extends BaseActivity
        implements V1ViewTextJSInterface.TextViewAudioCtrl {
    private V1AudioHelper audioMgr;
    private QuestionTextActivityContentBinding binding;
    public String bookId;
    public String chapterId;
    public String questionId;

    private V1ViewTextJSInterface jsObj = null;
    private String mp3;
    private CountDownTimer countDownTimer ;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

        binding = DataBindingUtil.setContentView(this, R.layout.question_text_activity_content);

        audioMgr = new V1AudioHelper();
        // The timer lasts 1000 ms and ticks every 100 ms, and onFinish starts it again. As a
        // result, onTimeOut is called roughly ten times a second until onDestroy cancels it.
        countDownTimer = new CountDownTimer(1000,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                audioMgr.onTimeOut();
            }

            @Override
            public void onFinish() {
                countDownTimer.start();
            }
        };
        countDownTimer.start();

        Intent intent = this.getIntent();

        bookId = intent.getStringExtra("bookId");
        chapterId = intent.getStringExtra("chapterId");
        questionId = intent.getStringExtra("questionId");
        mp3 = intent.getStringExtra("mp3");
        // The audio file is set before initWebView, so the JS interface built there receives a
        // helper that already has its file.
        audioMgr.setAudioFile(mp3);

        initWebView();

        binding.questionTextActivityPlayButton.setOnClickListener(view -> {
            playAudio();
        });

        // The max is taken from the helper's duration at this moment. The setDuration callback
        // registered below resets both max and progress whenever the helper reports a duration.
        binding.questionTextActivityProgressBar.setMax(audioMgr.getDuration());
        binding.questionTextActivityProgressBar.setProgress(0);
        // toPlay(0) followed at once by pausePlay leaves the screen paused at the start, with the
        // start icon showing.
        audioMgr.toPlay(0);
        pausePlay();

        audioMgr.setOnPauseListener(() -> {});

        audioMgr.setAudioCallback(new V1AudioHelper.IAudioCallback() {
            @Override
            public void setDuration(int duration) {
                binding.questionTextActivityProgressBar.setMax(duration);
                binding.questionTextActivityProgressBar.setProgress(0);
            }

            @Override
            public void onPlayFinished() {
                binding.questionTextActivityProgressBar.setProgress(0);
                binding.questionTextActivityPlayButton
                        .setBackgroundResource(R.drawable.zuoti_play_btn_start);
            }

            @Override
            public void setCurrentPosition(int position) {
                binding.questionTextActivityProgressBar.setProgress(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        pausePlay();
        super.onPause();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        jsObj = new V1ViewTextJSInterface(this, audioMgr);
        // The object is registered under the name "jsObj", and onDestroy removes it under that
        // same name.
        binding.questionTextActivityWebview.addJavascriptInterface(jsObj, "jsObj");

        String url = "file:///mnt/sdcard/up366/books/" + bookId + "/" + chapterId + "/questions/" + questionId + "/analysis.html";
        String filePath = FileUtilsUp.join("file://", AppFileUtils.getFilpbookDir(), bookId,
                chapterId, "questions", questionId, "analysis.html");
        binding.questionTextActivityWebview.loadUrl(filePath);
    }

    @Override
    protected void onDestroy() {
        pausePlay();
        super.onDestroy();
        binding.questionTextActivityWebview.removeJavascriptInterface("jsObj");
        // Cancelling stops the loop that onFinish would otherwise keep restarting. The field is
        // then cleared.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    private void playAudio() {
        // Toggles playback based on the helper's own playing state, so the button always flips
        // whatever the icon currently shows.
        if (audioMgr.isPlaying()) {
            pausePlay();
        } else {
            resumePlay();
        }

    }


    /**
     * Also called from the page through TextViewAudioCtrl. The pause icon is shown while audio
     * plays.
     */
    @Override
    public void resumePlay() {
        // 播放
        binding.questionTextActivityPlayButton
                .setBackgroundResource(R.drawable.zuoti_play_btn_pause);
        audioMgr.resumePlaying();
    }

    @Override
    public void pausePlay() {
        // Called from onCreate, onPause, onDestroy and the toggle. It always resets the icon to
        // start before pausing the helper.
        binding.questionTextActivityPlayButton
                .setBackgroundResource(R.drawable.zuoti_play_btn_start);
        audioMgr.pausePlay();
    }
}
