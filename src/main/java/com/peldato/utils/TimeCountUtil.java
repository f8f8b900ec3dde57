/*
 * Runs a countdown on a TextView used as a button. While it ticks, the view is unclickable with
 * the disabled background and shows the remaining whole seconds. When it finishes, the view shows
 * the code-request text again, becomes clickable and takes the enabled background.
 */
package com.peldato.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.peldato.app.R;

public class TimeCountUtil extends CountDownTimer {
	private TextView btn;

	public TimeCountUtil(long millisInFuture, long countDownInterval, TextView btn) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		this.btn = btn;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		btn.setText("获取验证码");
		btn.setClickable(true);
		btn.setBackgroundResource(R.drawable.validate_enable);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		btn.setClickable(false);

		String str = "";
		// Integer division drops the remainder, and values below ten get a leading zero: 9999 ms
		// shows 09, and 42000 ms shows 42.
		if (millisUntilFinished / 1000 < 10) {
			str = "0" + millisUntilFinished / 1000;
		} else {
			str = "" + millisUntilFinished / 1000;
		}
		btn.setText(str);
		btn.setBackgroundResource(R.drawable.validate_disable);

		int index = btn.getText().toString().length();

		Spannable spanText = new SpannableString(btn.getText().toString());
		// The padding keeps the text at least two characters long, so index - 2 is never negative.
		// The span colours the last two digits white.
		spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), index - 2, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(spanText);
	}
}
