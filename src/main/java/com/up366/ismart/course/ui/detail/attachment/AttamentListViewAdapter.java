/*
 * Lists the non-image attachments, drawing a file-type icon and name for ordinary files and a play
 * button with a progress bar for audio, and routes clicks to playback or preview screens. setDatas
 * filters and orders the items, and getView binds them and records in holderMap which holder now
 * shows each guid. Playback state lives in audioStateMap, keyed by guid: getView seeds it, the
 * event handlers update it from the audio manager, and handleAudio reads it to choose start,
 * resume or pause. The event methods act only while the adapter is registered on the event bus by
 * the view that owns it.
 */
package com.up366.ismart.course.ui.detail.attachment;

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
import com.up366.common.utils.StringUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AttachAudStateChanged;
import com.up366.ismart.common.event_bus.AttachAudioPositionEvent;
import com.up366.ismart.common.event_bus.PhoneState;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.course.logic.detail.attachment.IAttachmentAudioMgr;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;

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
	 * Extension-to-icon table, matched exactly and case-sensitively; getImageId falls back to
	 * att_common for any other extension.
	 */
	static final Map<String, Integer> attMap = new HashMap<String, Integer>();
	/**
	 * Maps a guid to the holder now showing it, so events can update the right row; getView
	 * removes a reused holder's old entry before adding the new one.
	 */
	private Map<String, ViewHolder> holderMap = new HashMap<String, AttamentListViewAdapter.ViewHolder>();
	/**
	 * Last known playback state per guid; it outlives recycled rows, so a row shows the right
	 * button when it is bound again.
	 */
	private Map<String, Integer> audioStateMap = new HashMap<String, Integer>();
	IAttachmentAudioMgr audioMgr;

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
		imgPattern = Pattern.compile("png|jpeg|jpg|png|gif|bmp");
		audioPattern = Pattern.compile("mp3|wav");
		videoPattern = Pattern.compile("mp4|avi|mov");
		audioMgr = ContextMgr.getService(IAttachmentAudioMgr.class);
	}

	@Override
	public void setDatas(List<ImageAttachInfo> newDatas) {
		List<ImageAttachInfo> datas = newDatas == null ? new ArrayList<ImageAttachInfo>()
				: newDatas;
		List<ImageAttachInfo> results = new ArrayList<ImageAttachInfo>();
		List<ImageAttachInfo> audioResults = new ArrayList<ImageAttachInfo>();
		List<ImageAttachInfo> videoResults = new ArrayList<ImageAttachInfo>();
		// Images are skipped, audio and video are held back, and everything else keeps its input
		// order; for example, pdf, mp3, png, avi, txt becomes pdf, txt, mp3, avi.
		for (ImageAttachInfo attachInfo : datas) {
			String ext = attachInfo.getExt();
			if (imgPattern.matcher(ext).matches()) {
				continue;
			}
			if (audioPattern.matcher(ext).matches()) {
				audioResults.add(attachInfo);
				continue;
			}

			if (this.videoPattern.matcher(ext).matches()) {
				videoResults.add(attachInfo);
				continue;
			}
			results.add(attachInfo);

		}
		// Audio items, then video items, are appended after the ordinary files.
		results.addAll(audioResults);
		results.addAll(videoResults);
		this.datas = results;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageAttachInfo attachInfo = datas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.attachment_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Keep the guid-to-holder mapping in step with the item this view now shows.
		holderMap.values().remove(holder);
		holderMap.put(attachInfo.getGuid(), holder);
		holder.setAttachInfo(attachInfo);
		holder.attLayout.setVisibility(View.GONE);
		holder.audioLayout.setVisibility(View.GONE);

		if (audioPattern.matcher(attachInfo.getExt()).matches()) {
			holder.audioLayout.setVisibility(View.VISIBLE);
			// A new item starts stopped; a known item keeps its state.
			Integer audioState = audioStateMap.get(attachInfo.getGuid());
			if (audioState == null) {
				audioState = 4;
				audioStateMap.put(attachInfo.getGuid(), audioState);
			}
			// State 0 shows the pause image; every other state, including the seeded 4, shows the
			// start image.
			holder.audioBtn.setBackgroundResource(audioState == 0 ? R.drawable.zuoti_play_btn_pause
					: R.drawable.zuoti_play_btn_start);
			// Only state 4 clears the bar; in other states the progress is left to the position
			// events.
			if (audioState == 4) {
				holder.progressBar.setProgress(0);
			}

		} else {
			// Every non-audio item, video included, shows the icon and file-name row.
			holder.attLayout.setVisibility(View.VISIBLE);
			holder.attIcon.setImageResource(getImageId(attachInfo));
			holder.attTitle.setText(attachInfo.getFileName());
		}

		return convertView;
	}

	private int getImageId(ImageAttachInfo attachInfo) {
		String ext = attachInfo.getExt();
		if (attMap.containsKey(ext)) {
			return attMap.get(ext);
		}
		return R.drawable.att_common;
	}

	/**
	 * Height is att_height plus twice att_root_padding for each row; for example, 3 rows at 50 and
	 * 5 pixels give 150 + 30 = 180. It counts the filtered list, so call it after setDatas.
	 */
	public int getListViewHeight() {
		int otherHeight = datas.size()
				* getPxByResId(R.dimen.att_height);
		int paddingHeight = datas.size()  * 2
				* getPxByResId(R.dimen.att_root_padding);
		return otherHeight + paddingHeight;
	}

	class ViewHolder {
		@ViewInject(R.id.att_layout)
		View attLayout;
		@ViewInject(R.id.audio_layout)
		View audioLayout;

		@ViewInject(R.id.att_audio_btn)
		ImageView audioBtn;

		@ViewInject(R.id.att_audio_progressbar)
		ProgressBar progressBar;

		@ViewInject(R.id.att_icon)
		ImageView attIcon;
		@ViewInject(R.id.att_filename)
		TextView attTitle;

		@ViewInject(R.id.att_preview_btn)
		TextView attPreview;

		@ViewInject(R.id.att_down_btn)
		TextView attDown;
		ImageAttachInfo attachInfo;

		public void setAttachInfo(ImageAttachInfo attachInfo) {
			this.attachInfo = attachInfo;

		}

		ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}

		/**
		 * Both handlers use the attachInfo that getView sets on every bind; only the audio button
		 * checks the network first.
		 */
		@OnClick({ R.id.att_audio_btn, R.id.att_preview_btn })
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.att_audio_btn: {
				if (!NetworkStatus.isConnected()) {
					ToastUtils.showToastMessage("请先连接网络！！！");
					return;
				}
				handleAudio(attachInfo);
				break;
			}

			case R.id.att_preview_btn: {
				handleAttachment(attachInfo);
				break;
			}

			default:
				break;
			}
		}
	}

	/**
	 * The new state is recorded first, even when no row shows that guid, so getView can draw it
	 * later; the button is updated only if a holder is mapped.
	 */
	public void onEventMainThread(AttachAudStateChanged ivAudioState) {
		if (StringUtils.isEmptyOrNull(ivAudioState.getAudioId())) {
			return;
		}
		audioStateMap.put(ivAudioState.getAudioId(), ivAudioState.getState());
		ViewHolder holder = holderMap.get(ivAudioState.getAudioId());
		if (holder == null) {
			return;
		}
		switch (ivAudioState.getState()) { // 更新按钮图片状态
		case 0:
			holder.audioBtn
					.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
			break;
		// State 4 also clears the progress and then falls through to set the start image like
		// state 1; other states only update the map.
		case 4:
			holder.progressBar.setProgress(0);
		case 1:
			holder.audioBtn
					.setBackgroundResource(R.drawable.zuoti_play_btn_start);
			break;
		}

	}

	/**
	 * Path for a row click: here both audio and non-audio items need a network connection, unlike
	 * the preview button.
	 */
	public void handleClickItem(ImageAttachInfo attachInfo) {
		if (!NetworkStatus.isConnected()) {
			ToastUtils.showToastMessage("请先连接网络！！！");
			return;
		}

		if (audioPattern.matcher(attachInfo.getExt()).matches()) {
			handleAudio(attachInfo);
		} else {
			handleAttachment(attachInfo);
		}
	}

	private void handleAttachment(ImageAttachInfo attachInfo) {

		// Video opens a player screen with the download URL; every other type opens a preview
		// screen with the view URL and the file name as its title.
		if (videoPattern.matcher(attachInfo.getExt()).matches()) {
			Intent intent = new Intent(this.context,
					AttachmentVideoActivity.class);
			intent.putExtra("video_src", attachInfo.getDownloadUrl());
			this.context.startActivity(intent);
			return;
		}

		Intent intent = new Intent(this.context, AttPreviewActivity.class);
		intent.putExtra("title", attachInfo.getFileName());
		intent.putExtra("previewUrl", attachInfo.getViewUrl());
		this.context.startActivity(intent);
	}

	private void handleAudio(ImageAttachInfo attachInfo) {
		String guid = attachInfo.getGuid();
		// Only one audio plays at a time: if the manager's current audio is a different one, it is
		// stopped before this one is handled.
		if (!guid.equals(audioMgr.getAudioId())) {
			audioMgr.stopPlay(audioMgr.getAudioId());
		}
		// getView seeded this state when the row was bound, and it picks the manager call: 4
		// starts from the download URL, 1 resumes and 0 pauses.
		int state = audioStateMap.get(guid);
		switch (state) {
		case 4: // 开始播放

			audioMgr.startPlaying(guid, attachInfo.getDownloadUrl());
			break;
		case 1:
			audioMgr.resumePlaying(guid);
			break;
		case 0:
			audioMgr.pausePlay(guid);
			break;
		}

	}

	public void onEventMainThread(AttachAudioPositionEvent ttsPos) {
		refreshView(ttsPos);
	}

	/**
	 * 刷新界面
	 * 
	 * @param ttsPos
	 */
	private void refreshView(AttachAudioPositionEvent ttsPos) {
		ViewHolder holder = holderMap.get(ttsPos.getAudioId());
		if (holder == null) {
			return;
		}
		ProgressBar audio_progressBar = holder.progressBar;
		int old_progress = audio_progressBar.getProgress();
		// If the position moves forward while the state is not 0, the button switches to the pause
		// image, so the icon follows the actual playback.
		if (ttsPos.getCurPos() > old_progress
				&& audioStateMap.get(ttsPos.getAudioId()) != 0) {
			holder.audioBtn.setBackgroundResource(R.drawable.zuoti_play_btn_pause);
		}
		// Both the progress and the max are taken from the event on every update.
		audio_progressBar.setProgress(ttsPos.getCurPos());
		audio_progressBar.setMax(ttsPos.getDuration());
	}

	public void onEventMainThread(PhoneState state) {

		// States 1 and 2 pause every audio through the manager; all other states are ignored.
		switch (state.getState()) {
		case 1:
			if (audioMgr != null) {
				audioMgr.pausePlayAll();
			}
			break;

		case 2:
			if (audioMgr != null) {
				audioMgr.pausePlayAll();
			}
			break;
		default:
			break;
		}
	}

}
