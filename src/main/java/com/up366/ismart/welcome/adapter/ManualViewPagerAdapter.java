/*
 * Feeds a ViewPager with one page per string in resIdList, each page an inflated layout whose
 * ImageView is loaded through BitmapUtils within the width and height given at construction. The
 * single constructor argument has to be both a Context and a CtrlViePager, and tapping any picture
 * calls its showNext. Each page that instantiateItem creates is kept in a SparseArray by position,
 * so destroyItem can remove that same view later. setResIdList has to be called before the pager
 * asks for a count.
 */
package com.up366.ismart.welcome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.up366.ismart.R;

import java.util.List;

public class ManualViewPagerAdapter extends PagerAdapter {
	
	/**
	 * Callback the host implements; instantiateItem wires every picture's click to showNext.
	 */
	public static interface CtrlViePager {
		void showNext();
	}

	/**
	 * Maps a position to the page view currently added to the container; instantiateItem fills it
	 * and destroyItem clears it.
	 */
	private final SparseArray<Object> map = new SparseArray<Object>();

	private final CtrlViePager ctrlViePager;
	private final Context context;
	
	private final LayoutInflater lf;
	private final BitmapUtils bitmapUtils;
	
	private final int width;
	private final int height;
	

	private List<String> resIdList;

	/**
	 * Both casts throw ClassCastException unless the argument is a Context that also implements
	 * CtrlViePager.
	 */
	public ManualViewPagerAdapter(Object context, int width, int height) {
		super();
		this.ctrlViePager = (CtrlViePager) context;
		this.context = (Context) context;
		this.width = width;
		this.height = height;
		this.lf = LayoutInflater.from(this.context);
		this.bitmapUtils = new BitmapUtils(this.context);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return resIdList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) map.get(position));
		map.delete(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so
		// a new list from setResIdList is redrawn instead of showing old pictures.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = lf.inflate(R.layout.user_manual_viewpager, null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.user_manual_picture);
		String resId = resIdList.get(position);
		// Caps the decoded bitmap at the constructor's width and height before each load.
		bitmapUtils.configDefaultBitmapMaxSize(width, height);
		bitmapUtils.display(imageView, resId);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctrlViePager.showNext();
			}
		});
		container.addView(view);
		// Recorded so destroyItem removes this exact view for this position.
		map.append(position, view);
		return view;
	}

	public List<String> getResIdList() {
		return resIdList;
	}

	public void setResIdList(List<String> resIdList) {
		this.resIdList = resIdList;
		notifyDataSetChanged();
	}
}
