// Working replacement for FlycoDialog's com.flyco.dialog.widget.internal.BaseAlertDialog (not
// served here): the alert dialog base that NormalDialog, InfoDialog and InputDialog build on. It
// owns the title, content and three buttons (left, middle, right), the chained setters callers
// use, the width scale, the corner/colour values the subclasses paint with and the show/dismiss
// animations.
package com.flyco.dialog.widget.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {
    protected Context mContext;
    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnRight;
    protected TextView mTvBtnMiddle;

    protected String mTitle = "";
    protected int mTitleTextColor = Color.parseColor("#DE000000");
    protected float mTitleTextSize = 18;
    protected boolean mIsTitleShow = true;
    protected String mContent = "";
    protected int mContentGravity = Gravity.CENTER_VERTICAL;
    protected int mContentTextColor = Color.parseColor("#8a000000");
    protected float mContentTextSize = 15;
    /** How many buttons show: 1 middle only, 2 left and right, 3 all. */
    protected int mBtnNum = 2;
    protected int mLeftBtnTextColor = Color.parseColor("#8a000000");
    protected int mRightBtnTextColor = Color.parseColor("#8a000000");
    protected int mMiddleBtnTextColor = Color.parseColor("#8a000000");
    /** Corner radius in dp. */
    protected float mCornerRadius = 3;
    protected int mBgColor = Color.parseColor("#ffffff");
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");

    private String mBtnLeftText = "取消";
    private String mBtnRightText = "确定";
    private String mBtnMiddleText = "继续";
    private float mBtnTextSize = 15;
    private float mWidthScale = 0.88f;
    private ZoomInEnter mShowAnim;
    private ZoomOutExit mDismissAnim;
    private OnBtnClickL mOnBtnLeftClickL;
    private OnBtnClickL mOnBtnRightClickL;
    private OnBtnClickL mOnBtnMiddleClickL;
    private View mContentView;

    public BaseAlertDialog(Context context) {
        super(context);
        mContext = context;
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = newButton(context);
        mTvBtnRight = newButton(context);
        mTvBtnMiddle = newButton(context);
    }

    private static TextView newButton(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /** Lays the views out into mLlContainer and returns the dialog's content. */
    public abstract View onCreateView();

    /** Applies the values set through the chained setters; runs each time the dialog shows. */
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(mTitleTextSize);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(mContentTextSize);
        mTvBtnLeft.setText(mBtnLeftText);
        mTvBtnLeft.setTextColor(mLeftBtnTextColor);
        mTvBtnLeft.setTextSize(mBtnTextSize);
        mTvBtnRight.setText(mBtnRightText);
        mTvBtnRight.setTextColor(mRightBtnTextColor);
        mTvBtnRight.setTextSize(mBtnTextSize);
        mTvBtnMiddle.setText(mBtnMiddleText);
        mTvBtnMiddle.setTextColor(mMiddleBtnTextColor);
        mTvBtnMiddle.setTextSize(mBtnTextSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContentView = onCreateView();
        LinearLayout root = new LinearLayout(mContext);
        root.setGravity(Gravity.CENTER);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * mWidthScale);
        root.addView(mContentView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The listeners are read on each click, since callers set them after show().
        mTvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(mOnBtnLeftClickL);
            }
        });
        mTvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(mOnBtnRightClickL);
            }
        });
        mTvBtnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(mOnBtnMiddleClickL);
            }
        });
    }

    /** A button without a listener closes the dialog. */
    private void click(OnBtnClickL listener) {
        if (listener != null) {
            listener.onBtnClick();
        } else {
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        if (mShowAnim != null) {
            mShowAnim.playOn(mContentView);
        }
    }

    /** With a dismiss animation the dialog closes when the animation ends. */
    @Override
    public void dismiss() {
        if (mDismissAnim != null && isShowing() && mContentView != null) {
            mDismissAnim.playOn(mContentView, new Runnable() {
                @Override
                public void run() {
                    BaseAlertDialog.super.dismiss();
                }
            });
        } else {
            super.dismiss();
        }
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T bgColor(int bgColor) {
        mBgColor = bgColor;
        return self();
    }

    /** Dialog width as a fraction of the screen width. */
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return self();
    }

    public T isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return self();
    }

    public T title(String title) {
        mTitle = title;
        return self();
    }

    public T titleTextSize(float titleTextSize_SP) {
        mTitleTextSize = titleTextSize_SP;
        return self();
    }

    public T titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return self();
    }

    public T content(String content) {
        mContent = content;
        return self();
    }

    public T contentTextSize(float contentTextSize_SP) {
        mContentTextSize = contentTextSize_SP;
        return self();
    }

    public T contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return self();
    }

    public T btnNum(int btnNum) {
        // This stub stores any number without a check, unlike FlycoDialog, which throws
        // IllegalStateException for a btnNum outside 1 to 3.
        mBtnNum = btnNum;
        return self();
    }

    /** One text names the middle button; two the left and right; three left, right, middle. */
    public T btnText(String... btnTexts) {
        // An empty array or more than three texts pass here without an error (more than three sets
        // only left and right), unlike FlycoDialog, which throws IllegalStateException outside a
        // length of 1 to 3.
        if (btnTexts.length == 1) {
            mBtnMiddleText = btnTexts[0];
        } else if (btnTexts.length >= 2) {
            mBtnLeftText = btnTexts[0];
            mBtnRightText = btnTexts[1];
            if (btnTexts.length == 3) {
                mBtnMiddleText = btnTexts[2];
            }
        }
        return self();
    }

    /** Colours in the same order as btnText. */
    public T btnTextColor(int... btnTextColors) {
        // As with btnText, a length outside 1 to 3 raises no error here, unlike FlycoDialog, which
        // throws IllegalStateException.
        if (btnTextColors.length == 1) {
            mMiddleBtnTextColor = btnTextColors[0];
        } else if (btnTextColors.length >= 2) {
            mLeftBtnTextColor = btnTextColors[0];
            mRightBtnTextColor = btnTextColors[1];
            if (btnTextColors.length == 3) {
                mMiddleBtnTextColor = btnTextColors[2];
            }
        }
        return self();
    }

    public T btnTextSize(float btnTextSize_SP) {
        mBtnTextSize = btnTextSize_SP;
        return self();
    }

    public T showAnim(ZoomInEnter showAnim) {
        mShowAnim = showAnim;
        return self();
    }

    public T dismissAnim(ZoomOutExit dismissAnim) {
        mDismissAnim = dismissAnim;
        return self();
    }

    /** Listeners in the same order as btnText. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // A length outside 1 to 3 is accepted silently here, unlike FlycoDialog, which throws
        // IllegalStateException.
        if (onBtnClickLs.length == 1) {
            mOnBtnMiddleClickL = onBtnClickLs[0];
        } else if (onBtnClickLs.length >= 2) {
            mOnBtnLeftClickL = onBtnClickLs[0];
            mOnBtnRightClickL = onBtnClickLs[1];
            if (onBtnClickLs.length == 3) {
                mOnBtnMiddleClickL = onBtnClickLs[2];
            }
        }
    }
}
