/*
 * Lists the non-image attachments, opens them for preview or as video, and plays audio attachments
 * inline with a play button and progress bar. setDatas drops images and orders the rest, and
 * getView binds each row and records which holder currently shows which guid. Clicks on a row or
 * its buttons go through handleClickItem or the holder's onClick to handleAudio or
 * handleAttachment. Playback runs on the shared IAttachmentAudioMgr service, whose callback writes
 * each guid's state into audioStateMap and updates the holder found in holderMap. By the call each
 * state triggers on click, 0 acts as playing, 1 as paused and 4 as stopped.
 */
package com.up366.mobile.course.detail.attachment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.course.logic.detail.attachment.AttachmentAudioMgr;
import com.up366.logic.course.logic.detail.attachment.IAttachmentAudioMgr;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AttamentListViewAdapter extends CommonAdpter<ImageAttachInfo> {
    private Pattern imgPattern = null;
    private Pattern audioPattern = null;
    private Pattern videoPattern = null;

    /**
     * Maps a guid to the holder currently bound to it. The audio callback uses it to reach the
     * visible row for an id, and it holds no entry for items not yet bound.
     */
    private Map<String, ViewHolder> holderMap = new HashMap<String, ViewHolder>();
    /**
     * Maps a guid to its last known audio state. It is kept apart from the holders so the state
     * outlives view recycling and rebinding.
     */
    private Map<String, Integer> audioStateMap = new HashMap<String, Integer>();
    IAttachmentAudioMgr audioMgr;

    /**
     * Maps a lowercase extension to its file-type icon; any extension not listed falls back to
     * att_common in getImageId.
     */
    static final Map<String, Integer> attMap = new HashMap<String, Integer>();

    static {
        attMap.put("avi", R.drawable.att_avi);
        attMap.put("bmp", R.drawable.att_bmp);
        attMap.put("css", R.drawable.att_css);
        attMap.put("csv", R.drawable.att_csv);
        attMap.put("doc", R.drawable.att_doc);
        attMap.put("docx", R.drawable.att_docx);
        attMap.put("eml", R.drawable.att_eml);
        attMap.put("eps", R.drawable.att_eps);
        attMap.put("gif", R.drawable.att_gif);
        attMap.put("html", R.drawable.att_html);
        attMap.put("jpeg", R.drawable.att_jpeg);
        attMap.put("jpg", R.drawable.att_jpg);
        attMap.put("mov", R.drawable.att_mov);
        attMap.put("mp3", R.drawable.att_mp3);
        attMap.put("pdf", R.drawable.att_pdf);
        attMap.put("png", R.drawable.att_png);
        attMap.put("ppt", R.drawable.att_ppt);
        attMap.put("pptx", R.drawable.att_pptx);
        attMap.put("rar", R.drawable.att_rar);
        attMap.put("raw", R.drawable.att_raw);
        attMap.put("ttf", R.drawable.att_ttf);
        attMap.put("txt", R.drawable.att_txt);
        attMap.put("wav", R.drawable.att_wav);
        attMap.put("xls", R.drawable.att_xls);
        attMap.put("xlsx", R.drawable.att_xlsx);
        attMap.put("zip", R.drawable.att_zip);
    }

    public AttamentListViewAdapter(Context context) {
        super(context);

        // Each pattern is applied with matches(), so an extension only has to end with a listed
        // type, ignoring case.
        imgPattern = Pattern.compile(".*(png|jpeg|jpg|png|gif|bmp)",
                Pattern.CASE_INSENSITIVE);
        audioPattern = Pattern.compile(".*(mp3|wav)",
                Pattern.CASE_INSENSITIVE);
        videoPattern = Pattern.compile(".*(mp4|avi|mov)",
                Pattern.CASE_INSENSITIVE);
        // Fetched once per adapter from ContextMgr, and every play, pause, resume and stop call
        // goes to this one service.
        audioMgr = ContextMgr.getService(IAttachmentAudioMgr.class);
    }

    @Override
    public void setDatas(List<ImageAttachInfo> list) {
        if (list == null) {
            list = new ArrayList<ImageAttachInfo>();
        }
        // Other files collect in l, and audio and video collect in their own lists; the three are
        // joined in that order. For example, a.jpg, b.mp3, c.pdf, d.mp4 become c.pdf, b.mp3,
        // d.mp4.
        List<ImageAttachInfo> l = new ArrayList<ImageAttachInfo>();
        List<ImageAttachInfo> audioList = new ArrayList<ImageAttachInfo>();
        List<ImageAttachInfo> videoList = new ArrayList<ImageAttachInfo>();

        for (ImageAttachInfo item : list) {
            String ext = item.getExt();
            // Images are shown by the grid adapter, so they are skipped here.
            if (imgPattern.matcher(ext).matches()) {
                continue;
            } else if (audioPattern.matcher(ext).matches()) {
                audioList.add(item);
            } else if (videoPattern.matcher(ext).matches()) {
                videoList.add(item);
            } else {
                l.add(item);
            }
        }
        l.addAll(audioList);
        l.addAll(videoList);
        this.datas = l;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageAttachInfo item = datas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.attachment_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The guid is mapped to the holder on every bind, so a recycled view answers for the item
        // it now shows.
        holderMap.values().remove(holder);
        holderMap.put(item.getGuid(), holder);
        holder.setAttachInfo(item);
        // Both layouts are hidden first because a recycled row may still show the other kind of
        // item.
        holder.attLayout.setVisibility(View.GONE);
        holder.audioLayout.setVisibility(View.GONE);
        if (audioPattern.matcher(item.getExt()).matches()) {
            holder.audioLayout.setVisibility(View.VISIBLE);
            // A new item starts stopped (4); a known item keeps its state and icon.
            Integer state = audioStateMap.get(item.getGuid());
            if (state == null) {
                state = 4;
                audioStateMap.put(item.getGuid(), state);//初始状态都为未播放
            }
            // Only state 0 shows the pause icon; every other state shows the start icon.
            holder.audioBtn.setBackgroundResource(state == 0 ? R.drawable.zuoti_play_btn_pause
                    : R.drawable.zuoti_play_btn_start);
            // Progress is reset only for a stopped item, so a paused or playing one keeps the bar
            // it had.
            if (state == 4) {
                holder.progressBar.setProgress(0);
            }
        } else {
            holder.attLayout.setVisibility(View.VISIBLE);
            holder.attIcon.setImageResource(getImageId(item));
            holder.attTitle.setText(item.getFileName());
        }

        return convertView;
    }

    /**
     * A non-empty extension is lowercased before the lookup, so "PDF" finds att_pdf. An empty or
     * null one finds no key and gets att_common.
     */
    private int getImageId(ImageAttachInfo item) {
        String extName = item.getExt();
        if (!StringUtils.isEmptyOrNull(extName)) {
            extName = extName.toLowerCase();
        }
        return attMap.containsKey(extName) ? attMap.get(extName) : R.drawable.att_common;
    }

    /**
     * Each row counts att_height plus padding on top and bottom. For 3 rows the result is 3 ×
     * att_height + 6 × att_root_padding.
     */
    public int getListViewHeight() {
        int h1 = datas.size() * getPxByResId(R.dimen.att_height);
        int h2 = datas.size() * 2 * getPxByResId(R.dimen.att_root_padding);
        return h1 + h2;
    }

    class ViewHolder {

        /**
         * Set on every bind in getView, so the button clicks act on the item the row shows now.
         */
        ImageAttachInfo attachInfo;

        public void setAttachInfo(ImageAttachInfo attachInfo) {
            this.attachInfo = attachInfo;
        }

        ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }

        @ViewInject(R.id.att_icon)
        ImageView attIcon;
        @ViewInject(R.id.att_filename)
        TextView attTitle;
        @ViewInject(R.id.att_preview_btn)
        TextView attPreview;
        @ViewInject(R.id.att_layout)
        View attLayout;

        @ViewInject(R.id.att_down_btn)
        TextView attDown;

        @ViewInject(R.id.audio_layout)
        View audioLayout;
        @ViewInject(R.id.att_audio_btn)
        ImageView audioBtn;
        @ViewInject(R.id.att_audio_progressbar)
        ProgressBar progressBar;

        /**
         * The audio button needs a network connection and shows a toast asking for one when
         * offline. The preview button opens the attachment with no such check.
         */
        @OnClick({R.id.att_audio_btn, R.id.att_preview_btn})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.att_audio_btn:
                    if (!NetworkStatus.isConnected()) {
                        ToastUtils.showToastMessage("请先连接网络！！！");
                    } else {
                        handleAudio(attachInfo);
                    }
                    break;
                case R.id.att_preview_btn:
                    handleAttachment(attachInfo);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Entry point for a row click. When offline, nothing opens and a toast asks for a connection.
     * Otherwise audio goes to inline playback and anything else to handleAttachment.
     */
    public void handleClickItem(ImageAttachInfo item) {
        if (!NetworkStatus.isConnected()) {
            ToastUtils.showToastMessage("请先连接网络！！！");
            return;
        }
        if (audioPattern.matcher(item.getExt()).matches()) {
            handleAudio(item);
        } else {
            handleAttachment(item);
        }
    }

    private void handleAttachment(ImageAttachInfo item) {
        Intent intent;
        // Video opens its own activity with the download URL. Every other type opens
        // AttPreviewActivity with the file name and view URL.
        if (videoPattern.matcher(item.getExt()).matches()) {
            intent = new Intent(context, AttachmentVideoActivity.class);
            intent.putExtra("video_src", item.getDownloadUrl());
            context.startActivity(intent);
        } else {
            intent = new Intent(context, AttPreviewActivity.class);
            intent.putExtra("title", item.getFileName());
            intent.putExtra("previewUrl", item.getViewUrl());
            context.startActivity(intent);
        }
    }

    private void handleAudio(ImageAttachInfo attachInfo) {
        String id = attachInfo.getGuid();
        // Switching to a different guid first stops whatever the service is playing, so only one
        // audio plays at a time.
        if (!id.equals(audioMgr.getAudioId())) {
            audioMgr.stopPlay(audioMgr.getAudioId());
        }
        // The state comes from audioStateMap, which getView fills, so the item must have been
        // bound before it is handled here.
        int state = audioStateMap.get(id);
        switch (state) {
            case 0:
                audioMgr.pausePlay(id);
                break;
            case 1:
                audioMgr.resumePlaying(id);
                break;
            // The callback is registered on each start, so state and position events for these
            // rows arrive through attachAudioCallback.
            case 4:
                audioMgr.setAttachAudioCallback(attachAudioCallback);
                audioMgr.startPlaying(id, attachInfo.getDownloadUrl());
                break;
            default:
                break;
        }
    }

    /**
     * Receives position and state events from the audio service and mirrors them into
     * audioStateMap and the bound row. Events for a guid with no bound holder only update the
     * state map.
     */
    AttachmentAudioMgr.AttachAudioCallback attachAudioCallback = new AttachmentAudioMgr.AttachAudioCallback() {
        @Override
        public void AttachAudioPositionEvent(String id, int curPos, int max) {

            ViewHolder holder = holderMap.get(id);
            if (holder != null) {
                int lasPos = holder.progressBar.getProgress();
                // The icon turns to pause once progress moves forward while the stored state is
                // not already 0, which avoids setting the same icon again on every tick.
                if (curPos > lasPos && audioStateMap.get(id) != 0) {
                    holder.audioBtn.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
                }
                holder.progressBar.setProgress(curPos);
                holder.progressBar.setMax(max);
            }
        }

        @Override
        public void AttachAudStateChanged(String id, int state) {
            if (StringUtils.isEmptyOrNull(id)) {
                return;
            }
            // The state is stored before the holder lookup, so a row bound later still gets the
            // right icon through getView.
            audioStateMap.put(id, state);
            ViewHolder holder = holderMap.get(id);
            if (holder != null) {
                switch (state) {
                    case 0:
                        holder.audioBtn.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
                        break;
                    case 1:
                        holder.audioBtn.setBackgroundResource(R.drawable.zuoti_play_btn_start);
                        break;
                    case 4:
                        holder.progressBar.setProgress(0);
                        holder.audioBtn.setBackgroundResource(R.drawable.zuoti_play_btn_start);
                        break;
                }
            }
        }
    };
}
