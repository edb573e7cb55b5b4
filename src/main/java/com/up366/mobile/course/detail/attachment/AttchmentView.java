/*
 * Splits one attachment list into an image grid and a file list inside a single layout. setDatas
 * hands the same list to both adapters, and each keeps only its own kind. A short delayed
 * main-thread task then re-notifies both adapters and sizes both views from the adapters' height
 * methods. Clicking a grid cell opens PreviewImgActivity on all grid pictures, and clicking a list
 * row goes to the list adapter's handleClickItem.
 */
package com.up366.mobile.course.detail.attachment;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.mobile.R;
import com.up366.mobile.course.detail.addimg.activity.PreviewImgActivity;

import java.util.ArrayList;
import java.util.List;

public class AttchmentView extends LinearLayout {

    private GridView imageGridView;
    private AttamentGridViewAdapter gridViewAdapter;

    private ListView listView;
    private AttamentListViewAdapter listViewAdapter;
    private Context context;

    View rootView = null;
    private String titleName = "";
    private List<ImageAttachInfo> datas = new ArrayList<ImageAttachInfo>();

    public AttchmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public AttchmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AttchmentView(Context context) {
        super(context);
        init(context);
    }

    /**
     * initView must run first, because the click setups attach listeners to the grid and list it
     * inflates.
     */
    private void init(Context context) {
        this.context = context;
        initView(context);
        initGridviewClick();
        initListViewClick();
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout to the view itself, so rootView is
        // this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.attachment_custom_view, this);
        imageGridView = (GridView) rootView.findViewById(R.id.attachment_gridview);
        gridViewAdapter = new AttamentGridViewAdapter(context);
        imageGridView.setAdapter(gridViewAdapter);

        listView = (ListView) rootView.findViewById(R.id.attachment_listview);
        listViewAdapter = new AttamentListViewAdapter(context);
        listView.setAdapter(listViewAdapter);
    }

    private void initGridviewClick() {
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The URL list is built from the grid adapter's filtered data, so position lines
                // up with it and is passed as "ID" alongside it.
                ArrayList headimgList = new ArrayList<String>();
                for (ImageAttachInfo item : gridViewAdapter.getDatas()) {
                    headimgList.add(item.getPictureUrl());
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
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {

                // pos indexes the list adapter's filtered and reordered data, not the list given
                // to setDatas.
                listViewAdapter.handleClickItem(listViewAdapter.getDatas().get(pos));
            }
        });
    }

    public void setDatas(List<ImageAttachInfo> data) {
        this.datas = data;

        gridViewAdapter.setDatas(datas);
        listViewAdapter.setDatas(datas);
        // The 10 ms delay runs the sizing after the current main-thread work. Heights are written
        // into the existing layout params, so both views must already have them.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {

                gridViewAdapter.notifyDataSetChanged();
                listViewAdapter.notifyDataSetChanged();
                imageGridView.getLayoutParams().height = gridViewAdapter.getGridViewHeight();
                listView.getLayoutParams().height = listViewAdapter.getListViewHeight();
            }
        }, 10);

    }

    /**
     * Used only as the "name" extra when the image preview opens.
     */
    public void setTitleName(String str) {
        titleName = str;
    }

}
