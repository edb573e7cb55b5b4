/*
 * Composite view that splits one attachment list between an image grid and a file list, each
 * adapter keeping only its own kinds, and sizes both views to fit their content. setDatas feeds
 * the same list to both adapters and then sets each height from that adapter's filtered count.
 * Item clicks open an image preview or pass the row to the list adapter, and the list adapter's
 * event-bus registration follows the window attach and detach cycle.
 */
package com.up366.ismart.course.ui.detail.attachment;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.course.logic.imgupload.ImageAttachInfo;
import com.up366.ismart.course.ui.detail.active.show.addimg.activity.PreviewImgActivity;

import java.util.ArrayList;
import java.util.List;

public class AttchmentView extends LinearLayout {

	private GridView imageGridView;
	private ListView listView;
	private AttamentGridViewAdapter gridViewAdapter;
	private AttamentListViewAdapter listViewAdapter;
	View rootView = null;

	private Context context;
	private String titleName = "";
	private boolean registered = false;

	private List<ImageAttachInfo> datas = new ArrayList<ImageAttachInfo>();

	public AttchmentView(Context context) {
		super(context);
		init(context);
	}

	public AttchmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AttchmentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// The views and adapters must exist before the click listeners are installed, since both
		// listeners read the adapters.
		initView(context);
		initGridviewClick();
		initListViewClick();
	}

	private void initView(Context context) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.attachment_custom_view, this);
		imageGridView = (GridView) rootView
				.findViewById(R.id.attachment_gridview);
		gridViewAdapter = new AttamentGridViewAdapter(context);
		imageGridView.setAdapter(gridViewAdapter);
		listView = (ListView) rootView.findViewById(R.id.attachment_listview);
		listViewAdapter = new AttamentListViewAdapter(context);
		listView.setAdapter(listViewAdapter);
		// The list adapter receives audio and phone events through this registration; it is
		// released when the view is detached and renewed when it is attached again.
		EventBusUtils.register(listViewAdapter);
		// The flag stops onAttachedToWindow from registering a second time right after
		// construction.
		registered = true;

	}

	private void initGridviewClick() {

		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The URL list is built from the grid adapter's filtered data, so the clicked
				// position points to the same image in the preview.
				ArrayList<Object> headimgList = new ArrayList<Object>();

				for (ImageAttachInfo attachInfo : gridViewAdapter.getDatas()) {
					headimgList.add(attachInfo.getPictureUrl());
				}

				Intent intent = new Intent(context, PreviewImgActivity.class);
				intent.putExtra("imgUrlList", headimgList);
				intent.putExtra("name", titleName);
				intent.putExtra("ID", position);
				context.startActivity(intent);

			}
		});

	}

	private void initListViewClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// pos indexes the list adapter's filtered and reordered data, not the list passed
				// to setDatas.
				listViewAdapter.handleClickItem(listViewAdapter.getDatas().get(
						pos));
			}
		});
	}

	public void setDatas(List<ImageAttachInfo> newDatas) {
		datas = newDatas;
		gridViewAdapter.setDatas(datas);
		// Heights are set after each adapter's setDatas because they depend on the filtered
		// counts; a null list becomes empty in both adapters, which gives a height of 0 for the
		// grid and for the list.
		imageGridView.getLayoutParams().height = gridViewAdapter
				.getGridViewHeight();
		listViewAdapter.setDatas(datas);
		listView.getLayoutParams().height = listViewAdapter.getListViewHeight();
	}

	public void setTitleName(String name) {
		titleName = name;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!registered) {
			EventBusUtils.register(listViewAdapter);
			registered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (registered) {
			EventBusUtils.unregister(listViewAdapter);
			registered = false;
		}
		super.onDetachedFromWindow();
	}

}
