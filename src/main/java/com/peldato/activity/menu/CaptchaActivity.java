/*
 * Collects a phone number and a numeric verification code, then hands them to RegistPresenter and
 * moves on to RegistActivity. Two text watchers keep phoneFlag and captchaFlag in step with the
 * fields and call refreshSubmit, so done is enabled only while both fields hold text. Tapping
 * validate checks the number, starts a 60-second countdown on that button and asks the presenter
 * for a code. The presenter's replies come back to mHandler as message codes; 90040 opens
 * RegistActivity, and its result codes 2006 and 2007 are passed back to this page's caller before
 * it closes.
 */
package com.peldato.activity.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldato.app.R;
import com.peldato.presenter.RegistPresenter;
import com.peldato.utils.RegExpValidatorUtils;
import com.peldato.utils.StringUtils;
import com.peldato.utils.TimeCountUtil;

/**
 * 验证码页面
 */
public class CaptchaActivity extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Passed to both onPageStart and onPageEnd so MobclickAgent can pair the two events for this
	 * page.
	 */
	private final String mPageName = "CaptchaActivity";
	private Toolbar mToolbar;
	private ImageView back;//返回按钮
	private EditText phoneNum;//手机号编辑框
	private ImageView phoneClear;//清空手机号按钮
	private EditText captcha;//验证码编辑框
	private ImageView captchaClear;//清空验证码按钮
	private TextView validate;//获取验证码按钮
	private TextView done;//完成按钮
	/**
	 * Read from the "type" extra, or -1 when the extra is absent; it is sent unchanged with the
	 * code request and forwarded to RegistActivity.
	 */
	private int type;//类型
	/**
	 * Set from the field on each validate or done tap; mHandler reads it on 90040, so
	 * RegistActivity gets the number from the most recent tap.
	 */
	private String phone;
	/**
	 * Comes from the "token" extra and may be null when none was passed; it is forwarded as is.
	 */
	private String token;
	private TimeCountUtil timeCountUtil;//自定义倒计时类对象
	private Context mContext;//上下文对象
	private RegistPresenter mRegistPresenter;
	/**
	 * refreshSubmit enables done only when this and captchaFlag are both true.
	 */
	private boolean phoneFlag = false;//是否已填写手机号
	private boolean captchaFlag = false;//是否已填写验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captcha);

		init();//初始化
	}

	/**
	 * 初始化
	 */
	private void init() {
		//取出传递参数
		Intent intent = getIntent();
		//如果传入参数intent不为空，则取出传递的参数。
		if(intent != null){
			//从传入参数intent中取参数type,getIntExtra()如果没有找到type或者type不是int类型，则返回值为-1
			type = intent.getIntExtra("type",-1);
			token = intent.getStringExtra("token");
		}
		mContext = this;
		//Prensenter对象
		mRegistPresenter = new RegistPresenter(mContext, mHandler);
		findViews();
		setListeners();
	}
	/**
	 * 寻找控件
	 */
	private void findViews() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.et_write_phone);
		phoneNum.setText("");
		phoneClear = (ImageView) findViewById(R.id.phone_clear);
		captcha = (EditText) findViewById(R.id.et_write_captcha);
		captchaClear = (ImageView) findViewById(R.id.captcha_clear);
		validate = (TextView) findViewById(R.id.validate);
		// Starts disabled; the phone watcher enables it as soon as the field holds one character.
		validate.setEnabled(false);
		//参数（总时间，间隔时间，文本框对象）
		timeCountUtil = new TimeCountUtil(60*1000,1000,validate);
		done = (TextView) findViewById(R.id.done);
		// Starts disabled; only refreshSubmit turns it on, once both flags are set.
		done.setEnabled(false);
	}
	/**
	 * 监听器(设置监听)
	 */
	private void setListeners() {
		phoneNum.requestFocus();
		phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text counts here; whether the number is valid is only checked on
				// tap by checkPhoneNum.
				if (s.length()>0) {
					phoneFlag = true;
					phoneClear.setVisibility(View.VISIBLE);
					//可以获取验证码
					validate.setEnabled(true);
					validate.setBackgroundResource(R.drawable.validate_enable);
				}else{
					phoneFlag = false;
					phoneClear.setVisibility(View.GONE);
					validate.setEnabled(false);
					validate.setBackgroundResource(R.drawable.validate_disable);
				}
				// Runs on every change, so emptying either field disables done at once.
				refreshSubmit();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		phoneClear.setOnClickListener(this);
		validate.setOnClickListener(this);
		captcha.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length()>0) {
					captchaFlag = true;
					captchaClear.setVisibility(View.VISIBLE);
				}else{
					captchaFlag = false;
					captchaClear.setVisibility(View.GONE);
				}
				refreshSubmit();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		captchaClear.setOnClickListener(this);
		done.setOnClickListener(this);
		
	}
	/**
	 * 刷新提交按钮
	 */
	public void refreshSubmit() {
		if (phoneFlag && captchaFlag) {
			done.setEnabled(true);
			done.setBackgroundResource(R.drawable.login_btn_enable);
		}else{
			done.setEnabled(false);
			done.setBackgroundResource(R.drawable.login_btn_disable);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.phone_clear:
				// Clearing the text fires the watcher, which resets phoneFlag, hides this icon and
				// disables validate and done.
				phoneNum.getText().clear();
				break;
			case R.id.captcha_clear:
				captcha.getText().clear();
				break;
			case R.id.validate://请求验证码
				requestCaptcha();
				break;
			case R.id.done:
				// trim then replaceAll("\\s*", "") drops every whitespace character, so "123 4567"
				// becomes "1234567" before validation.
				phone = phoneNum.getText().toString().trim().replaceAll("\\s*", "");
				String code = captcha.getText().toString().trim();
				if (checkPhoneNum(phone)) {
					// A rejected number has already been reported by checkPhoneNum, so nothing is
					// sent; the code itself must also pass isNumber before the presenter checks
					// it.
					if (!RegExpValidatorUtils.isNumber(code)) {
						Toast.makeText(mContext, "验证码必须为数字", Toast.LENGTH_SHORT).show();
					}else {//校验验证码
						mRegistPresenter.checkCaptcha(phone, code);
					}
				}
				
				break;

			default:
				break;
		}
	}
	/**
	 * 请求验证码
	 */
	private void requestCaptcha() {
		phone = phoneNum.getText().toString().trim().replaceAll("\\s*", "");
		if (checkPhoneNum(phone)) {
			// The countdown starts before the request; a 9005 reply cancels it and calls onFinish
			// to restore the button.
			timeCountUtil.start();
			mRegistPresenter.requestCaptcha(phone,type,token);
		}
	}
	/**
	 * 判断手机号输入是否正确
	 * @param phone
	 * @return
	 */
	private boolean checkPhoneNum(String phone) {
		// Returns true only when the number is not blank and passes isMobileNO; each failing case
		// shows its own toast and returns false.
		boolean b = false;
		if (StringUtils.isBlank(phone)) {
			Toast.makeText(this, "请填写手机号码",Toast.LENGTH_SHORT).show();
		} else if (!RegExpValidatorUtils.isMobileNO(phone)) {
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else {
			b = true;
		}
		return b;
	}
	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The only reply that moves forward; request code 1012 is matched in
				// onActivityResult.
				case 90040:
					Intent intent = new Intent(mContext, RegistActivity.class);
					intent.putExtra("type",type);
					intent.putExtra("token",token);
					intent.putExtra("phone",phone);
					startActivityForResult(intent, 1012);
					break;
				case 9005://提示信息并重置倒计时
					if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString())) {
						Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
					//取消倒计时
					timeCountUtil.cancel();
					//初始化倒计时
					timeCountUtil.onFinish();
					break;
				// Only a toast; the countdown keeps running, unlike the 9005 case.
				case 9004://返回结果为空
					Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_LONG).show();
					break;
				case 9002://请求失败
					Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}

		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// 2006 is passed back with no data; 2007 copies the "result" string into a new intent. Any
		// other pair leaves this page open.
		if (1012 == requestCode && 2006 == resultCode) {
			//将结果回传给上一页面
			setResult(2006);
			finish();
		}
		if (1012 == requestCode && 2007 == resultCode) {
			String result = data.getExtras().getString("result");
			Intent intent = new Intent();
			intent.putExtra("result", result);
			//将结果回传给上一页面
			setResult(2007, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
