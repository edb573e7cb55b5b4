/*
 * Draws the connector lines of one row in a tree list: an optional vertical stub for the row's own
 * node, full-height verticals for ancestor levels chosen by a bitmask, and a horizontal line along
 * the bottom edge. Callers set level, hasSub, lineType, vlMode and bLevel, and onDraw turns each
 * level into an x position of baseDp plus dp20 per level.
 */
package com.up366.mobile.market.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.up366.common.utils.DPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的绘制背景连线
 */
public class BackGroudLineView extends View{
	private boolean hasSub;//是否有子节点
	private int level = 1;//节点的层级,第一级为1
	/**
	 * Bit mask of ancestor levels that get a full-height vertical line; bit i stands for level i,
	 * and onDraw reads only bits 1 to level - 1.
	 */
	private int vlMode;//垂直连线模式
	private int bLevel;//分支点所在的层级
	/**
	 * onDraw draws the node's stub only for 1, 2 or 3; 0 or any other value draws none.
	 */
	private int lineType = 2;//0无直线，1横着半格线，
//	水平线的位置 依次排开
//	---  -
//		 |
//	---  -  -
//		 |
//		    |
//	---     -  -
//		    |
//		    |
//	---     -   
//	    	|
	private float dp20 = DPUtils.dp2px(20);
	private float baseDp = DPUtils.dp2px(23);
	private final Paint paint = new Paint();
	private final int lineColor = 0x66666666;
	private List<Integer> otherLevels;
	
	public BackGroudLineView(Context context) {
		super(context);
		otherLevels = new ArrayList<Integer>();
		init();
	}

	public BackGroudLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		otherLevels = new ArrayList<Integer>();
		init();
	}

	public BackGroudLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		otherLevels = new ArrayList<Integer>();
		init();
	}

	private void init() {
		paint.setColor(lineColor);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Example: level 2 puts the stub at baseDp + 2 * dp20, i.e. 63 dp in pixels.
		float x = baseDp + dp20*level;
		
		if(hasSub) {
			// 绘制当前节点的拐点线
			switch (lineType) {
			// 1 draws the upper half, 2 the full height, 3 the lower half of the row.
			case 1:
				canvas.drawLine((int)x, 0, (int)x, height / 2, paint);
				break;
			case 2:
				canvas.drawLine((int)x, 0, (int)x, height, paint);
				break;
			case 3:
				canvas.drawLine((int)x, height / 2, (int)x, height, paint);
				break;
			}
		}
	
		// 绘制前置节点的直线
		int temVl = vlMode;
		for (int i = level - 1; i > 0; i--) {
			// Example: level 3 with vlMode 6 (binary 110) tests bits 2 and 1, both set, so lines
			// are drawn at baseDp + 2 * dp20 and baseDp + dp20.
			if (((temVl >> i) & 1) == 1) {
				canvas.drawLine(baseDp + i*dp20, 0, baseDp + i*dp20, height, paint);
			}
		}
	
		// 绘制后续的父节点的横线
		x = baseDp + bLevel * dp20;
		// Drawn at height - 1 so it stays inside the view, starting one level right of the branch
		// level bLevel and running to the right edge.
		canvas.drawLine(dp20 + x, height - 1, width, height - 1, paint);
	}

	/**
	 * 设置当前节点的水平拐点位置
	 * @param lineType
	 */
	public void setLineType(int lineType) {
		this.lineType = lineType;
	}

	/**
	 * 设置当前节点的层级
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * 设置是否有子节点, 即是否需要画当前节点的拐点线
	 * @param hasSub
	 */
	public void setHasSub(boolean hasSub) {
		this.hasSub = hasSub;
	}
	
	/**
	 * 设置分支点的层级，即向后分叉的父级节点的层级
	 * @param bLevel
	 */
	public void setbLevel(int bLevel) {
		this.bLevel = bLevel;
	}

	/**
	 * 设置垂直连线的情况， 二进制。 删除位不赋值，可通过其它方式实现
	 * 加点和连线是同一行
	 * 01截位图示
	 *   -
	 *   -
	 *   -
	 *   -
	 *   -
	 *   -
	 *   -
	 * 02截位图示
	 * 
	 *  --
	 *  --
	 *     --
	 *     --
	 *        --
	 *        --
	 * @param vlMode
	 */
	public void setVlMode(int vlMode) {
		this.vlMode = vlMode;
	}
}
