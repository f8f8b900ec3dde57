/*
 * Lets the user edit a signature and submit it through ModifyUserInfoPresenter, which answers by
 * sending a message code to mHandler. The stored value under "user_signature" in SharePersistent
 * fills the field at start. That value is written back only after the success message arrives,
 * using the text captured in sent when done was tapped. The done button is enabled only while the
 * field holds at least one character, both at startup and after every edit.
 */
package com.peldato.activity.menu;

import android.app.Activity;
import android.content.Context;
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
import com.peldato.presenter.ModifyUserInfoPresenter;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

/**
 * 功能：签名编辑
 */
public class SignatureActivity extends AppCompatActivity implements
		View.OnClickListener {

	private Context mContext;
	private SharePersistent mPersistent;
	private final String mPageName = "SignatureActivity";
	private ImageView back;
	private EditText content;
	private String sent; // the signature of the pending request
	private TextView done;
	private ModifyUserInfoPresenter modifyUserInfoPresenter;
	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		mContext = this;
		mPersistent = SharePersistent.getInstance();
		mToolbar=(Toolbar)findViewById(R.id.toolbar);
		mToolbar.setTitle("");
		back = (ImageView) findViewById(R.id.back);
		content = (EditText) findViewById(R.id.content);
		done = (TextView) findViewById(R.id.done);
		// A blank stored value leaves the field empty and done disabled; otherwise the text is
		// shown with the cursor placed after its last character.
		String old = mPersistent.getString(mContext, "user_signature", "");
		if (StringUtils.isNotBlank(old)) {
			content.setText(old);
			content.setSelection(content.length());
			done.setEnabled(true);
			done.setBackgroundResource(R.drawable.login_btn_enable);
		} else {
			done.setEnabled(false);
			done.setBackgroundResource(R.drawable.login_btn_disable);
		}
		back.setOnClickListener(this);
		// The watcher checks length only, so whitespace-only text still enables done; onClick then
		// rejects it with a toast because isNotBlank fails.
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (s.length() > 0) {
					done.setEnabled(true);
					done.setBackgroundResource(R.drawable.login_btn_enable);
				} else {
					done.setEnabled(false);
					done.setBackgroundResource(R.drawable.login_btn_disable);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		done.setOnClickListener(this);
		// The presenter is given mHandler, so its replies arrive in handleMessage below rather
		// than being returned from modifySignature.
		modifyUserInfoPresenter = new ModifyUserInfoPresenter(mContext,
				mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.done:
			String str = content.getText().toString();
			if(StringUtils.isNotBlank(str)){
				// Each tap overwrites sent, so if several requests are in flight, the success
				// branch saves whichever text was submitted last.
				sent = str;
				modifyUserInfoPresenter.modifySignature(
						LoginTool.getUserId(mContext), str);
			}else{
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes other than these four are ignored; 9005 shows the text carried in msg.obj only
			// when it is non-null and not blank.
			switch (msg.what) {
			case 9002:
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
				break;
			case 9004:
				Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_LONG).show();
				break;
			case 9005:
				if (msg.obj != null
						&& StringUtils.isNotBlank(msg.obj.toString())) {
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 9043:
				Toast.makeText(mContext, "修改签名成功", Toast.LENGTH_SHORT).show();
				// Saves the text that was sent, whatever the field holds now.
				mPersistent
						.put(mContext, "user_signature", sent);
				// RESULT_OK is set before finish() so it reaches the activity that started this
				// one.
				SignatureActivity.this.setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	};

	public void onResume() {
		super.onResume();
		// Page tracking pairs onPageStart here with onPageEnd in onPause, both under the same
		// mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	};
}
