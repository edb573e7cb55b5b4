/*
 * A footer for paged lists that shows a loading, end-of-list or failure state. While attached, it
 * listens on the event bus for NotifyRefreshView events with a matching key and updates its image,
 * text and over flag from the result. On attach it posts a main-thread task under the key that
 * calls the auto-load listener unless the list is over. On detach it posts a task that restores
 * the loading state.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.NotifyRefreshView;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.RefreshUpViewBinding;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RefreshUpView extends FrameLayout {

    public static final int PAGE_SIZE_DEFAULT = 10;
    private Context context;
    private int type=1;
    private int pageSize = PAGE_SIZE_DEFAULT;
    /**
     * Set when a page returns fewer than pageSize items. It blocks the auto-load on later attaches
     * until a detach resets it.
     */
    private boolean over = false;
    private IAutoLoadListener autoLoadListener;
    /**
     * Filters incoming events and also names the posted tasks, so views that share a key react to
     * the same events.
     */
    private String key = "key";
    private RefreshUpViewBinding binding;

    public RefreshUpView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    /**
     * The only constructor that sets a listener; with the other constructors, attaching never
     * triggers a load.
     */
    public RefreshUpView(Context context, String key, int pageSize, IAutoLoadListener listener) {
        super(context);
        this.context = context;
        this.key = key;
        this.pageSize = pageSize;
        this.autoLoadListener = listener;
        init();
    }

    public RefreshUpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RefreshUpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        // The layout editor gets a plain inflate with no binding, so binding stays null there.
        if (isInEditMode()) {
            inflate(getContext(), R.layout.refresh_up_view, this);
        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.refresh_up_view, this, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        EventBusUtilsUp.register(this);
        // The load runs later on the main thread, and only when the list is not over and a
        // listener exists.
        TaskUtils.postLazyTaskMain(key, ()->{
            if (!over && autoLoadListener != null) {autoLoadListener.load();}
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
        // Clears over and restores the loading visuals, so the next attach loads again.
        TaskUtils.postLazyTaskMain(key, ()->{
            over = false;
            binding.refreshUpIv.setImageResource(R.drawable.sound_loading);
            binding.refreshUpTv.setText("正在加载...");
            ViewUtil.visible(binding.refreshUpIv);
        });
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotifyRefreshView event) {
        if (!key.equals(event.getKey())) return;
        // Hides the image first; each branch below then decides whether to show it.
        ViewUtil.invisible(binding.refreshUpIv);
        // On error, shows the failure icon and text with the response info, and leaves over
        // unchanged, so the next attach retries.
        if (event.getResp().isError()) {
            ViewUtil.visible(binding.refreshUpIv);
            binding.refreshUpIv.setImageResource(R.drawable.refresh_load_failed_icon);
            binding.refreshUpTv.setText("加载失败!（" + event.getResp().getInfo() + "）");
        } else if (event.getCurSize() < pageSize) {
            binding.refreshUpIv.setImageResource(R.drawable.sound_loading);
            binding.refreshUpTv.setText("到底啦~~~");
            over = true;
        } else {
            binding.refreshUpIv.setImageResource(R.drawable.sound_loading);
            binding.refreshUpTv.setText("正在加载...");
            ViewUtil.visible(binding.refreshUpIv);
        }
    }

    public interface IAutoLoadListener {
        void load();
    }

}
