/*
 * Collects a password, plus a nickname for a new account, for a phone number handed in by the
 * caller, and sends them through RegistPresenter. onCreate reads "type", "token" and "phone" from
 * the intent and shapes the screen to the flow. A tap on done validates the password and calls
 * resetPassword or registUser. The presenter replies through mHandler: its success cases set the
 * activity result and finish, while failures only toast and leave the screen open for another try.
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

/**
 * Last step after CaptchaActivity's 90040: sets the password for the checked phone.
 * "type" 4 resets a forgotten password ("forget") and returns 2007 with the phone under "result";
 * any other type registers ("regist": 0 a new account, 1/2/3 binds the phone to the WeChat/QQ/Weibo
 * account named by "token") and returns 2006 after RegistPresenter has stored the profile.
 */
public class RegistActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "RegistActivity";
    private Context mContext;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    private TextView phoneText;
    private EditText nickname;
    private EditText password;
    private TextView done;
    private RegistPresenter mRegistPresenter;
    /**
     * Decides the flow: 4 resets, 0 registers, and any other value binds. It is read in onCreate
     * and again on every tap of done.
     */
    private int type;
    /**
     * Passed unchanged to registUser; a reset does not use it.
     */
    private String token;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        mContext = this;
        Intent intent = getIntent();
        // A missing "type" reads as -1, which takes the binding branch below and is sent as -1 to
        // registUser.
        type = intent.getIntExtra("type", -1);
        token = intent.getStringExtra("token");
        phone = intent.getStringExtra("phone");
        // mHandler already exists here, because field initializers run when the activity is
        // constructed, before onCreate.
        mRegistPresenter = new RegistPresenter(mContext, mHandler);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.regist_phone);
        // Shown as plain text, not as an input, so the number sent with both requests is always
        // the one from the intent.
        phoneText.setText(phone);
        nickname = (EditText) findViewById(R.id.regist_nickname);
        password = (EditText) findViewById(R.id.regist_password);
        done = (TextView) findViewById(R.id.done);
        done.setOnClickListener(this);
        // Only a new account chooses a nickname; a reset keeps the account's own, and a
        // third-party account brings the one its sign-in gave.
        if (type == 4) {
            toolbarTitle.setText("重置密码");
            nickname.setVisibility(View.GONE);
        } else if (type == 0) {
            toolbarTitle.setText("注册");
        } else {
            toolbarTitle.setText("绑定手机");
            nickname.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.done:
                // The password is checked and sent exactly as typed, spaces included; only the
                // nickname is trimmed.
                String pwd = password.getText().toString();
                // The same password rule LoginActivity applies, so a password set here can be
                // used to log in there.
                if (StringUtils.isBlank(pwd)) {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!RegExpValidatorUtils.isPassword(pwd)) {
                    Toast.makeText(mContext, "密码格式不正确", Toast.LENGTH_SHORT).show();
                } else if (type == 4) {
                    mRegistPresenter.resetPassword(phone, pwd);
                } else {
                    // Outside type 0 the nickname field is hidden, so its text is normally empty
                    // here.
                    mRegistPresenter.registUser(phone, pwd, type, token,
                            nickname.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * presenter replies are handled there. As an anonymous inner class it holds this activity,
     * which is what the lint suppression silences.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Registered: the presenter has already stored the profile, so the login chain
                // (CaptchaActivity -> LoginActivity) closes with 2006.
                case 9010:
                    Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
                    setResult(2006);
                    finish();
                    break;
                // Password reset: LoginActivity fills its account field with "result".
                case 9011:
                    Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("result", phone);
                    setResult(2007, intent);
                    finish();
                    break;
                // A reply carrying the server's text is shown only when obj is present and not
                // blank; otherwise the tap gets no feedback.
                case 9005:
                    if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString())) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                // The two fixed-message failures leave the screen open, so done can be tapped
                // again.
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_LONG).show();
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onPageStart here and onPageEnd in onPause use the same mPageName, so each visible stretch of
     * this screen is timed once.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
