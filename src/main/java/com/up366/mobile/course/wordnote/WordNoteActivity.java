/*
 * Shows a user's noted words as a list under a header of counts. Data comes from the wrongnote
 * logic and returns as EventBus events handled on the main thread. With the default type 1, each
 * refresh first fetches the book list to fill the title's drop-down menu, then fetches counts and
 * words for the chosen book, or for id "0" meaning all books. With type 2, one book's id and name
 * come from the intent, and its counts and words are fetched directly. Every result event rebuilds
 * the adapter rows through refreshList, which sorts by the static sort key and direction kept in
 * WordNoteHeadView.
 */
package com.up366.mobile.course.wordnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.helper.ICommonAudioCallBack;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.EventWordNoteAudioPlay;
import com.up366.mobile.common.event.WordNoteDetailListRefresh;
import com.up366.mobile.common.event.WordNoteDetailOrderRefresh;
import com.up366.mobile.common.event.WrongNoteDetailBookListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailStatInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.WordNoteHeadView;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteBookInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;
import com.up366.mobile.databinding.WordNoteDetailListBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordNoteActivity extends BaseActivity {

    /**
     * Replaced by the intent's id for type 2, or by a drop-down pick; both fetch methods send it
     * as is.
     */
    private String bookId = "0"; // 全部
    /**
     * Stays null until the first successful counts event, yet refreshList still puts it into the
     * header row, so the header can be bound with null if the words arrive first.
     */
    private WrongNoteStatInfo statInfo;
    /**
     * Replaced as a whole by each word-list event and sorted in place by refreshList.
     */
    private List<WordNoteInfo> wordNoteList = new ArrayList<>();
    private WordNoteDetailAdapter adapter;
    CommonAudioHelper audioHelper;
    private WordNoteDetailListBinding binding;
    /**
     * 1 shows the book menu and rank button; 2 is a single book taken from the intent.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(WordNoteActivity.this, R.layout.word_note_detail_list);
        EventBusUtilsUp.register(this);
        initView();
        // The audio callback calls adapter.notifyDataSetChanged, so it is set up only after
        // initView has created the adapter.
        initAudioListener();
    }

    private void initAudioListener() {
        audioHelper = CommonAudioHelper.getInstance("word");
        audioHelper.setCallback(WordNoteActivity.this, new ICommonAudioCallBack() {
            @Override
            public void onWavUpdate(String id, byte[] bytes) {

            }

            @Override
            public void onMediaStateResult(String id, int state, int duration) {
                // The state goes onto the first item whose word id matches; the list is redrawn
                // even when no item matches.
                for (WordNoteInfo info : wordNoteList) {
                    if (id.equals(info.getWordId())) {
                        info.setState(state);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads, so returning from another screen shows fresh data.
        refreshDataFromWebV1();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every sound of the shared "word" helper when the screen is left, so playback does
        // not go on in the background.
        CommonAudioHelper.getInstance("word").stopPlayAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        // Kept disabled until refreshList gets a non-empty word list.
        binding.bottomView.setEnabled(false);
        binding.refreshLayout.setOnPullDownListener(() -> refreshDataFromWebV1());
        binding.bg.setMinSideHeight(binding.titleBar);
        // The background follows the pull distance, and the title bar sets its minimum height.
        binding.refreshLayout.setOnScrollListener((move) -> binding.bg.setOffset(move));
        adapter = new WordNoteDetailAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        // A loading row shows until the first result event replaces the rows.
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
        Intent intent = getIntent();
        type = intent.getIntExtra("type",1);
        if(type==2){
            String id = intent.getStringExtra("bookId");
            String name = intent.getStringExtra("bookName");
            binding.titleBar.setTitle(name);
            bookId = id;
            // A single-book view has no book menu, so the arrow and right icon are hidden.
            ViewUtil.gone(binding.titleBar.binding.rightIcon,binding.titleBar.binding.arrow);
        }else{
            ViewUtil.visible(binding.titleBar.binding.rightIcon,binding.titleBar.binding.arrow);
            binding.titleBar.addRightButton(R.drawable.word_rank_white, view -> {
                startActivity(new Intent(WordNoteActivity.this, WordNoteRankActivity.class));
            });
        }
        // Resets the shared sort state on each open: key 3 (word times), with orderDesc true
        // giving most times first.
        WordNoteHeadView.type = 3;
        WordNoteHeadView.orderDesc = true;
    }

    /**
     * For type 1, only the book list is fetched here; its event handler then calls
     * refreshDataFromWeb with the resolved bookId.
     */
    private void refreshDataFromWebV1(){
        if(type==1){
            Auth.cur().wrongnote().fetchWordNoteDetailBookList();
        }else{
            Auth.cur().wrongnote().fetchWordNoteDetailStatList(bookId);
            Auth.cur().wrongnote().fetchWordNoteDetailList(bookId);
            binding.bottomView.setBookId(bookId);
        }
    }

    /**
     * Counts and words come back as two separate events, each calling refreshList, so the rows are
     * rebuilt twice, in whichever order they arrive.
     */
    private void refreshDataFromWeb() {
        Auth.cur().wrongnote().fetchWordNoteDetailStatList(bookId);
        Auth.cur().wrongnote().fetchWordNoteDetailList(bookId);
        binding.bottomView.setBookId(bookId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailBookListRefresh event) {
        // The pull-down spinner is stopped before the error check, so it also ends on failure.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("生词书的信息加载失败,\n" + event.getResp().getInfo());
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
            return;
        }
        final List<WrongNoteBookInfo> wrongNoteBooks = event.getWrongNoteBookList();
        // Old menu items are cleared first; without this, every resume would add the books again.
        binding.titleBar.removeDropDownMenuItem();
        for(final WrongNoteBookInfo item:wrongNoteBooks){
            // Each menu item captures its own book, so a pick sets the title and bookId and
            // fetches that book's data.
            binding.titleBar.addDropDownMenuItem(item.getBookName(),(view)->{
                binding.titleBar.setTitle(item.getBookName());
                bookId = item.getBookId();
                refreshDataFromWeb();
            });
        }
        // With no book picked the title shows "all"; a book already picked from the menu keeps its
        // id. The words and counts of the chosen book, or of all books, are fetched either way.
        if(StringUtils.isEmptyOrNull(bookId) || "0".equals(bookId)){
            binding.titleBar.setTitle("全部");
            bookId = "0";
        }
        refreshDataFromWeb();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailStatInfoRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("生词数量信息加载失败,\n" + event.getResp().getInfo());
            return;
        }
        statInfo = event.getWrongNoteStatInfo();
        refreshList();
    }

    private void refreshList(){
        // An empty list is not sorted, but the header and the no-data row are still built below.
        if (wordNoteList.size() != 0) {
            //排序
            switch (WordNoteHeadView.type) {
                // Pinyin order: here orderDesc true gives ascending order, the reverse of cases 2
                // and 3.
                case 1:
                    Collections.sort(wordNoteList, (t0, t1) -> {
                        if (WordNoteHeadView.orderDesc) {
                            return t0.getWordPinYin().compareTo(t1.getWordPinYin());
                        } else {
                            return -t0.getWordPinYin().compareTo(t1.getWordPinYin());
                        }
                    });
                    break;
                // Degree order, with equal degrees falling back to ascending pinyin. With
                // orderDesc true and degrees 2 and 5, t1 - t0 gives 3 > 0, so 5 comes first.
                case 2:
                    Collections.sort(wordNoteList, (t0, t1) -> {
                        if (!WordNoteHeadView.orderDesc) {
                            return t0.getDegree() - t1.getDegree() == 0 ? t0.getWordPinYin().compareTo(t1.getWordPinYin()) : t0.getDegree() - t1.getDegree();
                        } else {
                            return t1.getDegree() - t0.getDegree() == 0 ? t0.getWordPinYin().compareTo(t1.getWordPinYin()) : t1.getDegree() - t0.getDegree();
                        }
                    });
                    break;
                // Same rule for word times: with orderDesc true, times 7 come before times 3, and
                // equal times are ordered by pinyin.
                case 3:
                    Collections.sort(wordNoteList, (t0, t1) -> {
                        if (!WordNoteHeadView.orderDesc) {
                            return t0.getWordTimes() - t1.getWordTimes() == 0 ? t0.getWordPinYin().compareTo(t1.getWordPinYin()) : t0.getWordTimes() - t1.getWordTimes();
                        } else {
                            return t1.getWordTimes() - t0.getWordTimes() == 0 ? t0.getWordPinYin().compareTo(t1.getWordPinYin()) : t1.getWordTimes() - t0.getWordTimes();
                        }
                    });
                    break;
            }

        }
        // The header row (type 0) is always first, even with no words or no counts.
        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
        holders.add(new BaseRecyclerAdapter.DataHolder(0, statInfo));
        for (WordNoteInfo item : wordNoteList) {
            // Each row is stamped with the current book id, which may be "0" for all books.
            item.setBookId(bookId);
            holders.add(new BaseRecyclerAdapter.DataHolder(1, item));
        }
        // No words: the bottom view is disabled and a small no-data row (type 3) follows the
        // header.
        if (wordNoteList.size() == 0) {
            binding.bottomView.setEnabled(false);
            holders.add(new BaseRecyclerAdapter.DataHolder(3));
        } else {
            binding.bottomView.setEnabled(true);
        }
        adapter.setDatas(holders);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WordNoteDetailListRefresh event) {
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("生词本知识点列表加载失败,\n" + event.getResp().getInfo());
            List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
            // On failure the rows become only the big load-failed tip (type -1), without the
            // header.
            holders.add(new BaseRecyclerAdapter.DataHolder(-1));
            binding.bottomView.setEnabled(false);
            adapter.setDatas(holders);
            return;
        }
        wordNoteList = event.getWordNoteList();
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WordNoteDetailOrderRefresh event) {
        // Sent when the header changes the sort, so the current list is only sorted again and not
        // refetched.
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventWordNoteAudioPlay event) {
        WordNoteInfo info = event.getData();
        // Any playing word is stopped first, even when the network check below fails.
        audioHelper.stopPlayAll();
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("请连接网络后播放");
            return;
        }
        // On error, the item's state is set to 4 and the list redrawn, posted to the main thread;
        // returning false lets MediaPlayer go on to its completion listener.
        audioHelper.setListener(info.getWordId(), new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                TaskUtils.postMainTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        info.setState(4);
                        adapter.notifyDataSetChanged();
                        ToastUtils.show("播放失败");
                    }
                });
                return false;
            }
        });
        // Plays the word's voice file under its word id, which is the id that onMediaStateResult
        // later reports back.
        audioHelper.startPlayingAsync(info.getWordId(), info.getVoiceFile());
    }
}
