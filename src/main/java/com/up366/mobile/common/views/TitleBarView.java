/*
 * Builds an app bar with back, title, message, course and book views, a right icon and two
 * drop-down menus, and makes room for the status bar. init inflates the binding, reads attributes,
 * hides optional views and shows flagged ones, then applies icon colours, title colour, status bar
 * mode and elevation. setTitleBarElevation also finds the status bar height, which onMeasure,
 * onLayout and the light-mode background use with the shared location array: a bar at the screen
 * top grows by that height and pads its content down. Menu items wait in MenuHolder lists until a
 * dialog shows them.
 */
package com.up366.mobile.common.views;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.TitleBarViewLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class TitleBarView extends AppBarLayout {
    /**
     * Public so callers can reach the inflated child views directly.
     */
    public TitleBarViewLayoutBinding binding;
    private String titleContent;
    private int titleColor = 0;
    /**
     * 0 selects white icons and any other value dark icons; see setType.
     */
    private int type = 0;

    private boolean showFindCourse = false;
    private boolean showSearchBook = false;
    private boolean showMessage = false;
    private boolean showBack = true;
    private boolean showTitle = true;
    private boolean lightMode = false;
    private float elevation;
    private Window window;
    /**
     * Pixel height of the system status bar; it is 0 until setTitleBarElevation runs, or when the
     * system dimension is not found.
     */
    private int statusBarHeight;

    private List<MenuHolder> menus = new ArrayList<>();
    private List<MenuHolder> menusRight = new ArrayList<>();
    /**
     * Filled by getLocationOnScreen in onMeasure and onLayout. Index 1 is the screen y of the
     * bar's top edge, which decides whether status bar space is added and the mask drawn.
     */
    private int[] location = new int[2];

    public TitleBarView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        setClipChildren(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflation must come first because everything below configures views in the binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.title_bar_view_layout, this, true);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBarView);
            type = ta.getInt(1, 0);
            showBack = ta.getBoolean(4, true);
            showMessage = ta.getBoolean(6, false);
            showFindCourse = ta.getBoolean(5, false);
            showSearchBook = ta.getBoolean(7, false);
            ta.getBoolean(3, false);
            showTitle = ta.getBoolean(8, true);
            lightMode = ta.getBoolean(2, false);
            titleContent = ta.getString(10);
            titleColor = ta.getColor(9, Color.BLACK);
            // Without attributes, elevation stays 0 and titleColor stays 0.
            elevation = ta.getDimension(0, getContext().getResources().getDimension(R.dimen.title_bar_elevation));
            ta.recycle();
        }
        // Every optional view starts GONE and only the flags below bring views back, so the arrow,
        // right text, right icon and left text stay hidden until a later call shows them.
        ViewUtil.gone(binding.back, binding.message, binding.findCourse, binding.searchBook, binding.title, binding.arrow, binding.rightText, binding.rightIcon, binding.leftText);
        if (showMessage) {
            ViewUtil.visible(binding.message);
        }
        if (showBack) {
            ViewUtil.visible(binding.back);
        }
        if (showFindCourse) {
            ViewUtil.visible(binding.findCourse);
        }
        if (showSearchBook) {
            ViewUtil.visible(binding.searchBook);
        }
        if (showTitle) {
            ViewUtil.visible(binding.title);
            // An empty or null title attribute leaves whatever text the layout supplies.
            if (!StringUtils.isEmptyOrNull(titleContent)) {
                binding.title.setText(titleContent);
            }
        }

        setType(type);

        binding.title.setTextColor(titleColor);

        //针对OPPO R9s和G750-T01机型调整标题宽度
        if (Build.MODEL.contains("OPPO R9s") || Build.MODEL.contains("G750-T01")) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.title.getLayoutParams();
            params.width = DpUtilsUp.dp2px(350);
            binding.title.setLayoutParams(params);
        }

        setUpStatusBarLightMode(lightMode);
        // This call also computes statusBarHeight, which onMeasure needs, so it runs here before
        // the first measure.
        setTitleBarElevation(elevation);
    }

    public void setTitleBarElevation(float elevation) {
        this.elevation = elevation;
        binding.line.setVisibility(INVISIBLE);

        // From API 21 elevation casts a real shadow. The animator sets it to the given value, over
        // 300 ms while enabled and instantly otherwise, so state changes keep the same elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(new int[]{android.R.attr.enabled},
                    ObjectAnimator.ofFloat(this, "elevation", elevation).setDuration(300));
            stateListAnimator.addState(new int[]{},
                    ObjectAnimator.ofFloat(this, "elevation", elevation).setDuration(0));
            setStateListAnimator(stateListAnimator);
        } else {
            // Older versions have no elevation shadow, so the divider line stands in for it when
            // elevation is positive.
            if (elevation > 0) {
                binding.line.setVisibility(VISIBLE);
            }
        }

        statusBarHeight = 0;
        // Looks up the platform's own status_bar_height dimension by name; resId 0 means it was
        // not found, and the height stays 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
    }

    public void setType(int type) {
        this.type = type;
        // Type 0 passes 1 to the icon views, which for the back view means the white arrow, and
        // uses the white drop-down arrow. Other types pass 0, which for the back view means the
        // black arrow, and use the dark drop-down arrow.
        if (type == 0) {
            binding.back.setType(1);
            binding.message.setIconType(1);
            binding.findCourse.setType(1);
            binding.searchBook.setType(1);
            binding.arrow.setImageResource(R.drawable.title_arrow_white);
        } else {
            binding.back.setType(0);
            binding.message.setIconType(0);
            binding.searchBook.setType(0);
            binding.arrow.setImageResource(R.drawable.title_arrow_dark);
        }
    }

    public void addDropDownMenuItem(String item, View.OnClickListener onClickListener) {
        // Setup runs only when the list is empty, so after removeDropDownMenuItem the next add
        // repeats it. Setup shows the arrow, lets the title wrap its text up to 200 dp, and makes
        // both the title and the arrow open the left menu.
        if (menus.size() == 0) {
            binding.arrow.setVisibility(VISIBLE);
            binding.title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            binding.title.setMaxWidth(DpUtilsUp.dp2px(200));
            binding.title.setPadding(0, 0, 0, 0);
            binding.title.requestLayout();
            binding.title.setOnClickListener(v -> showDropDownMenus(1));
            binding.arrow.setOnClickListener(v -> showDropDownMenus(1));
        }
        menus.add(new MenuHolder(item, onClickListener));
    }

    public void removeDropDownMenuItem() {
        // Clears items only; the arrow and the title click handlers stay in place.
        if (menus.size() != 0) {
            menus.clear();
        }
    }

    public void removeRightDropDownMenuItem() {
        if (menusRight.size() != 0) {
            menusRight.clear();
        }
    }

    public void addRightDropDownMenuItem(String item, View.OnClickListener onClickListener) {
        menusRight.add(new MenuHolder(item, onClickListener));
    }

    /**
     * 弹右边菜单项
     */
    public void showRightDropDownMenu() {
        showDropDownMenus(0);
    }

    /**
     * Flag 1 is the title menu and any other value the right menu; the flag also picks which list
     * initTitleMenus binds.
     */
    private void showDropDownMenus(int sflag) {
        Dialog dialog = new AppCompatDialog(getContext(), R.style.TitleBarDropDown);
        View view;
        if (sflag == 1) {
            //左边下方标题的图标
            AnimUtils.roate1(binding.arrow);
            view = LayoutInflater.from(getContext()).inflate(R.layout.titleview_dropdown_layout, null);
        } else {
            //右上角图标
            view = LayoutInflater.from(getContext()).inflate(R.layout.titleview_dropdown_layout_arrow, null);
        }
        initTitleMenus(sflag, dialog, view.findViewById(R.id.recycleView));
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            // A top padding of one title bar height places the dialog content just below the bar.
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            if (sflag == 1) {
                window.setGravity(Gravity.TOP);
                window.getDecorView().setPadding(0, size, 0, decor.getPaddingBottom());
                Point point = new Point();
                window.getWindowManager().getDefaultDisplay().getSize(point);
                // The title menu spans the full display width.
                view.getLayoutParams().width = point.x;
            } else {
                window.setGravity(Gravity.TOP | Gravity.END);
                // The right menu keeps its left padding but uses a quarter of the right padding,
                // pulling it toward the screen edge.
                window.getDecorView().setPadding(decor.getPaddingLeft(), size, decor.getPaddingRight() / 4, decor.getPaddingBottom());
            }
            // The colour has a zero alpha byte, so the decor background is transparent.
            window.getDecorView().setBackgroundColor(0xffffff);
            // Any touch that reaches the decor view closes the dialog.
            window.getDecorView().setOnTouchListener((v, event) -> {
                dialog.dismiss();
                return v.performClick();
            });
        }
        // Rotating the arrow back on dismiss pairs with the rotation done on open, however the
        // dialog is closed.
        dialog.setOnDismissListener(dialog1 -> {
            if (sflag == 1) {
                AnimUtils.roate2(binding.arrow);
            }
        });
        dialog.show();
    }

    /**
     * type is the same flag as in showDropDownMenus: 1 binds menus, and anything else binds
     * menusRight.
     */
    private void initTitleMenus(int type, Dialog dialog, RecyclerView view) {
        view.setLayoutManager(new LinearLayoutManager(getContext()));
        view.addItemDecoration(new RecyclerViewDivider(getContext()).height(1).color(0x66aaaaaa).padding(DpUtilsUp.dp2px(10)));
        view.setAdapter(new BaseRecyclerAdapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BaseViewHolder(inflate(parent, R.layout.titleview_dropdown_layout_item));
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MenuHolder menuHolder;
                if (type == 1) {
                    // Items are read at bind time, so the list reflects the menu contents at the
                    // moment the dialog is displayed.
                    menuHolder = menus.get(position);
                } else {
                    menuHolder = menusRight.get(position);
                }
                TextView listItem = holder.itemView.findViewById(R.id.list_item);
                if (type == 1) {
                    listItem.setGravity(Gravity.CENTER);
                }
                listItem.setText(menuHolder.name);
                // Runs the item's listener first, then closes the dialog.
                holder.itemView.findViewById(R.id.list_item).setOnClickListener(v -> {
                    menuHolder.listener.onClick(v);
                    dialog.dismiss();
                });
            }

            @Override
            public int getItemCount() {
                if (type == 1) {
                    return menus.size();
                } else {
                    return menusRight.size();
                }

            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }
        });
    }

    public void setBackgroundAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The screen position is read now, but the padding is applied in a posted runnable after
        // this layout pass. setPadding requests another layout only when the padding actually
        // changes.
        getLocationOnScreen(location);
        post(() -> {
            binding.getRoot().setPadding(0, location[1] > 0 ? 0 : statusBarHeight, 0, 0);
        });
        super.onLayout(changed, l, t, r, b);
    }

    public void setTitleColor(@ColorInt int color) {
        binding.title.setTextColor(color);
    }

    public void showTitle(boolean b) {
        binding.title.setVisibility(b ? VISIBLE : GONE);
    }

    public void showMessage(boolean b) {
        binding.message.setVisibility(b ? VISIBLE : GONE);
    }

    public void showFindCourse(boolean b) {
        binding.findCourse.setVisibility(b ? VISIBLE : GONE);
    }

    public void showSearchBook(boolean b) {
        binding.searchBook.setVisibility(b ? VISIBLE : GONE);
    }

    public void showBack(boolean b) {
        binding.back.setVisibility(b ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        binding.title.setText(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int srcW = MeasureSpec.getSize(widthMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(srcW, MeasureSpec.UNSPECIFIED);
        // With UNSPECIFIED mode, the spec value equals the pixel size, so adding statusBarHeight
        // below simply enlarges it. Example: a bar height of 48 px and a status bar of 24 px give
        // a 72 px spec when the bar sits at y 0.
        int height = MeasureSpec.makeMeasureSpec(getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height), MeasureSpec.UNSPECIFIED);

        getLocationOnScreen(location);
        // A top at or above screen y 0 means the bar lies under the status bar, so it grows by
        // that height and its content is padded down by the same amount.
        if (location[1] <= 0) {
            height += statusBarHeight;
        }

        binding.getRoot().setPadding(0, location[1] > 0 ? 0 : statusBarHeight, 0, 0);
        super.onMeasure(widthMeasureSpec, height);
    }

    private void setStatusBarLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        // The masking background is installed only once; a root that already has a background
        // keeps it and gets no mask.
        if (binding.getRoot().getBackground() == null) {
            binding.getRoot().setBackgroundDrawable(new ColorDrawable() {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                @Override
                public void draw(Canvas canvas) {
                    // SM-N9008S 不绘制状态栏遮罩
                    if (Build.MODEL.equals("SM-N9008S")) {
                        return;
                    }
                    // Draws a translucent black strip the height of the status bar, but only in
                    // light mode and only when the bar's top is exactly at screen y 0.
                    if (TitleBarView.this.lightMode && location[1] == 0) {
                        paint.setColor(0x33000000);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(0, 0, canvas.getWidth(), statusBarHeight, paint);
                    }
                }
            });
        }
        binding.getRoot().postInvalidate();
    }

    public void setUpStatusBarLightMode(boolean lightMode) {
        // Skipped in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Layout-fullscreen lets content draw behind the status bar, which onMeasure makes
            // room for with its extra height and padding; the light flag switches the status bar
            // icons to dark.
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (lightMode) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (window == null) {
                // The window is cached: one given to setWindow, or the activity's window on first
                // use, is reused on later calls.
                window = getActivity().getWindow();
            }
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //setSystemUiVisibility无法修改字体颜色，所以4.4到6.0需要改用其他方式
            setStatusBarLightMode(lightMode);
        }
    }

    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        binding.back.setOnClickListener(onBackClickListener);
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    /**
     * Falls back from the view context to a wrapper's base contexts, then to the current activity
     * from GB.
     */
    public Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // Unwraps nested wrappers until an Activity is found or the chain ends in a context that
        // is not a wrapper.
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return GB.getCallBack().getCurrentActivity();
    }

    /**
     * 设置title右侧按钮
     *
     * @param iconRes 右侧图标资源id
     */
    public void addRightButton(@DrawableRes int iconRes, @NonNull OnClickListener listener) {
        binding.rightIcon.setImageResource(iconRes);
        binding.rightIcon.setOnClickListener(listener);
        showRightButton(true);
    }

    public void showRightButton(boolean show) {
        // INVISIBLE keeps the icon's space in the layout when hidden.
        binding.rightIcon.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * Pairs a menu label with the listener that runs when that row is tapped.
     */
    private static class MenuHolder {
        String name;
        View.OnClickListener listener;

        MenuHolder(String name, View.OnClickListener listener) {
            this.name = name;
            this.listener = listener;
        }
    }
}
