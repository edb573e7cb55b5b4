/*
 * Shows the detail of one word, whose id comes from the launching intent. A single web request
 * fills the word, phonetic, explanation, an HTML example in a WebView, an optional picture and
 * optional voice and video. Views for missing parts are hidden. The voice uses one MediaPlayer
 * moved through states tracked by isVoicePreparing and isVoicePrepared: a tap starts a prepare in
 * a posted task, and the prepared listener calls playVoice again to play. The video is loaded by
 * the VideoView on the first tap of its button; after that, taps on the button or the video pause
 * and resume it.
 */
package com.up366.mobile.course.wordnote;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.ViewUtils;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 展示单词详情
 * 参数：wordId
 */
public class WordShowDetailActivity  extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.word_note_titleBar)
    TitleBarView titleBarView;          //标题
    @ViewInject(R.id.word_note_word)
    TextView wordText;                  //单词文本
    @ViewInject(R.id.word_note_phonetic_container)
    LinearLayout playVoiceBtnContainer; //语音容器
    @ViewInject(R.id.word_note_phonetic)
    TextView phoneticText;              //音标文本
    @ViewInject(R.id.word_note_play_voice_btn)
    GifImageView playVoiceBtn;          //可播放的音频
    @ViewInject(R.id.word_note_paraphrase)
    TextView paraphraseText;            //汉语解释文本
    @ViewInject(R.id.word_note_example)
    WebView exampleText;                       //例句文本
    @ViewInject(R.id.word_note_video_container)
    FrameLayout videoContainer;    //视频控件容器
    @ViewInject(R.id.word_note_video_load_progress)
    ProgressBar videoLoadProgressBar;   //视频加载进度显示
    @ViewInject(R.id.word_note_play_video_btn)
    ImageButton playVideoBtn;           //视频播放按钮
    @ViewInject(R.id.word_note_video)
    VideoView videoView;                //视频控件
    @ViewInject(R.id.word_note_video_background)
    ImageView videoBackground;          //视频背景
    @ViewInject(R.id.word_note_image)
    ImageView imageImg;       //单词图片
    @ViewInject(R.id.word_note_word_detail_container)
    ScrollView wordDetailContainer;              //单词详情容器
    @ViewInject(R.id.word_note_get_word_detail_progress)
    ProgressBar loadWordDetailProgressBar;       //单词详情加载进度
    @ViewInject(R.id.word_note_load_error_tips)
    TextView loadErrorTipsText;                   //加载失败提示

    //动画 图片
    AnimationDrawable mFrameAnimation;

    //单词详情
    WordNoteInfo wordNoteInfo;

    //语音播放器
    MediaPlayer mp = new MediaPlayer();

    //媒体是否已经准备
    private boolean isVideoPrepared = false;    //视频是否已经准备
    /**
     * Set by the prepared listener. Once it is true, a tap replays from the start instead of
     * preparing again, and onPause and onDestroy touch the player only in this state.
     */
    private boolean isVoicePrepared = false;    //语音是否已经准备
    /**
     * Stops a second prepare from starting while one is under way. It is volatile because the
     * posted loading task clears it on an IOException while the main thread reads it.
     */
    private volatile boolean isVoicePreparing = false;    //语音是否正在准备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.word_show_detail_layout);
        // Binds the fields marked with ViewInject, so it must run before initView and the request,
        // which use them.
        ViewUtils.inject(this);
        initView();
        //获取详情
        Intent intent = getIntent();
        String wordId = intent.getStringExtra("wordId");
        // The request starts at once, and the detail stays hidden behind the progress bar until
        // its callback runs.
        getWordDetailFromWeb(wordId);
    }

    @Override
    protected void onPause() {
        // Only a prepared player is paused, and the icon goes back to the idle sound image so it
        // does not stay in the playing state.
        if (isVoicePrepared) {
            mp.pause();
            playVoiceBtn.setImageResource(R.drawable.sound);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released only once it was prepared.
        if (isVoicePrepared) {
            mp.stop();
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    //获取单词详情
    private void getWordDetailFromWeb(String wordId) {
        // While the request is out only the progress bar shows. The callback then shows either the
        // error tip or the filled detail container, never both.
        loadWordDetailProgressBar.setVisibility(View.VISIBLE);
        wordDetailContainer.setVisibility(View.GONE);
        loadErrorTipsText.setVisibility(View.GONE);
        final WordShowDetailActivity activity = this;
        Auth.cur().wrongnote().getWordInfoToBrowse(wordId, (response, data) -> {
            activity.loadWordDetailProgressBar.setVisibility(View.GONE);
            if (response.isError()) {                                       //失败
                activity.loadErrorTipsText.setVisibility(View.VISIBLE);
            } else {
                activity.wordDetailContainer.setVisibility(View.VISIBLE);   //成功
                activity.initData(data);
            }
        });
    }

    private void initView() {
        // The listeners are set before any data arrives. filterView may later make the voice
        // container unclickable when the word has no voice file.
        playVoiceBtnContainer.setOnClickListener(this);
        playVideoBtn.setOnClickListener(this);
    }

    private void initData(WordNoteInfo wordNoteInfo) {
        // Stored first because the display helpers and filterView read the field rather than the
        // argument.
        this.wordNoteInfo = wordNoteInfo;
        final String phonetic = wordNoteInfo.getPhonetic();
        final String paraphrase = wordNoteInfo.getParaphrase();

        phoneticText.setText(phonetic);                          //音标
        // The explanation arrives as HTML, so it is parsed into styled text before display.
        paraphraseText.setText(Html.fromHtml(paraphrase));       //解释
        initWordDisplayStyl();     //显示单词
        initExmpleDisplayStyl();   //显示例句
        filterView();
    }

    private void filterView() {
        //判断是否有语音，若没有，不显示播放按钮
        if (StringUtils.isEmptyOrNull(wordNoteInfo.getVoiceFile())) {
            // Without a voice file the button is hidden and the container is made unclickable, so
            // a tap on it does not reach playVoice with an empty source. This overrides the
            // clickable state that setOnClickListener gave it in initView.
            playVoiceBtn.setVisibility(View.GONE);
            playVoiceBtnContainer.setClickable(false);
        }
        //判断是否有音标
        if (StringUtils.isEmptyOrNull(wordNoteInfo.getPhonetic())) {
            phoneticText.setVisibility(View.GONE);
        }
        if (StringUtils.isEmptyOrNull(wordNoteInfo.getVideoFile())) {
            videoContainer.setVisibility(View.GONE);
        } else {
            videoContainer.setVisibility(View.VISIBLE);
        }
        // With a picture URL the image is shown through BitmapUtilsUp inside a task posted with
        // TaskUtils. Without one the image view is hidden.
        if (!StringUtils.isEmptyOrNull(wordNoteInfo.getPicFile())) {
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    BitmapUtilsUp.display(imageImg, wordNoteInfo.getPicFile());
                }
            });
        } else {
            imageImg.setVisibility(View.GONE);
        }
        if (StringUtils.isEmptyOrNull(wordNoteInfo.getExample())) {
            exampleText.setVisibility(View.GONE);
        } else {
            exampleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reshapes the example HTML before loading it: lists get a left padding, h1 headings become
     * blue h4 headings and spans turn blue. For example "<h1>apple</h1>" becomes "<h4> <font
     * color="#00AEEB">apple</font></h4>". The patterns hold no regex metacharacters, so replaceAll
     * swaps every literal occurrence.
     */
    private void initExmpleDisplayStyl() {
        if (StringUtils.isEmptyOrNull(wordNoteInfo.getExample())) {
            exampleText.setVisibility(View.GONE);
            return;
        }
        String exampleTextString = wordNoteInfo.getExample();
        exampleTextString = exampleTextString.replaceAll("<ul>", "<ul style=\"padding-left:10px \">").replaceAll("<h1>", "<h4> <font color=\"#00AEEB\">").replaceAll("</h1>", "</font></h4>").replaceAll("<span>", "<span style=\"color:#00AEEB \">");
        exampleText.getSettings().setDefaultTextEncodingName("utf-8");
        // Turns off the WebView's saving of form passwords.
        exampleText.getSettings().setSavePassword(false);
        // Passing UTF-8 as the encoding keeps non-ASCII example text from being garbled.
        exampleText.loadDataWithBaseURL(null, exampleTextString, "text/html", "UTF-8", null);
    }

    //显示单词
    private void initWordDisplayStyl() {
        String wordTextContent;
        // A missing or empty word is shown as "?".
        if (StringUtils.isEmptyOrNull(wordNoteInfo.getWord())) {
            wordTextContent = "?";
        } else {
            wordTextContent = wordNoteInfo.getWord();
        }
        SpannableString word = new SpannableString(wordTextContent);
        //设置颜色
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(0xff00aeeb);
        //加粗
        StyleSpan sb = new StyleSpan(Typeface.BOLD);
        word.setSpan(sb, 0, wordTextContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//加粗
        word.setSpan(blueSpan, 0, wordTextContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // On API 24 and above the flag form of Html.fromHtml is used, since the one-argument form
        // is deprecated there. Both render the word text as HTML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wordText.setText(Html.fromHtml(wordTextContent, Html.FROM_HTML_MODE_COMPACT));
        } else {
            wordText.setText(Html.fromHtml(wordTextContent));
        }
    }

    //播放音频
    private void playVoice() {
        // There are three states. A prepared player plays from the start. While a prepare is
        // running, the tap is ignored. Otherwise a new prepare begins, and playback starts later
        // from the prepared listener.
        if (isVoicePrepared) { //媒体已准备好
            playVoiceBtn.setImageResource(R.drawable.sound_playing);
            mp.seekTo(0);
            mp.start();
        } else {
            if (isVoicePreparing) {
                return;
            }
            isVoicePreparing = true;
            // reset returns the shared player to its idle state, so setDataSource can be called
            // again after an earlier attempt failed.
            mp.reset();
            playVoiceBtn.setImageResource(R.drawable.sound_loading);    //加载背景
            final WordShowDetailActivity activity = this;
            // prepare blocks until the source is ready, so it runs inside the posted task. An
            // IOException clears the preparing flag so the next tap can retry.
            TaskUtils.postGlobleTask(() -> {                        //加载文件
                try {
                    activity.mp.setDataSource(activity.wordNoteInfo.getVoiceFile());
                    activity.mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    activity.mp.prepare(); // might take long! (for buffering, etc)
                } catch (IOException e) {
                    activity.isVoicePreparing = false;
                    e.printStackTrace();
                }
            });
            // On success the flag is set and playVoice is called again, which now takes the
            // prepared branch and starts playback.
            mp.setOnPreparedListener(mediaPlayer -> {                //准备完成后开始播放
                activity.isVoicePrepared = true;
                activity.playVoice();
            });
            // The idle icon is restored after each playback ends.
            mp.setOnCompletionListener(mediaPlayer -> {              //播放完成
                activity.playVoiceBtn.setImageResource(R.drawable.sound);
            });
        }
    }

    //播放视频
    private void playVideo() {
        // A word without a video hides the whole video container and stops here.
        if (StringUtils.isEmptyOrNull(wordNoteInfo.getVideoFile())) {
            videoContainer.setVisibility(View.GONE);
            return;
        }
        // Each call hides the play button and the progress bar first. A prepared video then only
        // toggles between pause and play, while the first call loads the URI.
        playVideoBtn.setVisibility(View.GONE);
        videoLoadProgressBar.setVisibility(View.GONE);
        if (isVideoPrepared) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } else {
            // The progress bar shows only while the first load runs. The prepared listener hides
            // it and the background image, marks the video ready and starts playback.
            videoLoadProgressBar.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(wordNoteInfo.getVideoFile()));
            final WordShowDetailActivity activity = this;
            videoView.setOnPreparedListener(mediaPlayer -> {                //播放准备好
                activity.videoLoadProgressBar.setVisibility(View.GONE);
                activity.videoBackground.setVisibility(View.GONE);
                activity.isVideoPrepared = true;
                mediaPlayer.start();
            });

            // Each touch toggles playback and shows the play button only while the video is
            // paused. Returning false leaves the touch event unconsumed.
            videoView.setOnTouchListener((view, motionEvent) -> {
                if (activity.videoView.isPlaying()) {
                    activity.videoView.pause();
                    activity.playVideoBtn.setVisibility(View.VISIBLE);
                } else {
                    activity.videoView.start();
                    activity.playVideoBtn.setVisibility(View.GONE);
                }
                return false;
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After the video ends the play button appears again, and a tap on it replays
                    // through the prepared branch.
                    playVideoBtn.setVisibility(View.VISIBLE);
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Shows a short toast and returns false, so the error is not reported as
                    // handled.
                    Toast.makeText(WordShowDetailActivity.this, "播放异常...", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the voice container and the video button are given this
        // listener.
        switch (view.getId()) {
            case R.id.word_note_phonetic_container:
                playVoice();
                break;
            case R.id.word_note_play_video_btn:
                playVideo();
                break;
            default:
                break;
        }
    }
}
