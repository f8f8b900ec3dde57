/*
 * Shows the library page in a WebView once the server supplies its address. onCreate sets up the
 * toolbar and WebView, then asks DataPresenter for the address with mHandler as the reply target.
 * The 9014 reply carries a UrlBean whose url is loaded, and the other handled codes only raise
 * toasts. onResume and onPause report the page to MobclickAgent.
 */
package com.peldato.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldato.app.R;
import com.peldato.bean.UrlBean;
import com.peldato.presenter.DataPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.StringUtils;

/**
 * 资料库: asks the server for the library page ("info") and shows it in a WebView.
 */
public class DataActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "DataActivity";
    private Context mContext;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    /**
     * Stays blank until the 9014 reply; nothing is loaded before then.
     */
    private WebView mWebView;
    private DataPresenter mDataPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as HtmlActivity, which supplies the toolbar, title, back and
        // webView ids used here.
        setContentView(R.layout.activity_html);
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("资料库");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webView);
        mDataPresenter = new DataPresenter(mContext, mHandler);
        mDataPresenter.getDataUrl();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9014:
                    // This reply holds a single bean rather than a list.
                    UrlBean bean = (UrlBean) ((ModelResult) msg.obj).getBean();
                    mWebView.loadUrl(bean.getUrl());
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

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
