/*
 * Serves the bottom pager inside one SplitView page. initData turns the page's bottom QuestionDTOs
 * into PData entries. instantiateItem gives each position a DetailWebView, taken from the shared
 * queue or newly made, wires an HWJSInterface in mode 1 and loads the URL for the question type.
 * setQueue and initData must both run before the pager uses this adapter, because queue and datas
 * start null. The adapter registers with EventBus when constructed and unregisters in destroy.
 */
package com.up366.mobile.homework.exercise.viewpager.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.UserAnswerUpdate;
import com.up366.logic.homework.PagerData;
import com.up366.logic.homework.logic.engine.page.QuestionDTO;
import com.up366.logic.homework.logic.engine.question.QuestionHtmlMapUtils;
import com.up366.logic.homework.logic.engine.question.basequestion.BaseQuestion;
import com.up366.mobile.Up366Application;
import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;
import com.up366.mobile.homework.exercise.webview.DetailWebView;
import com.up366.mobile.homework.exercise.webview.HWJSInterface;
import com.up366.mobile.homework.exercise.webview.PData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SplitSubPagerAdapter extends PagerAdapter {
    private static final String TAG = "SplitSubPagerAdapter";
    private final Context context;
    private List<QuestionDTO> subDatas;
    private List<PData> datas;
    private PagerData pagerData;
    private int curPosition;

    private SparseArray<DetailWebView> map = new SparseArray<DetailWebView>();

    private ISplitCallActivityBack callActivityBack;
    private final SplitPagerAdapter.ItemHolder holder;
    private LinkedList<WebView> queue;

    public SplitSubPagerAdapter(Context context, SplitPagerAdapter.ItemHolder holder, ISplitCallActivityBack callActivityBack) {
        this.context = context;
        this.holder = holder;
        this.callActivityBack = callActivityBack;
        EventBusUtils.register(this);
    }

    /**
     * Reuses the datas list object. It adds one PData per bottom question in order, so a position
     * indexes both subDatas and datas.
     */
    public void initData(PagerData pagerData) {
        this.pagerData = pagerData;
        subDatas = this.pagerData.getPageData().getBottomDatas();
        if (datas == null) {
            datas = new ArrayList<PData>();
        }
        datas.clear();
        for (QuestionDTO item : subDatas) {
            PData pData = new PData(item.getQuestionType(), item.getQuestionJsonStr());
            datas.add(pData);
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DetailWebView sub;
        // Unlike the outer adapter, any queued WebView is reused, with no minimum pool size.
        if (queue.isEmpty()) {
            sub = new DetailWebView(Up366Application.getGlobalContext());
        } else {
            sub = (DetailWebView) queue.poll();
        }
        HWJSInterface jsObj = new HWJSInterface(holder, callActivityBack, 1, context);
        sub.addJavascriptInterface(jsObj, "jsObj");
        sub.setJsObj(jsObj);
        sub.setId(position);
        BaseQuestion qes = null;
        QuestionDTO item = subDatas.get(position);
        if (item != null) {
            qes = item.getQuestion();
        }
        sub.getJsObj().initParams(position, pagerData, datas.get(position), qes);
        sub.loadUrl(QuestionHtmlMapUtils.convertUrlByType(datas.get(position).getType()));
        container.addView(sub);
        map.append(position, sub);
        return sub;
    }

    /**
     * Returns the WebView to the shared queue blanked, unregisters its JS object from EventBus and
     * detaches it before dropping the position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        DetailWebView sub = map.get(position);
        container.removeView(sub);
        sub.loadUrl("about:blank");
        queue.add(sub);
        EventBusUtils.unregister(sub.getJsObj());
        sub.setJsObj(null);
        map.delete(position);
    }

    public void setCurPosition(int curPosition) {
        DetailWebView sub = map.get(this.curPosition);
        this.curPosition = curPosition;
    }

    public int getCurPosition() {
        return curPosition;
    }

    /**
     * Does nothing when the current sub page is not instantiated.
     */
    public void callCurJSMethod(String s) {
        if (map.get(curPosition) != null) {
            map.get(curPosition).callJSMethod(s);
        }
    }

    public boolean isCurSubPageLoaded() {
        boolean flag = true;
        // With no sub-questions, or with the current sub page not instantiated, this counts as
        // loaded.
        if (datas == null || datas.size() < 1) {
            return flag;
        }
        if (map.get(curPosition) != null) {
            flag &= map.get(curPosition).isPageLoaded();
        }
        return flag;
    }

    public void stopAll() {
    }

    /**
     * Every held WebView is blanked, detached and queued for reuse by any page sharing the queue.
     * This adapter then stops receiving answer updates.
     */
    public void destroy() {
        int size = map.size();
        for (int i = 0; i < size; i++) {
            DetailWebView sub = map.valueAt(i);
            sub.loadUrl("about:blank");
            sub.setJsObj(null);
            queue.add(sub);
            if (sub.getParent() != null) {
                ((ViewGroup) sub.getParent()).removeView(sub);
            }
        }
        EventBusUtils.unregister(this);
    }

    public void reloadWebView() {
    }

    /**
     * Blanks every held WebView but keeps them in map.
     */
    public void initWebPages() {
        int size = map.size();
        for (int i = 0; i < size; i++) {
            DetailWebView web = map.valueAt(i);
            web.loadUrl("about:blank");
        }

    }

    /**
     * Ignores an empty key or a missing pagerData. After storing the answer, initData rebuilds
     * datas so that pages instantiated later carry the updated JSON. WebViews that are already
     * loaded are not reloaded here.
     */
    public void onEventMainThread(UserAnswerUpdate ed) {
        String qid = ed.getKey();
        if (StringUtils.isEmptyOrNull(qid))
            return;
        String list = ed.getAnswer();
        if (pagerData == null)
            return;
        String questionid = pagerData.getQuestionId();
        if (qid.equals(questionid)) {
            pagerData.updateStuAnswer(list);
            initData(pagerData);
        } else {
            List<QuestionDTO> questionItems = pagerData.getPageData().getBottomDatas();
            if (questionItems == null || questionItems.size() == 0)
                return;
            for (QuestionDTO item : questionItems) {
                if (qid.equals(item.getQuestion().getQuestionId())) {
                    item.updateStuAnswer(list);
                    initData(pagerData);
                    return;
                }
            }
        }
    }

    /**
     * Called by SplitPagerAdapter with its own queue, before the sub-pager is given this adapter.
     */
    public void setQueue(LinkedList<WebView> queue) {
        this.queue = queue;
    }
}
