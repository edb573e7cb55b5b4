/*
 * Shows attachments as a vertical list through an AttachmentAdapter that it creates itself. Styled
 * attributes are read once in init, before the adapter is built, so divider height and name text
 * size are fixed when the view is constructed. setData converts a MediaAttachInfo list into the
 * DataHolder entries that the adapter binds by view type.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.afollestad.materialcamera.R;
import com.up366.common.DpUtilsUp;
import com.up366.multimedia.model.MediaAttachInfo;
import com.up366.multimedia.util.DataHolderUtils;
import com.up366.multimedia.util.PxUtils;

import java.util.List;

public class AttachmentView extends RecyclerView{

    /**
     * Defaults used when the view is created in code without attributes.
     */
    private int dividerHeight = DpUtilsUp.dp2px(5); // grid pic divider height
    private int attTextSize = 14;
    private AttachmentAdapter adpter;

    public AttachmentView(Context context) {
        super(context);
        init(context, null);
    }

    public AttachmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AttachmentView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs){
        setLayoutManager(new LinearLayoutManager(context));

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AttachmentView);

            // Falls back to 5dp when the attribute is missing. getDimensionPixelOffset truncates
            // the result to whole pixels.
            dividerHeight = array.getDimensionPixelOffset(R.styleable.AttachmentView_attachmentPictureDividerHeight, PxUtils.dp2px(context, 5));
            // Read as a dimension in pixels and converted to sp, the unit that
            // TextView.setTextSize takes.
            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
            // At scaledDensity 3, a 16sp attribute reads as 48px and rounds back to 16. A missing
            // attribute reads as 42px and gives 14.
            attTextSize = Math.round(array.getDimension(R.styleable.AttachmentView_attachmentNameTextSize, 14 * scaledDensity) / scaledDensity);

            // Recycled only after the last read, since a recycled TypedArray must not be used
            // again.
            array.recycle();
        }

        // Built after the attributes are read so that setAttrs receives the styled values.
        adpter = new AttachmentAdapter();
        adpter.setAttrs(dividerHeight, attTextSize);
        setAdapter(adpter);
    }

    public void setData(List<MediaAttachInfo> datas){
        adpter.setDatas(DataHolderUtils.convertToMediaDataHolder(datas));
    }
}
