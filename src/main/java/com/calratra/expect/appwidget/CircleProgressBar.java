/*
 * Draws a circular progress ring: a full outer circle and a coloured arc whose sweep is
 * progress/maxProgress of 360 degrees, with an optional centred percentage label. The value
 * changes through setProgress on the UI thread or setProgressNotInUiThread from any thread. It
 * also changes through startProgress, which either steps from 0 to stopProgress on a background
 * thread or jumps straight to stopProgress. Stepped values travel as handler messages whose what
 * field becomes the progress, so redraws happen on the thread that created the view.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 
 * <p/>
 * 功能描述: 旋转动画控件
 * 1.支持是否需要表盘动画效果
 * 2.若没有表盘动画效果 直接实现当前中间进度
 */
public class CircleProgressBar extends View {
    //最大进度
    private int maxProgress = 100;

    //当前进度
    private int progress = 30;

    /**
     * End value for startProgress: the stepped animation stops here, and without animation the
     * progress is set straight to it.
     */
    private int stopProgress = 100;

    //外层圆的宽度
    private int progressOutsideStrokeWidth = 5;

    //外层圆的颜色
    private int progressOutsideStrokeWidthColor = Color.rgb(0xe0, 0xe0, 0xe0);

    //内层圆的宽度
    private int progressInsideStrokeWidth = 5;

    //内层圆的颜色
    private int progressInsideStrokeWidthColor = Color.rgb(0xf5, 0x79, 0x7d);

    //文字字体大小
    private int textFont = 0;

    //当前动画线程间隔的调整
    private long velocity = 20;

    //顺时针起点角度
    private int startRotate = 90;

    //是否显示中间文字
    private boolean dispalyText = false;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the view; each message's what field is used as the new progress.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            setProgress(msg.what);
        };

    };
    /**
     * When false, startProgress sends one message with stopProgress instead of running the stepped
     * thread.
     */
    private boolean isNeedAnim = true;

    RectF oval = new RectF(); // RectF对象
    Paint paint = new Paint(); // 绘图笔

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int widthResource = getWidth();
        int heightResource = getHeight();
        //画一个圆，取宽和高最小的为直径
        int r = 0;
        // When the sides differ, both are set to the smaller one, so the ring is a circle anchored
        // at the top-left; a 200x120 view draws inside a 120 square at the origin. With equal
        // sides, r stays 0 and is not used.
        if (widthResource != heightResource) {
            r = widthResource < heightResource ? widthResource : heightResource;
            widthResource = r;
            heightResource = r;
        }

        paint.setAntiAlias(true); // 抗锯齿

        paint.setColor(progressOutsideStrokeWidthColor); // 设置圆环的颜色
        canvas.drawColor(Color.TRANSPARENT); // 设置背景颜色
        paint.setStrokeWidth(progressOutsideStrokeWidth); // 设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        // The stroke is centred on the path, so the bounds are inset by half its width to keep it
        // inside the view; a width of 5 gives an inset of 2 by integer division.
        oval.left = progressOutsideStrokeWidth / 2; // 左上角x
        oval.top = progressOutsideStrokeWidth / 2; // 左上角y
        oval.right = widthResource - progressOutsideStrokeWidth / 2; // 右下角x
        oval.bottom = heightResource - progressOutsideStrokeWidth / 2; // 右下角y

        // 画出外层的线框
        canvas.drawArc(oval, -90, 360, false, paint);

        //画出内层的实现模拟进度圈
        paint.setColor(progressInsideStrokeWidthColor); // 设置圆环的颜色
        // The inner arc reuses the bounds computed from the outer stroke width, so both strokes
        // share the same centre line.
        paint.setStrokeWidth(progressInsideStrokeWidth); // 设置圆环的宽度
        // With progress 30 of 100 and start 90, the sweep is 108 degrees clockwise from the bottom
        // of the circle.
        canvas.drawArc(oval, startRotate, 360 * ((float) progress / (float) maxProgress), false, paint); // 根据进度画圆弧

        if (dispalyText) {
            // Integer division truncates, so 7 of 30 shows 23%.
            String percent = new StringBuilder(String.valueOf((progress * 100 / maxProgress))).append("%").toString();
            //未设置字号时取高度的四分之一
            if (textFont == 0) {
                // The derived size is stored in the field, so it stays in use on later draws until
                // setTextFont changes it.
                textFont = heightResource / 4;
            }
            paint.setTextSize(textFont);
            int len = (int) paint.measureText(percent, 0, percent.length());
            paint.setStyle(Paint.Style.FILL);
            // x subtracts half the measured text width from the centre; the baseline sits half the
            // font size below the vertical centre.
            canvas.drawText(percent, widthResource / 2 - len / 2, heightResource / 2 + (textFont / 2), paint);// 居中  
        }

    }

    /**
     * 设置是否显示文字  默认不显示
     */
    public void setDispalyText(boolean dispalyText) {
        this.dispalyText = dispalyText;
    }

    /**
     * 设置顺时针起点角度
     *
     * @param startRotate
     */
    public void setStartRotate(int startRotate) {
        this.startRotate = startRotate;
    }

    /**
     * 设置文本字号
     */
    public void setTextFont(int textFont) {
        this.textFont = textFont;
    }

    /**
     * 设置外圆环宽度
     */
    public void setProgressOutsideStrokeWidth(int progressOutsideStrokeWidth) {
        this.progressOutsideStrokeWidth = progressOutsideStrokeWidth;
    }

    /**
     * 设置外圆环颜色
     */
    public void setProgressOutsideStrokeWidthColor(int progressOutsideStrokeWidthColor) {
        this.progressOutsideStrokeWidthColor = progressOutsideStrokeWidthColor;
    }

    /**
     * 设置进度条宽度
     */
    public void setProgressInsideStrokeWidth(int progressInsideStrokeWidth) {
        this.progressInsideStrokeWidth = progressInsideStrokeWidth;
    }

    /**
     * 设置进度条颜色
     */
    public void setProgressInsideStrokeWidthColor(int progressInsideStrokeWidthColor) {
        this.progressInsideStrokeWidthColor = progressInsideStrokeWidthColor;
    }

    /**
     * 获取最大进度值
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * 设置最大进度值
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * 设置进度将要停止的值
     */
    public void setStopProgress(int stopProgress) {
        this.stopProgress = stopProgress;
    }

    /**
     * 外框及内框宽度
     */
    public int[] getProgressStrokeWidth() {
        return new int[]{progressInsideStrokeWidth, progressOutsideStrokeWidth};
    }

    /**
     * 设置动画刷新间隔
     */
    public void setVelocity(long velocity) {
        this.velocity = velocity;
    }

    /**
     * 设置进度的方法
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate must run on the UI thread, which the handler's messages satisfy when the view
        // was created there.
        invalidate();
    }

    public void setNeedAnim(boolean isNeedAnim) {
        this.isNeedAnim = isNeedAnim;
    }

    /**
     * Each call with animation starts a new thread that sends 0 through stopProgress inclusive,
     * sleeping velocity ms before each send; stopProgress 100 at velocity 20 gives 101 messages
     * over about two seconds.
     */
    public void startProgress() {
        if (isNeedAnim) {
            new Thread() {
                public void run() {
                    for (int i = 0; i <= stopProgress; i++) {// 更新进度
                        try {
                            Thread.sleep(velocity);
                            handler.sendEmptyMessage(i);
                        } catch (InterruptedException e) {
                            // An interrupt skips that step's message, because the send comes after
                            // the sleep, and the loop continues with the next value.
                            e.printStackTrace();
                        }
                    }
                }

            }.start();
        } else {
            handler.sendEmptyMessage(stopProgress);
        }
    }

    /**
     * postInvalidate queues the redraw onto the UI thread, so this can be called from a worker
     * thread.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }
}
