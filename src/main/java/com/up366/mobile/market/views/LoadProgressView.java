/*
 * Shows a circular progress ring with a centered percentage text on a TextView. setProgress stores
 * the value and posts a redraw; onDraw maps curProgress to the ring's sweep and colors, so values
 * above 100 act as a second lap drawn in a darker green over a ring filled with the first lap's
 * color.
 */
package com.up366.mobile.market.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.up366.mobile.R;

public class LoadProgressView extends TextView {
	private int ovalColor = 0xFF98EA44;
	private int ovalColor2 = 0xFF78BA24;
	private int ovalBgColor = 0xFFF8F8F8;
	private int bgColor = 0xFFF8F8F8;
	private float strokeWidth = 2;
	private int progress = 0;
	private int setProgress = 0;
	private Paint paintBg;
	private Paint paintOval;
	private Paint paintOvalB;
	private Paint paintOvalBg;
	private Paint paintText;
	private Paint paintOvalApaBg;
	private RectF oval;
	private ValueAnimator anim;
	private int curProgress = 0;
	Rect targetRect;
	
	public LoadProgressView(Context context) {
		this(context, null);
	}

	public LoadProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs before the paints are built so they use the stroke width from resources instead of
		// the default 2.
		initViewData();
		paintBg = new Paint();
		paintBg.setColor(bgColor);
		paintText = new Paint();
		paintText.setColor(getCurrentTextColor());
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setTextSize(getTextSize());
		paintText.setAntiAlias(true);

		paintOval = new Paint();
		paintOval.setAntiAlias(true);
		paintOval.setColor(ovalColor);
		paintOval.setStrokeWidth(strokeWidth);
		paintOval.setStyle(Paint.Style.STROKE);
		paintOval.setStrokeCap(Paint.Cap.ROUND);
		
		paintOvalB = new Paint(paintOval);
		paintOvalB.setStrokeCap(Paint.Cap.BUTT);
		
		paintOvalBg = new Paint(paintOval);
		paintOvalBg.setColor(ovalBgColor);
		paintOvalBg.setStrokeCap(Paint.Cap.BUTT);
		
		paintOvalApaBg = new Paint();
		paintOvalApaBg.setColor(0x66000000);
		paintOvalApaBg.setStyle(Paint.Style.FILL);
		
		oval = new RectF();
		// Left and top are fixed once, inset by half the stroke plus one pixel so the round stroke
		// is not clipped; right and bottom follow the view size in onDraw.
		oval.left = strokeWidth / 2 + 1;
		oval.top = strokeWidth / 2 + 1;
		
		targetRect = new Rect();
	}

	private void initViewData() {
		Resources resources = getResources();
		try {
			strokeWidth = resources
					.getDimension(R.dimen.ldx_progress_stroke_width);
		} catch (Resources.NotFoundException e) {
			// On a missing dimension the default width of 2 is kept.
			Log.w("ylw - LDXProgressView", e.getMessage());
		}
		
		progress = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth(); 
		int height = getHeight();
		if(curProgress > 100) {
			paintOval.setColor(ovalColor2);
			paintOvalBg.setColor(ovalColor);
		} else {
			paintOval.setColor(ovalColor);
			paintOvalBg.setColor(ovalBgColor);
		}
		
		canvas.drawOval(oval, paintBg);
		// 动态调整right和bottom
		oval.right = width - strokeWidth / 2 - 1;
		oval.bottom = height - strokeWidth / 2 - 1;
		
		int sweepProgress = 100;
		// Example: 150 gives 50, a half ring; exactly 100 and values of 200 or more keep 100, a
		// full ring.
		if(curProgress < 200 && curProgress != 100)
			sweepProgress = curProgress % 100;
		// 父级的进度条
		float pSweep = sweepProgress * 3.6F;
		// Angle 270 is the top of the oval, and arcs run clockwise at 3.6 degrees per percent.
		canvas.drawArc(oval, 270, 360, false, paintOvalBg);
		canvas.drawArc(oval, 270, pSweep, false, paintOval);
		
		targetRect.set(0, 0, width, height);
		// Baseline that centers the text vertically: mid-height minus half the sum of the font's
		// top and bottom metrics.
		int centerY = (targetRect.bottom + targetRect.top - paintText
				.getFontMetricsInt().bottom - paintText.getFontMetricsInt().top) / 2;
		// The text uses curProgress modulo 101, so 100 shows 100% and 150 shows 49%.
		canvas.drawText((curProgress % 101) + "%" , targetRect.centerX(), centerY,
				paintText);		
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		if(progress < 0)
			progress = 0;
		if(progress < curProgress) {
			curProgress = progress;
		}
		// Negative input is clamped to 0; the stored progress is capped at 200, while curProgress
		// keeps the clamped input uncapped.
		this.progress = progress > 200 ? 200 : progress;
		curProgress = progress;
		setProgress = progress;
		postInvalidate();
	}

	public void setBgColor(int color) {
		bgColor = color;
		paintBg.setColor(bgColor);
	}

}
