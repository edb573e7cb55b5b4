/*
 * Shows the wrong questions for one stage and subject, grouped by knowledge point, under a header
 * row of totals. With launch type 1 it first fetches the book list and fills the title bar's
 * drop-down with All, each book and a test entry, then fetches the totals and the knowledge list
 * for the chosen book; other types take the book from the intent and fetch those two directly.
 * Each response arrives as an event on the main thread and is stored in a field. refreshList then
 * sorts the stored knowledge list by the static settings on WrongDetailHeadView and rebuilds every
 * row, so the two responses can come back in either order.
 */
package com.up366.mobile.course.wrongnote;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WrongNoteDetailBookListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailListRefresh;
import com.up366.mobile.common.event.WrongNoteDetailOrderRefresh;
import com.up366.mobile.common.event.WrongNoteDetailStatInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.WrongDetailHeadView;
import com.up366.mobile.course.wrongnote.modle.WrongNoteBookInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;
import com.up366.mobile.databinding.ActivityWrongnoteDetailBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongNoteDetailActivity extends BaseActivity {
    private ActivityWrongnoteDetailBinding binding;
    private WrongNoteDetailAdapter adapter;
    private int subjectId = 0;
    private int stageId = 0;
    /**
     * Book filter sent with every fetch; "0" means all books, and choosing a drop-down entry
     * replaces it.
     */
    private String bookId = "0";
    /**
     * Last knowledge list received; it starts empty so refreshList can run before any list
     * arrives.
     */
    private List<WrongNoteKnowledgeInfo> knowledgeList = new ArrayList<>();
    /**
     * Launch mode from the intent: 1 loads the book list first and shows the rank button, while 2
     * is fixed to one book taken from the intent.
     */
    private int type = 1;
    /**
     * Last totals received, placed in the header row by refreshList.
     */
    private WrongNoteStatInfo statInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wrongnote_detail);
        // Stays registered until onDestroy, so responses to fetches started in onResume are
        // received.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        subjectId = intent.getIntExtra("subjectId", 0);
        stageId = intent.getIntExtra("stageId", 0);
        // Missing extras leave stage and subject at 0 and type at 1.
        type = intent.getIntExtra("type", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDataFromWebV1();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        binding.refreshLayout.setOnPullDownListener(this::refreshDataFromWebV1);
        adapter = new WrongNoteDetailAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
        // Type 2 opens on a single book: the title shows its name, the book id comes from the
        // intent, and the rank icon and title arrow are hidden.
        if (type == 2) {
            Intent intent = this.getIntent();
            String bookId = intent.getStringExtra("bookId");
            String bookName = intent.getStringExtra("bookName");
            binding.titleBar.setTitle(bookName);
            this.bookId = bookId;
            ViewUtil.gone(binding.titleBar.binding.rightIcon, binding.titleBar.binding.arrow);
        } else {
            ViewUtil.visible(binding.titleBar.binding.rightIcon, binding.titleBar.binding.arrow);
            // Other types get a rank button that opens WrongNoteRankActivity for the same stage
            // and subject.
            binding.titleBar.addRightButton(R.drawable.wrong_rank_black, (View v) -> {
                Intent intent = new Intent(WrongNoteDetailActivity.this, WrongNoteRankActivity.class);
                intent.putExtra("stageId", stageId);
                intent.putExtra("subjectId", subjectId);
                startActivity(intent);
            });
        }
        // Static sort settings shared with WrongDetailHeadView are reset on each create to wrong
        // count, descending; refreshList reads them.
        WrongDetailHeadView.type = 3;
        WrongDetailHeadView.orderDesc = true;
    }

    private void refreshDataFromWebV1() {
        // The bottom view receives the current filter before each fetch, so it acts on the same
        // stage, subject and book.
        binding.bottomView.setWrongNoteParams(stageId, subjectId, bookId);
        if (type == 1) // 先加载书本列表
            Auth.cur().wrongnote().fetchWrongNoteDetailBookList(stageId, subjectId);
        else {
            // Any type other than 1 skips the book list and fetches the totals and the knowledge
            // points straight away.
            Auth.cur().wrongnote().fetchWrongNoteDetailStatList(stageId, subjectId, bookId);
            Auth.cur().wrongnote().fetchWrongNoteDetailList(stageId, subjectId, bookId);
        }
    }

    /**
     * Fetches the totals and the knowledge list for the current bookId; it runs after the book
     * list arrives and whenever a drop-down entry is chosen.
     */
    private void refreshDataFromWeb() {
        binding.bottomView.setWrongNoteParams(stageId, subjectId, bookId);
        Auth.cur().wrongnote().fetchWrongNoteDetailStatList(stageId, subjectId, bookId);
        Auth.cur().wrongnote().fetchWrongNoteDetailList(stageId, subjectId, bookId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailBookListRefresh event) {
        binding.refreshLayout.complete();
        // If the book list fails, no totals or knowledge list are fetched, and the rows are
        // replaced by DataHolderUtils.getNoFirstDataHolder().
        if (event.getResp().isError()) {
            showToastMessage("错题本书的信息加载失败,\n" + event.getResp().getInfo());
            adapter.setDatas(DataHolderUtils.getNoFirstDataHolder());
            return;
        }
        List<WrongNoteBookInfo> bookList = event.getWrongNoteBookList();
        // The menu is cleared first because this handler runs again on every resume and every
        // pull-down.
        binding.titleBar.removeDropDownMenuItem();
        List<WrongNoteBookInfo> list = new ArrayList<>();
        // Menu order is All (id "0"), the fetched books, then the test entry (id "WORK"), so two
        // books give four entries.
        list.add(new WrongNoteBookInfo("0", "全部"));
        list.addAll(bookList);
        list.add(new WrongNoteBookInfo("WORK", "测验"));

        for (WrongNoteBookInfo info : list) {
            // Each lambda keeps its own info from the loop; choosing an entry sets the title and
            // bookId and then fetches again.
            binding.titleBar.addDropDownMenuItem(info.getBookName(), (View v) -> {
                binding.titleBar.setTitle(info.getBookName());
                bookId = info.getBookId();
                refreshDataFromWeb();
            });
        }
        // bookId 为空或为 "0" 时按 "全部" 加载
        if (StringUtils.isEmptyOrNull(bookId) || "0".equals(bookId)) {
            binding.titleBar.setTitle("全部");
            bookId = "0";
        }
        // A book chosen earlier survives a refresh, because only an empty or "0" bookId is reset
        // to All above.
        refreshDataFromWeb();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailStatInfoRefresh event) {
        binding.refreshLayout.complete();
        // When the totals fail, the rows become a single type -1 failure row and the bottom view
        // is disabled; the stored knowledge list is kept.
        if (event.getResp().isError()) {
            showToastMessage("错题数量信息加载失败,\n" + event.getResp().getInfo());
            List<BaseRecyclerAdapter.DataHolder> list = new ArrayList<>();
            BaseRecyclerAdapter.DataHolder dataHolder = new BaseRecyclerAdapter.DataHolder(-1);
            binding.bottomView.setEnabled(false);
            list.add(dataHolder);
            adapter.setDatas(list);
            return;
        }
        // Header data for this rebuild and later ones; the knowledge list may still be from an
        // earlier response.
        statInfo = event.getWrongNoteStatInfo();
        refreshList();
    }

    private void refreshList() {
        if (knowledgeList.size() != 0) {
            // WrongDetailHeadView.type picks the sort key: 1 is getQtypeNamePinYin, 2 is
            // getKnowledgeNamePinYin and 3 is the wrong count, and orderDesc reverses the order.
            // Any other value leaves the list as received.
            switch (WrongDetailHeadView.type) {
                case 1:
                    Collections.sort(knowledgeList, (knowledgeInfo, t1) -> {
                        if (!WrongDetailHeadView.orderDesc) {
                            return knowledgeInfo.getQtypeNamePinYin().compareTo(t1.getQtypeNamePinYin());
                        }
                        return -knowledgeInfo.getQtypeNamePinYin().compareTo(t1.getQtypeNamePinYin());
                    });
                    break;
                case 2:
                    Collections.sort(knowledgeList, (knowledgeInfo, t1) -> {
                        if (!WrongDetailHeadView.orderDesc) {
                            return knowledgeInfo.getKnowledgeNamePinYin().compareTo(t1.getKnowledgeNamePinYin());
                        }
                        return -knowledgeInfo.getKnowledgeNamePinYin().compareTo(t1.getKnowledgeNamePinYin());
                    });
                    break;
                case 3:
                    Collections.sort(knowledgeList, (knowledgeInfo, t1) -> {
                        if (!WrongDetailHeadView.orderDesc) {
                            return knowledgeInfo.getWrongTimes() - t1.getWrongTimes();
                        }
                        // Descending by count: with wrong counts 5 and 2, this returns 2 - 5 = -3,
                        // so the item with 5 comes first.
                        return t1.getWrongTimes() - knowledgeInfo.getWrongTimes();
                    });
                    break;
            }
        }
        List<BaseRecyclerAdapter.DataHolder> dataList = new ArrayList<>();
        // The header row (type 0) holding the totals always comes first.
        BaseRecyclerAdapter.DataHolder dataHolder = new BaseRecyclerAdapter.DataHolder(0, statInfo);
        dataList.add(dataHolder);
        for (WrongNoteKnowledgeInfo info : knowledgeList) {
            // Each item is stamped with the current stage, subject and book, so its view carries
            // the full filter.
            info.setStageId(stageId);
            info.setSubjectId(subjectId);
            info.setBookId(bookId);
            dataHolder = new BaseRecyclerAdapter.DataHolder(1, info);
            dataList.add(dataHolder);
        }

        // With no knowledge points, a type 3 empty tip follows the header and the bottom view is
        // disabled; otherwise the bottom view is enabled.
        if (knowledgeList.size() == 0) {
            binding.bottomView.setEnabled(false);
            dataHolder = new BaseRecyclerAdapter.DataHolder(3);
            dataList.add(dataHolder);
        } else {
            binding.bottomView.setEnabled(true);
        }
        adapter.setDatas(dataList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailListRefresh event) {
        binding.refreshLayout.complete();
        // A failed knowledge list only shows a toast, and the rows already shown stay.
        if (event.getResp().isError()) {
            showToastMessage("错题本知识点列表加载失败,\n" + event.getResp().getInfo());
            return;
        }
        // Stored before rebuilding, so a later totals response or a later order event reuses it.
        knowledgeList = event.getWrongNoteKnowledgeList();
        refreshList();
    }

    /**
     * Sorts again and rebuilds the rows from stored data, without fetching.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteDetailOrderRefresh event) {
        refreshList();
    }
}
