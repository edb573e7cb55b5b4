/*
 * A settings-style row with a title and, depending on a type read from XML attributes, an avatar,
 * a text value, a right arrow or a mix of these. initAttr copies the attributes into fields, then
 * init inflates the bound layout and sets visibility from them. After that, the public setters
 * change only the avatar or the value text. showErrorTips and hideErrorTips put or remove a 15dp
 * error icon to the right of the value text.
 */
package com.up366.mobile.user.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.DpUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.databinding.UserInfoItemViewBinding;

public class UserInfoItemView extends LinearLayout {

    /**
     * Layout variant, defaulting to 1 (text with arrow) when the attribute is absent.
     */
    private Integer type;

    /**
     * A value of 1 hides the divider line; the default 0 keeps it.
     */
    private Integer itemType;

    private String titleText;

    private String text;

    /**
     * Not assigned in this class, so the type 0 branch in init passes null and the default head
     * image stands in; setHeadImageSrc loads the real source.
     */
    private String headImageSrc;

    /**
     * Public, so callers can reach the row's child views directly.
     */
    public UserInfoItemViewBinding binding;

    public UserInfoItemView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserInfoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by index, so indices 0 to 3 must match the order of entries in
        // R.styleable.UserInfoItemView.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserInfoItemView);
        titleText = array.getString(3);
        text = array.getString(2);
        type = array.getInt(1, 1);
        itemType = array.getInt(0, 0);
        // Recycled before init, which only reads the values already copied into fields.
        array.recycle();
        init();
    }

    private void init() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.user_info_item_view, this, true);
        binding.userInfoItemText.setText(titleText);
        //初始化隐藏布局
        ViewUtil.gone(binding.userInfoImg,binding.userInfoRightArrow);
        // The content starts INVISIBLE rather than GONE like the image and arrow, so it keeps its
        // space; each type case then turns on only its own parts.
        ViewUtil.invisible(binding.userInfoItemContent);
        //根据type,显示不同的布局
        switch (type) {
            case 0://头像布局
                ViewUtil.visible(binding.userInfoImg, binding.userInfoRightArrow);
                if (!isInEditMode()) {
                    BitmapUtilsUp.display(binding.userInfoImg, headImageSrc, R.drawable.me_default_head);
                }
                break;
            case 1://文本内容布局
                ViewUtil.visible(binding.userInfoItemContent, binding.userInfoRightArrow);
                binding.userInfoItemContent.setText(text);
                break;
            case 2://不显示附加图标的文本邦定
                ViewUtil.visible(binding.userInfoItemContent);
                ViewUtil.invisible(binding.userInfoRightArrow);
                binding.userInfoItemContent.setText(text);
                break;
            // Type 3 shows only the arrow, and the content stays invisible.
            case 3:
                ViewUtil.visible(binding.userInfoRightArrow);
                break;
            default:
                break;
        }
        // Any value other than 1 leaves the divider as the layout has it.
        if(itemType == 1){
            ViewUtil.gone(binding.userInfoItemLine);
        }
    }

    public void setHeadImageSrc(String src) {
        BitmapUtilsUp.display(binding.userInfoImg, src, R.drawable.me_default_head);
    }

    public void setText(String text) {
        binding.userInfoItemContent.setText(text);
    }


    /**
     * Clears the value text and places the error icon on its right. Bounds must be set by hand,
     * because setCompoundDrawables uses each drawable's bounds as given; 15dp is converted to
     * pixels for both width and height.
     */
    public void showErrorTips(){
        binding.userInfoItemContent.setText("");
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.error);
        drawable.setBounds(0,0,DpUtilsUp.dp2px(15),DpUtilsUp.dp2px(15));
        binding.userInfoItemContent.setCompoundDrawables(null,null,drawable,null);
    }

    public void hideErrorTips(){
        // Removes all compound drawables but does not restore the text cleared by showErrorTips,
        // so callers set it again with setText.
        binding.userInfoItemContent.setCompoundDrawables(null,null,null,null);
    }

}
