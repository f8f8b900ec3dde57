package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class InfoDialog extends BaseAlertDialog<InfoDialog> {
	public static final int STYLE_ONE = 0;// 共两种风格样式
	public static final int STYLE_TWO = 1;// 共两种风格样式

	private View mVLineTitle, mVLineHorizontal, mVLineVertical, mVLineVertical2;

	private int mTitleBgColor = Color.parseColor("#FFFFFF");

	private int mTitleLineColor = Color.parseColor("#61AEDC");

	private float mTitleLineHeight = 1;

	private int mDividerColor = Color.parseColor("#DCDCDC");

	private int mStyle = STYLE_ONE;

	public InfoDialog(Context context) {
		super(context);
		mTitleTextColor = Color.parseColor("#61AEDC");
		mTitleTextSize = 22;
		mContentTextColor = Color.parseColor("#383838");
		mContentTextSize = 17;
		mLeftBtnTextColor = Color.parseColor("#8a000000");
		mRightBtnTextColor = Color.parseColor("#8a000000");
		mMiddleBtnTextColor = Color.parseColor("#8a000000");

	}

	@Override
	public View onCreateView() {
		mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mTvTitle.setBackgroundColor(mTitleBgColor);
		mTvTitle.setPadding(dp2px(10), dp2px(5), dp2px(10), dp2px(0));
		mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTvTitle.setSingleLine(true);
		mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
		mLlContainer.addView(mTvTitle);

		mVLineTitle = new View(mContext);
		mLlContainer.addView(mVLineTitle);

		mTvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mTvContent.setMaxEms(45);// 最大宽度为45个字宽
		mTvContent.setMaxLines(3);// 最多三行
		mTvContent.setEllipsize(TextUtils.TruncateAt.END);
		mLlContainer.addView(mTvContent);

		mVLineHorizontal = new View(mContext);
		mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		mLlContainer.addView(mVLineHorizontal);

		return mLlContainer;
	}

	@Override
	public void setUiBeforShow() {
		super.setUiBeforShow();

		if (mStyle == STYLE_ONE) {
			mTvTitle.setMinHeight(dp2px(42));
			mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
			mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
		} else if (mStyle == STYLE_TWO) {
			mTvTitle.setMinHeight(dp2px(42));
			mTvTitle.setGravity(Gravity.CENTER);
			mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
		}

		mVLineTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(mTitleLineHeight)));
		mVLineTitle.setBackgroundColor(mTitleLineColor);
		mVLineTitle.setVisibility(mIsTitleShow && mStyle == STYLE_ONE ? View.VISIBLE : View.GONE);

		if (mStyle == STYLE_ONE) {
			mTvContent.setPadding(dp2px(18), dp2px(10), dp2px(18), dp2px(10));
			mTvContent.setMinHeight(dp2px(68));
			mTvContent.setGravity(mContentGravity);
		} else if (mStyle == STYLE_TWO) {
			mTvContent.setPadding(dp2px(18), dp2px(0), dp2px(18), dp2px(10));
			mTvContent.setMinHeight(dp2px(56));
			mTvContent.setGravity(mContentGravity);
		}

		mVLineHorizontal.setBackgroundColor(mDividerColor);

		if (mBtnNum == 1) {
			mTvBtnLeft.setVisibility(View.GONE);
			mTvBtnRight.setVisibility(View.GONE);
			// 此对话框不创建竖分割线
			if (mVLineVertical != null)
				mVLineVertical.setVisibility(View.GONE);
			if (mVLineVertical2 != null)
				mVLineVertical2.setVisibility(View.GONE);
		} else if (mBtnNum == 2) {
			mTvBtnMiddle.setVisibility(View.GONE);
		}
		float r = dp2px(mCornerRadius);
		mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, r));
		mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 0));
		mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 1));
		mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(mBtnNum == 1 ? r : 0, mBgColor, mBtnPressColor, -1));
	}

	public InfoDialog style(int style) {
		mStyle = style;
		return this;
	}

	public InfoDialog titleBgColor(int titleBgColor) {
		this.mTitleBgColor = titleBgColor;
		return this;
	}

	public InfoDialog titleLineColor(int titleLineColor) {
		this.mTitleLineColor = titleLineColor;
		return this;
	}

	public InfoDialog titleLineHeight(float titleLineHeight_DP) {
		this.mTitleLineHeight = titleLineHeight_DP;
		return this;
	}

	public InfoDialog dividerColor(int dividerColor) {
		this.mDividerColor = dividerColor;
		return this;
	}
}
