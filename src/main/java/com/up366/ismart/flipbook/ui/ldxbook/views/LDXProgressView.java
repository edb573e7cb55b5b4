/*
 * Draws a circular progress ring with a percentage label and animates upward changes. setProgress
 * stores a target, and each onDraw moves the shown progress one step toward it and calls setText,
 * which redraws the view, so the ring climbs one percent per frame until it reaches the target.
 * Downward changes jump straight to the target. Values above 100, up to 200, draw a red arc over a
 * full ring in the progress color.
 */
package com.up366.ismart.flipbook.ui.ldxbook.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.up366.ismart.R;

public class LDXProgressView extends TextView {

    private int textColor = 0xff979797;//文字颜色
    private int ovalColor = 0xff6fc65b;//进度条颜色
    private int ovalBgColor = 0xffe0e0e0;// 底边背景色
    private int textSize = 35;// 百分比字体大小
    private float strokeWidth = 6;// 进度条宽度
    private int progress = 0;// 实际进度
    private int setProgress = 0;// 设置的进度
    /**
     * True while counting up toward setProgress; false when the last target was lower than the
     * shown progress.
     */
    private boolean addOp = true;

    private Paint paintBg;// 背景颜色
    private Paint paintOval;// 进度条
    private Paint paintOvalB;// 进度开始的头
    private Paint paintOvalBg;
    private Paint paintText;// 百分比字体画笔
    private Paint paintOvalApaBg;

    private RectF oval;// 设置矩形框

    private void initViewData() {
        Resources res = getResources();
        try {
            // Runs before the constructor builds the paints, so the arc paints use this resource
            // stroke width, or 6 if the dimension is missing.
            strokeWidth = res.getDimension(R.dimen.ldx_progress_stroke_width);
        } catch (Resources.NotFoundException e) {
            Log.w("ylw - LDXProgressView", e.getMessage());
        }
        progress = 0;
    }

    public LDXProgressView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewData();
        paintBg = new Paint();
        paintBg.setColor(0x00FFFFFF);
        // 设置画笔颜色和字体大小
        paintText = new Paint();
        paintText.setColor(textColor);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(textSize);
        paintText.setAntiAlias(true);  //设置画笔为抗锯齿

        // 设置画圆弧的画笔
        paintOval = new Paint();
        paintOval.setAntiAlias(true);  //消除锯齿
        paintOval.setColor(ovalColor); //设置圆弧的颜色
        paintOval.setStrokeWidth(strokeWidth); //设置圆弧的宽度
        paintOval.setStyle(Paint.Style.STROKE); //设置空心
        paintOval.setStrokeCap(Paint.Cap.ROUND);// 设置为圆头
        /*
         * 进度开始的头,其样式为平头
         */
        paintOvalB = new Paint(paintOval);
        paintOvalB.setStrokeCap(Paint.Cap.BUTT);

        paintOvalBg = new Paint(paintOval);
        paintOvalBg.setColor(ovalBgColor);
        paintOvalBg.setStrokeCap(Paint.Cap.BUTT);

        // 背景
        paintOvalApaBg = new Paint();
        paintOvalApaBg.setColor(0x66000000);
        paintOvalApaBg.setStyle(Paint.Style.FILL);

        oval = new RectF();
        // Only the top-left corner is fixed here; right and bottom depend on the view size and are
        // set in onDraw. The inset of half the stroke plus one pixel keeps the stroke inside the
        // view.
        oval.left = strokeWidth / 2 + 1;//设置左上角的x坐标
        oval.top = strokeWidth / 2 + 1;//设置左上角的y坐标
    }

    public LDXProgressView(Context context) {
        this(context, null);
    }

    public LDXProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xWidth = getWidth();
        int xHeight = getHeight();

        if (progress > 100) {
            paintOval.setColor(Color.RED);
            paintOvalBg.setColor(ovalColor);
        } else {
            paintOval.setColor(ovalColor);
            paintOvalBg.setColor(ovalBgColor);
        }

        // 右下角的坐标
        oval.right = xWidth - strokeWidth / 2 - 1;
        oval.bottom = xHeight - strokeWidth / 2 - 1;

        // Maps progress to a sweep: 0 to 99 stay as they are and 100 draws a full circle. 101 to
        // 199 wrap around, so 150 gives 50, a half red arc, and 200 draws a full red circle.
        int tmpRealPro = progress < 200 ? (progress == 100 ? 100 : progress % 100) : 100;

        // Each percent is 3.6 degrees, starting at 270 (the top of the ring), so 25 sweeps 90
        // degrees.
        float realProgress = tmpRealPro * 3.6f;
        canvas.drawArc(oval, 270, 360, false, paintOvalBg); // 绘制底圆
        canvas.drawArc(oval, 270, realProgress, false, paintOval); // 绘制进度圆弧

        // Target reached: progress snaps to it; when counting down the text is brought up to date.
        if((addOp && progress >= setProgress) || (!addOp && progress <= setProgress)){
            progress = setProgress;
            String targetText = (progress % 101) + "%";
            // When counting down, setProgress has already moved progress, so this is where the
            // label catches up with the lower value.
            if (!addOp && !targetText.equals(String.valueOf(getText()))) {
                setText(targetText);
            }
            super.onDraw(canvas);
        }else{
            if (addOp)
                progress++;
            else
                progress--;

            // Clamps at zero; setText below redraws the view, so the next onDraw takes the next
            // step.
            progress = progress >= 0 ? progress : 0;
            setText((progress % 101) + "%");
            super.onDraw(canvas);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (progress < 0){
            progress = 0;
        }
        // Targets are clamped to 0..200. A target equal to the shown progress counts as upward and
        // stops at the next draw.
        setProgress = progress > 200 ? 200 : progress;
        addOp = setProgress >= this.progress;
        if(!addOp){
            this.progress = setProgress;
        }
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
