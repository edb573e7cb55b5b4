/*
 * Bottom tab bar for the main screen with course, recommend, user and mylab tabs. A click logs an
 * analytics event and posts OnBottomTabSelected. This view subscribes to that same event and
 * disables the chosen tab while re-enabling the others, so the disabled tab marks the current one.
 * Login, logout, third-party config and user-info events each rerun initView, which refreshes the
 * user tab label and shows or hides the recommend tab.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.OnBottomTabSelected;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.event.ThirdConfigUpdate;
import com.up366.mobile.common.helper.ThirdPlatformHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.MainBottomViewLayoutBinding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainBottomTabView extends FrameLayout {

    private MainBottomViewLayoutBinding binding;

    public MainBottomTabView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MainBottomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainBottomTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, because its layout inflater is used. Inflating with
        // attach set to true places the binding's root inside this FrameLayout.
        binding = DataBindingUtil.inflate(((Activity) context).getLayoutInflater(), R.layout.main_bottom_view_layout, this, true);
        binding.course.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.学习);
            EventBusUtilsUp.post(new OnBottomTabSelected(OnBottomTabSelected.COURSE));
        });
        binding.recommend.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.首页);
            EventBusUtilsUp.post(new OnBottomTabSelected(OnBottomTabSelected.RECOMMEND));
        });
        binding.user.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我);
            EventBusUtilsUp.post(new OnBottomTabSelected(OnBottomTabSelected.USER));
        });
        binding.mylab.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.MyLab);
            EventBusUtilsUp.post(new OnBottomTabSelected(OnBottomTabSelected.MYLAB));
        });
        ThirdPlatformHelper.updateConfig();
        initView();
    }

    private void initView() {
        // When logged in, the tab shows a shortened real name; otherwise it shows a fixed
        // not-logged-in label.
        if (Auth.isAuth())
            binding.user.setText(getShortRealName());
        else
            binding.user.setText("未登录");

        // For Nantong users the recommend tab is hidden, and the course tab is selected by posting
        // the same event a click would post.
        if (ThirdPlatformHelper.isNangtong()) {
            binding.recommend.setVisibility(View.GONE);
            EventBusUtilsUp.post(new OnBottomTabSelected(OnBottomTabSelected.COURSE));
        } else
            binding.recommend.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width keeps the size the parent offered, while the height is fixed to the tab bar
        // dimension whatever the parent allows.
        int measureWidthSize = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        int measureHeightSize = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.main_bottom_view_tab_bar_height), MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, measureHeightSize);
        // UNSPECIFIED has zero mode bits, so each spec int equals its pixel size. For example, a
        // 1080 px width offer and a 56 px tab bar dimension make the view measure 1080 by 56.
        setMeasuredDimension(measureWidthSize, measureHeightSize);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBottomTabSelected evt) {
        // Every tab is enabled first, so exactly one stays disabled after the switch.
        ViewUtil.enable(binding.course, binding.recommend, binding.user, binding.mylab);
        switch (evt.getType()) {
            case OnBottomTabSelected.RECOMMEND:
                ViewUtil.disable(binding.recommend);
                break;
            case OnBottomTabSelected.COURSE:
                ViewUtil.disable(binding.course);
                break;
            case OnBottomTabSelected.USER:
                ViewUtil.disable(binding.user);
                break;
            case OnBottomTabSelected.MYLAB:
                ViewUtil.disable(binding.mylab);
                break;
            default:
                // Any type other than the four tab constants fails at once instead of leaving all
                // tabs enabled.
                throw new IllegalStateException("unknown type " + evt.getType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event) {
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserFromNantong(ThirdConfigUpdate event) {
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshUserInfo event) {
        initView();
    }

    private String getShortRealName() {
        if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getRealname())) {
            return "我";
        }
        // 汉字按宽度2、其他字符按宽度1累计，宽度超过8后不再追加
        String[] chars = Auth.getUserInfo().getRealname().split("");
        StringBuilder builder = new StringBuilder();
        int width = 0;
        // Width is checked before each append, so the result can pass 8. Four Chinese characters
        // reach width 8, the fifth is still appended (width 10) and the loop then stops. Nine
        // Latin letters are kept, and a ten-letter name is cut to nine.
        for (String str : chars) {
            if (width > 8)
                break;
            width += containsChinese(str) ? 2 : 1;
            builder.append(str);
        }
        return builder.toString();
    }

    /**
     * 判断字符串是否包含中文
     *
     * @param content 字符串
     * @return 是否包含中文
     */
    public boolean containsChinese(String content) {
        // Covers the common CJK unified ideograph range. find() is true when any character of
        // content falls in it, which for the one-character strings from getShortRealName means
        // that character is Chinese.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return true;
        }
        return false;
    }
}
