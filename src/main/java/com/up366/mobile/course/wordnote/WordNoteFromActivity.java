/*
 * Lists the places where one word was noted. The book id, word id and word text come from the
 * intent extras. Each resume or pull-down fetches the source list for that book and word. The
 * result arrives as an EventBus event on the main thread, and the rows are rebuilt from it.
 */
package com.up366.mobile.course.wordnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WordNoteFromListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;
import com.up366.mobile.databinding.WordNoteFromListBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordNoteFromActivity extends BaseActivity {

    /**
     * Taken from the intent in initData and sent with every fetch.
     */
    private String bookId;
    private String wordId;
    /**
     * Word text copied onto each source item before it is shown.
     */
    private String word;
    /**
     * Stays null until the first successful event; refreshList is only called after it is set.
     */
    private List<WordNoteFromInfo> wordNoteFromList;
    private WordNoteFromAdapter adapter;
    private WordNoteFromListBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(WordNoteFromActivity.this,R.layout.word_note_from_list);
        EventBusUtilsUp.register(this);
        // Extras are read here and used only later, by the fetch in onResume.
        initData();
        initView();
    }

    private void initData() {
        Intent intent  = getIntent();
        bookId = intent.getStringExtra("bookId");
        wordId = intent.getStringExtra("wordId");
        word = intent.getStringExtra("word");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches again, so the list is reloaded each time the screen comes back.
        refreshDataFromWeb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        binding.refreshLayout.setOnPullDownListener(() -> refreshDataFromWeb());
        adapter = new WordNoteFromAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
    }

    private void refreshDataFromWeb() {
        Auth.cur().wrongnote().fetchWordNoteFromList(bookId,wordId); // 生词来源
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WordNoteFromListRefresh event) {
        // The spinner is stopped before the error check; on error the old rows stay as they were.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("生词来源列表信息加载失败,\n" + event.getResp().getInfo());
            return;
        }
        wordNoteFromList = event.getWordNoteFromInfos();
        refreshList();
    }

    private void refreshList(){
        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
        for (WordNoteFromInfo item : wordNoteFromList) {
            // Each source item is given the word text from the intent for its row view.
            item.setWord(word);
            holders.add(new BaseRecyclerAdapter.DataHolder(1, item));
        }
        // An empty result shows only the no-data row (type 3).
        if(wordNoteFromList.size()==0){
            holders.add(new BaseRecyclerAdapter.DataHolder(3));
        }
        adapter.setDatas(holders);
    }

}
