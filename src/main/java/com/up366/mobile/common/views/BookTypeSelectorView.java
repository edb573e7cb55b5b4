/*
 * Two-level category picker that shows stage tabs and, below them, the sub-categories of the
 * chosen stage. On creation it restores the last choice from per-user preferences on a background
 * task and asks for the category list. A GoodsCategoryListRefresh event rebuilds the stage tabs,
 * and checking a tab rebuilds the child tags through showChilds. Checking a child posts
 * RefreshRecommendList and records it for that stage. The view subscribes to events while
 * attached, and on detach it writes the current choice back to preferences.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.GoodsCategoryListRefresh;
import com.up366.mobile.common.event.RefreshRecommendList;
import com.up366.mobile.common.logic.Auth;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.views.cardview.CardView2;
import com.up366.mobile.databinding.BookTypeSelectorViewLayoutBinding;
import com.up366.mobile.market.GoodsCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookTypeSelectorView extends CardView2 {
    private BookTypeSelectorViewLayoutBinding binding;
    /**
     * The current stage. After a restore it holds only an id until a tab is checked and replaces
     * it with a full category.
     */
    private GoodsCategory selStage;
    /**
     * Maps a stage id to the sub-category last picked for it, so switching stages back restores
     * that pick.
     */
    private SparseArray<GoodsCategory> subSelMap = new SparseArray<>();
    private Context context;

    public BookTypeSelectorView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BookTypeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookTypeSelectorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode())
            return;
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode())
            return;
        EventBusUtilsUp.unregister(this);
        // Nothing is written when no stage has been chosen, which leaves any earlier saved value
        // in place.
        if (selStage != null) {
            StringBuilder builder = new StringBuilder();
            // The format is the stage id, then one "stage:sub" line per stage; stage 3 with sub 12
            // becomes "3\n3:12\n".
            builder.append(selStage.getCategoryId()).append("\n");
            for (int i = 0; i < subSelMap.size(); i++) { //<key:stageId>:<value:subTypeId>\n
                builder.append(subSelMap.keyAt(i)).append(":").append(subSelMap.valueAt(i).getCategoryId()).append("\n");
            }
            // The key starts with the user's uid, so each account keeps its own choice.
            PreferenceUtils.putString(Auth.getUserInfo().getUid() + "book_type_selector_view", builder.toString());
        }
    }

    private void init(Context context) {
        this.context = context;
        if (isInEditMode()) {
            // In the layout editor the view only inflates its layout; binding stays null and no
            // data is loaded.
            View.inflate(context, R.layout.book_type_selector_view_layout, this);
            return;
        }
        // The context must be an Activity, because its layout inflater is used.
        binding = DataBindingUtil.inflate(((Activity) context).getLayoutInflater(),
                R.layout.book_type_selector_view_layout, this, true);
        binding.tagGroup.removeAllViews();
        binding.tabIndicator.removeAllViews();
        initData();
    }

    private void initData() {
        TaskUtils.postGlobleTask(() -> {
            String pref = PreferenceUtils.getString(Auth.getUserInfo().getUid() + "book_type_selector_view", null);
            if (pref != null) {
                String[] lines = pref.trim().split("\\n");
                selStage = new GoodsCategory();
                selStage.setCategoryId(Integer.valueOf(lines[0]));
                for (int i = 1; i < lines.length; i++) {
                    String[] split = lines[i].split(":");
                    GoodsCategory type = new GoodsCategory();
                    type.setCategoryId(Integer.valueOf(split[1]));
                    subSelMap.put(Integer.valueOf(split[0]), type);
                }
            } else if (Auth.isAuth()) {
                selStage = new GoodsCategory();
                selStage.setCategoryId(Auth.getUserInfo().getSchoolType());
            }
        });
        Auth.cur().book().fetchGoodsCategoryList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess msg) {
        // After login the saved choice is read again, now under the new user's uid, and the list
        // is requested again.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsCategoryListRefresh msg) {
        Task e = () -> {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            List<GoodsCategory> allTypes = msg.getTypes();
            //按照displayOrder进行从小到大的排序
            Collections.sort(allTypes, (o1, o2) -> {
                return o1.getDisplayOrder() - o2.getDisplayOrder();
            });
            List<GoodsCategory> stageTypes = new ArrayList<>();
            for (GoodsCategory type : allTypes) {
                if (type.getLevel() == 0)
                    stageTypes.add(type);
            }
            // 需要一级才能看到二级节点
            for (GoodsCategory child : allTypes) {
                for (GoodsCategory parent : stageTypes) {
                    parent.add(child);
                }
            }
            binding.tabIndicator.removeAllViews();
            for (GoodsCategory stageType : stageTypes) {
                RadioButton button = (RadioButton) inflater.inflate(R.layout.book_type_selector_view_layout_stage_item, binding.tabIndicator, false);
                binding.tabIndicator.addView(button);
                button.setTag(stageType);
                button.setText(stageType.getCategoryName());
                // The listener is set before setChecked below, so checking the saved stage also
                // builds its child tags.
                button.setOnCheckedChangeListener((compoundButton, checked) -> {
                    if (checked) {
                        selStage = stageType;
                        showChilds();
                    }
                });
                // With no stage known, each button is checked as it is added. Otherwise only the
                // button whose id matches the saved stage is checked.
                if (selStage == null || selStage.getCategoryId() == stageType.getCategoryId()) {
                    button.setChecked(true);
                }
            }
            //调整选择器指示图标显示的宽度，单个宽度4/5
            int count = binding.tabIndicator.getChildCount();
            int singleWidth = 0;
            if (count > 0) {
                int width = binding.tabIndicator.getWidth();
                // Each indicator line is four fifths of one tab's width; a 500 px row with 4 tabs
                // gives 500/4*4/5 = 100.
                singleWidth = (width / count * 4 / 5);
            }
            // A width of 0, as before layout, leaves the line width unchanged.
            if (singleWidth > 0) {
                binding.tabIndicator.setLineWidth(singleWidth);
            }
            //默认选择第一个一级选择器
            if (binding.tabIndicator.getCheckedRadioButtonId() == -1) {
                if (binding.tabIndicator.getChildCount() > 0) {
                    ((RadioButton) binding.tabIndicator.getChildAt(0)).setChecked(true);
                }
            }

        };
        // With no saved sub-choices, the rebuild is posted to the main thread right away.
        // Otherwise it is posted as a lazy main task named "BookStageTypeRefresh".
        if (subSelMap.size() == 0)
            TaskUtils.postMainTask(e);
        else
            TaskUtils.postLazyTaskMain("BookStageTypeRefresh", e);
    }

    private void showChilds() {
        List<GoodsCategory> childs = selStage.getChilds();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The saved pick for this stage, which may be a restored object holding only an id.
        GoodsCategory subSel = subSelMap.get(selStage.getCategoryId());
        binding.tagGroup.removeAllViews();
        for (GoodsCategory child : childs) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.book_type_item_layout, binding.tagGroup, false);
            binding.tagGroup.addView(button);
            button.setTag(child);
            button.setText(child.getCategoryName());
            button.setOnCheckedChangeListener((compoundButton, checked) -> {
                if (checked) {
                    // Records the pick under the current stage before notifying, so it is saved on
                    // detach and restored when the stage is chosen again.
                    subSelMap.put(selStage.getCategoryId(), child);
                    EventBusUtilsUp.post(new RefreshRecommendList(selStage, child));
                }
            });
            // With no saved pick, the first child is checked and becomes subSel, so no later child
            // can match and get checked.
            if (subSel == null) {
                subSel = child;
                button.setChecked(true);
            } else if (child.getCategoryId() == subSel.getCategoryId()) {
                button.setChecked(true);
            }
        }
    }

}
