/*
 * Collects feedback and sends it to the server. Tapping done reads the content field. Non-blank
 * text goes to FeedbackPresenter together with the contact field; otherwise a toast asks for
 * input. The presenter answers through mHandler: 9038 thanks the user and empties both fields, and
 * the other handled codes only raise toasts.
 */
package com.peldato.activity.menu;

import android.content.Context;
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
import com.peldato.presenter.FeedbackPresenter;
import com.peldato.utils.StringUtils;

/**
 * 帮助与反馈: the help text, and a feedback form sent through FeedbackPresenter ("feedback").
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "HelpActivity";
    private Context mContext;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    private EditText content;
    private EditText contact;
    private TextView done;
    private FeedbackPresenter mFeedbackPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("帮助与反馈");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        content = (EditText) findViewById(R.id.content);
        contact = (EditText) findViewById(R.id.feedback_contact);
        done = (TextView) findViewById(R.id.done);
        done.setOnClickListener(this);
        // Created with mHandler, which already exists because field initializers run before
        // onCreate.
        mFeedbackPresenter = new FeedbackPresenter(mContext, mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.done:
                String str = content.getText().toString();
                // Only the content must be non-blank; the contact text is sent as typed, even when
                // empty.
                if (StringUtils.isNotBlank(str)) {
                    mFeedbackPresenter.sendFeedback(str, contact.getText().toString());
                } else {
                    Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9038:
                    Toast.makeText(mContext, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                    // The fields are emptied only on the success code, so a failed send keeps the
                    // text for another try.
                    content.getText().clear();
                    contact.getText().clear();
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;
                case 9005:
                    // A toast appears only when obj has non-blank text.
                    if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString())) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
