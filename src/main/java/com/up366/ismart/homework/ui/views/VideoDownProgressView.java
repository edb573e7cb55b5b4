/*
 * An ImageView that shows a download icon and, while state is DOWNING, draws a progress ring with
 * percent text instead. setProgress stores a clamped target and a direction; each onDraw steps the
 * shown progress by one and reposts itself until it reaches the target. Other states draw only the
 * icon chosen in setState.
 */
package com.up366.ismart.homework.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.up366.ismart.R;

public class VideoDownProgressView extends ImageView {
	public static final int NO_DOWN = 0;
	public static final int DOWNING = 1;
	public static final int DOWN_ED = 2;
	/** 文字颜色 */
	private int textColor = 0xFF979797;
	/** 进度颜色 */
	private int ovalColor = 0xFF6FC65B;
	private int ovalBgColor = 0xFFE0E0E0;
	
	/**
	 * Defaults kept only if the dimension resources are missing.
	 */
	private float textSize = 35;
	private float strokeWidth = 3;
	
	private Paint paintOval;
	private Paint paintOvalBg;
	private Paint paintOvalApaBg;
	private RectF oval;
	/** 当前进度 */
	private int progress = 0;
	/** 设置进度 */
	private int setProgress = 0;
	/** 递增还是递减 */
	private boolean addOp = true;
	
	/** 0 未下载 1 下载中， 2 下载完成 */
	private int state = 0;
	
	public VideoDownProgressView(Context context){
        this(context, null);
    }
    public VideoDownProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public VideoDownProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewData();

		Paint paintA = new Paint();
		paintA.setColor(0x00FFFFFF);

		Paint paintText = new Paint();
		paintText.setColor(textColor);
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setTextSize(textSize);
		paintText.setAntiAlias(true);

		paintOval = new Paint();
		paintOval.setAntiAlias(true);
		paintOval.setColor(ovalColor);
		paintOval.setStrokeWidth(strokeWidth);
		paintOval.setStyle(Paint.Style.STROKE);
		paintOval.setStrokeCap(Paint.Cap.ROUND);
		paintOval.setTextSize(textSize);

		Paint paintOvalB = new Paint(paintOval);
		paintOvalB.setStrokeCap(Paint.Cap.BUTT);

		paintOvalBg = new Paint(paintOval);
		paintOvalBg.setColor(ovalBgColor);
		paintOvalBg.setStrokeCap(Paint.Cap.BUTT);

		paintOvalApaBg = new Paint();
		paintOvalApaBg.setColor(0x66000000);
		paintOvalApaBg.setStyle(Paint.Style.FILL);

		float padding = getPaddingLeft();
		// 圆形区域
		oval = new RectF();
		// Left and top are fixed from the left padding here; right and bottom are set on every
		// draw from the current size.
		oval.left = strokeWidth / 2 + padding;
		oval.top = strokeWidth / 2 + padding;
    }
    private void initViewData(){
    	Resources r = getResources();
    	try {
			strokeWidth = r.getDimension(R.dimen.hw_d_progress_stroke_width);
			textSize = r.getDimension(R.dimen.hw_d_progress_text_size);
		} catch (Resources.NotFoundException e) {
			Log.w("xyz - LDXProgressView", e.getMessage());
		}
    	// Shown progress starts at 10 until a target is set.
    	progress = 10;
    }
    @Override
    protected void onDraw(Canvas canvas) {
    	// Only DOWNING replaces the icon with the ring.
    	if(state != 1){
			super.onDraw(canvas);
			return;
		}
    	
		int width = getWidth();
		int height = getHeight();
		float padding = getPaddingLeft();
		paintOval.setColor(ovalColor);
		paintOvalBg.setColor(ovalBgColor);
		oval.right = width - strokeWidth / 2 - padding;
		oval.bottom = height - strokeWidth / 2 - padding;
		// 3.6 degrees per percent, e.g. 25 gives 90; arcs start at 270 degrees (top) and run
		// clockwise over a full grey track.
		float drawProgress = progress * 3.6f;
		canvas.drawArc(oval, 270, 360, false, paintOvalBg);
		canvas.drawArc(oval, 270, drawProgress, false, paintOval);
		//绘制文字
		String progressText = progress+"%";
		float textWidth = paintOval.measureText(progressText);
		Paint.FontMetricsInt fmi = paintOval.getFontMetricsInt();
		float left = (width - textWidth) / 2;
		// Subtracting the font metrics centres the text baseline vertically.
		float top = (height - fmi.bottom - fmi.top) / 2;
		canvas.drawText(progressText, left, top, paintOval);
		
		//绘制过程动画优化
		if((addOp && progress >= setProgress) || (!addOp && progress <= setProgress)) {
			progress = setProgress;
		} else {
			if(addOp)
				progress++;
			else
				progress--;
			progress = progress < 0 ? 0 : progress;
			// Reposts after 1 ms, so an increase animates one percent per frame.
			postInvalidateDelayed(1);
		}
	}
	public int getProgress(){
		return progress;
	}
	public void setProgress(int p){
		// Targets are clamped to 0–100; a decrease jumps at once, so only increases animate.
		p = p < 0 ? 0 : p;
		this.setProgress = p > 100 ? 100 : p;
		addOp = this.setProgress >= this.progress;
		if(!addOp)
			this.progress = setProgress;
		postInvalidate();
	}
	public void setState(int state){
		this.state = state;
		switch (state) {
		case DOWN_ED:
			// DOWN_ED shows the downloaded icon; every other state shows the download icon.
			this.setImageResource(R.drawable.hw_d_v_downloaded);
			break;
		default:
			this.setImageResource(R.drawable.hw_d_v_download);
			break;
		}
		postInvalidate();
	}
	/** 获得下载的状态 */
	public int getState(){
		return state;
	}
}
