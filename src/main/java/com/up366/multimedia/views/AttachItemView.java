/*
 * Displays one file attachment row, with a type icon picked from the file extension, the file name
 * and a formatted size, on a background that depends on whether the row ends its group. Call
 * setNameTextSize before setData, because setData applies the stored size. setData must also run
 * before the first click, because the click handler reads the stored attachInfo. A click does
 * nothing offline. Otherwise it opens AudioPreviewActivity for audio-mapped extensions and
 * AttachPreviewActivity with the name and view URL for everything else.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialcamera.R;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.ByteUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.multimedia.activity.AttachPreviewActivity;
import com.up366.multimedia.activity.AudioPreviewActivity;
import com.up366.multimedia.model.MediaAttachInfo;

import java.util.HashMap;
import java.util.Map;

public class AttachItemView extends LinearLayout {

    /**
     * Keys are lowercase extensions, and several keys share one icon: pptx uses ppt, wav uses mp3,
     * xls uses xlsx and rar uses zip. The click handler tests for audio by comparing with att_mp3,
     * so wav files also open the audio preview.
     */
    static final Map<String, Integer> ATT_MAP = new HashMap<>();
    static {
        ATT_MAP.put("docx", R.drawable.att_docx);
        ATT_MAP.put("mp3", R.drawable.att_mp3);
        ATT_MAP.put("pdf", R.drawable.att_pdf);
        ATT_MAP.put("ppt", R.drawable.att_ppt);
        ATT_MAP.put("pptx", R.drawable.att_ppt);
        ATT_MAP.put("txt", R.drawable.att_txt);
        ATT_MAP.put("wav", R.drawable.att_mp3);
        ATT_MAP.put("xls", R.drawable.att_xlsx);
        ATT_MAP.put("xlsx", R.drawable.att_xlsx);
        ATT_MAP.put("zip", R.drawable.att_zip);
        ATT_MAP.put("rar", R.drawable.att_zip);
    }

    private View rootView;
    private ImageView iconView;
    private TextView fileNameView;
    private TextView attSizeView;
    private View attItemLine;
    /**
     * Applied by every setData call, so a value set after binding shows up only on the next bind.
     */
    private int nameTextSize;
    private MediaAttachInfo attachInfo;

    public AttachItemView(Context context) {
        super(context);
        init(context, null);
    }

    public AttachItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AttachItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, @Nullable AttributeSet attrs){
        rootView = LayoutInflater.from(context).inflate(R.layout.media_attachment_item, this);

        iconView = (ImageView) rootView.findViewById(R.id.att_icon);
        fileNameView = (TextView) rootView.findViewById(R.id.att_filename);
        attSizeView = (TextView) rootView.findViewById(R.id.att_size);
        attItemLine = rootView.findViewById(R.id.att_item_line);

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tested before choosing a preview, so neither activity opens without a
                // connection.
                if(!NetworkUtilsUp.isConnected()){
                    Toast.makeText(v.getContext(), "请先连接网络！", Toast.LENGTH_LONG).show();
                    return;
                }

                // 如果是音频
                if(R.drawable.att_mp3 == getImageId(attachInfo)){
                    // The whole MediaAttachInfo goes to the audio preview, while the general
                    // preview gets only the title and preview URL strings.
                    Intent intent = new Intent(context, AudioPreviewActivity.class);
                    intent.putExtra("attachInfo", attachInfo);
                    context.startActivity(intent);
                    return;
                }

                Intent intent = new Intent(context, AttachPreviewActivity.class);
                intent.putExtra("title", attachInfo.getName());
                intent.putExtra("previewUrl", attachInfo.getViewUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs after the view is attached, when it has layout params. It forces full width because
        // the adapter builds the row in code without a width. requestLayout makes the new width
        // take effect.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(MediaAttachInfo info, boolean isFirst, boolean isLast){
        attachInfo = info;

        // reset
        fileNameView.setTextSize(nameTextSize);
        // RecyclerView reuses this view for other items, so visibility and drawables left by a
        // previous item are restored before this item's choices are applied.
        fileNameView.setCompoundDrawables(null, null, null, null);
        iconView.setVisibility(View.VISIBLE);
        attItemLine.setVisibility(View.VISIBLE);

        // The last row of a group gets the bottom background and hides its separator line. All
        // other rows get the middle background with the line visible.
        if(isLast) {
            setBackgroundResource(R.drawable.attachment_bottom_bg);
            attItemLine.setVisibility(View.INVISIBLE);
        }
        else {
            setBackgroundResource(R.drawable.attachment_midden_bg);
        }

        int resId = getImageId(info);
        BitmapUtilsUp.display(iconView, resId);

        fileNameView.setText(info.getName());
        attSizeView.setText(ByteUtilsUp.bytesToMKB(info.getSize()));
    }

    /**
     * Lowercases a non-empty extension before the lookup, so "PDF" becomes "pdf" and maps to
     * att_pdf. A null, empty or unlisted extension returns att_common; the map has no null key, so
     * containsKey(null) returns false.
     */
    private int getImageId(MediaAttachInfo info){
        String ext = info.getExt();
        if(!StringUtils.isEmptyOrNull(ext)){
            ext = ext.toLowerCase();
        }
        if(ATT_MAP.containsKey(ext)){
            return ATT_MAP.get(ext);
        }

        return R.drawable.att_common;
    }

    public void setNameTextSize( int size){
        nameTextSize = size;
    }
}
