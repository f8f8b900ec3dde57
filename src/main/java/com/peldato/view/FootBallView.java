/*
 * Draws a line image stretched along the view and a ball image that slides there and back along
 * it. It also reports where the ball was when the user touched it. The constructor reads the
 * images, duration and direction from XML attributes; direction 1 is vertical and any other value
 * is drawn horizontally. reset then starts an endless linear animator whose updates store progress
 * in mAnimValue and redraw. On the first ACTION_DOWN while touchable, dispatchTouchEvent stops the
 * animator and passes the ball's centre to the IReady callback. It then ignores touches until
 * reset is called again.
 */
package com.peldato.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.peldato.app.R;

public class FootBallView extends View {
    /* 默认动画时长 */
    private int mDefAnimDuration = 5000;

    /* 默认动画方向 */
    private int mDefAnimDirection = 0;

    /* 屏幕宽 */
    private int mScreenWidth;

    /* 屏幕高 */
    private int mScreenHeight;

    private ValueAnimator valueAnimator;

    /* 横线资源id */
    private int mLineRes;

    /* 足球资源id */
    private int mBodyRes;

    /* 动画时长 */
    private int mAnimDuration;

    /* 动画方向 */
    private int mAnimDirection;

    /* 当前进度值 */
    private float mAnimValue;

    /**
     * The ball centre in the parent's coordinates, set at touch time. Only the coordinate on the
     * axis of motion is updated; the other keeps its previous value, which starts at 0.
     */
    private int mLaunchX;

    private int mLaunchY;

    /* 当前可触摸属性 */
    private boolean mTouchable;

    /* 背景图 */
    Bitmap mBackGround;

    /* 足球图片 */
    Bitmap mBallBitmap;

    /* 画笔 */
    Paint mPaint;

    public FootBallView(Context context) {
        this(context, null);
    }

    public FootBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes are read before the bitmaps are decoded, because the resource ids chosen
     * there decide which images load.
     */
    public FootBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.FootBallView, defStyleAttr, 0);

        try {
            mLineRes = a.getResourceId(
                    R.styleable.FootBallView_fbLine,
                    R.mipmap.game_hor_line);

            mBodyRes = a.getResourceId(
                    R.styleable.FootBallView_fbBall,
                    R.mipmap.game_ball);

            mAnimDuration = a.getInteger(
                    R.styleable.FootBallView_fbDuration,
                    mDefAnimDuration);

            mAnimDirection = a.getInteger(
                    R.styleable.FootBallView_fbDirection,
                    mDefAnimDirection);

        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading an
            // attribute throws.
            a.recycle();
        }

        /* 获取屏幕宽高 */
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(size);

        mScreenHeight = size.y;
        mScreenWidth = size.x;

        /* 加载图片 */
        mBackGround = BitmapFactory.decodeResource(context.getResources() , mLineRes);
        mBallBitmap = BitmapFactory.decodeResource(context.getResources() , mBodyRes);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // Starting the animation here means the ball moves as soon as the view exists, without any
        // call from the caller.
        reset();
    }

    /*
     * 重启控件
     * */
    public void reset() {
        /* 设置可触摸属性 */
        mTouchable = true;

        /* 取消已有动画 */
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }

        /* 启动足球动画 */
        ballAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The endless animation ends with the view's window, so it no longer holds the view.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The offered sizes are used whatever the mode, so wrap_content fills all the space the
        // parent allows.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mBackGround != null && mBallBitmap != null) {
            float scaleX;

            float scaleY;

            float horLocX;

            float horLocY;

            float verLocX;

            float verLocY;

            float scrollLen;

            // For vertical mode, the line is stretched to the view height and centred
            // horizontally, and the ball travels height minus ball height. The horizontal branch
            // mirrors this with widths. The centring uses integer division, so odd widths round
            // down.
            if (mAnimDirection == 1) {
                scaleX = 1;

                scaleY = getHeight() / (float) mBackGround.getHeight();

                horLocX = (getRight() - getLeft()) / 2 - mBackGround.getWidth() / 2;

                horLocY = getPaddingTop() + 0;

                verLocX = (getRight() - getLeft()) / 2 - mBallBitmap.getWidth() / 2;

                verLocY = horLocY;

                scrollLen = getHeight() - mBallBitmap.getHeight();
            } else {
                scaleX = getWidth() /(float) mBackGround.getWidth();

                scaleY = 1;

                horLocX = getPaddingLeft() + 0;

                horLocY = getHeight() / 2 - mBackGround.getHeight() / 2;

                verLocX = horLocX;

                verLocY = getHeight() / 2 - mBallBitmap.getHeight() / 2;

                scrollLen = getWidth() - mBallBitmap.getWidth();
            }

            if (mBackGround != null) {
                /* 备份 */
                canvas.save();

                /* 缩放画板 */
                canvas.scale(scaleX, scaleY, horLocX, horLocY);

                /* 绘制位图 */
                canvas.drawBitmap(mBackGround, horLocX, horLocY, mPaint);

                /* 恢复画板 */
                canvas.restore();
            }

            if (mBallBitmap != null) {

                // Progress maps to a there-and-back fraction of scrollLen. For example, 0.25 gives
                // 0.5, 0.5 gives 1.0 (the far end) and 0.75 gives 0.5 again. With the default 5000
                // ms duration, one full trip out and back takes 5 seconds.
                if (mAnimValue > 0.5) {
                    float tempValue = (1 - (mAnimValue * 2 - 1));

                    if (mAnimDirection == 1) {
                        canvas.drawBitmap(mBallBitmap, verLocX,
                                verLocY + (tempValue * scrollLen), mPaint);
                    } else {
                        canvas.drawBitmap(mBallBitmap, verLocX + (tempValue * scrollLen),
                                verLocY, mPaint);
                    }
                } else {
                    float tempValue = mAnimValue * 2 ;

                    if (mAnimDirection == 1) {
                        canvas.drawBitmap(mBallBitmap, verLocX,
                                verLocY + (tempValue * scrollLen), mPaint);
                    } else {
                        canvas.drawBitmap(mBallBitmap, verLocX + (tempValue * scrollLen),
                                verLocY, mPaint);
                    }
                }
            }
        }
    }

    /**
     * Repeats Integer.MAX_VALUE - 1 times, restarting from 0 each cycle, so it only stops through
     * cancel.
     */
    private void ballAnim() {
        valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

        valueAnimator.setRepeatMode(ValueAnimator.RESTART);

        valueAnimator.setRepeatCount(Integer.MAX_VALUE - 1);

        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.setDuration(mAnimDuration);

        valueAnimator.start();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value comes back boxed and is unboxed to a float. The stored
                // progress then drives both onDraw and the launch calculation.
                mAnimValue = (float)animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean b = true;

        // Once mTouchable is false, every event returns true without reaching super, so the view
        // consumes touches and does nothing with them.
        if (mTouchable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (valueAnimator != null) {
                        /* 停止动画 */
                        valueAnimator.cancel();

                        /* 获取当前进度 */
                        float temp = 0;

                        // Uses the same there-and-back mapping as onDraw, so the reported point
                        // matches the drawn ball.
                        if (mAnimValue > 0.5) {
                            temp = (1 - (mAnimValue * 2 - 1));
                        } else {
                            temp = mAnimValue * 2;
                        }

                        if (mAnimDirection == 1) {
                            // The ball centre is padding plus travelled distance plus the view's
                            // top plus half the ball. For example, with padding 0, temp 0.5,
                            // height 500 and a ball of 100, the result is 200 + top + 50.
                            mLaunchY = (int)(getPaddingTop() +
                                    temp * (getHeight() - mBallBitmap.getHeight())) +
                                    getTop() + mBallBitmap.getHeight() / 2;
                        }

                        if (mAnimDirection == 0) {
                            mLaunchX = (int)(getPaddingLeft() +
                                    temp * (getWidth() - mBallBitmap.getWidth())) +
                                    getLeft() + mBallBitmap.getWidth() / 2;
                        }

                        // mReady is called without a null check, so getLaunchPosition must be
                        // called before the first touch.
                        mReady.ready(mLaunchX, mLaunchY);

                        mTouchable = false;

                        System.out.println("FootBallView.dispatchTouchEvent " + event.getX() + "       " + event.getY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_UP:
                    break;
            }

            b = super.dispatchTouchEvent(event);
        }

        return b;
    }

    public int getLaunchX() {
        return mLaunchX;
    }

    public int getLaunchY() {
        return mLaunchY;
    }

    /**
     * Receives the launch point computed in dispatchTouchEvent, in the parent's coordinates.
     */
    public interface IReady {
        void ready(int x, int y);
    }

    private IReady mReady;

    /**
     * Despite its name, this only stores the callback; it returns nothing and reads no position.
     */
    public void getLaunchPosition(IReady ready) {
        mReady = ready;
    }
}
