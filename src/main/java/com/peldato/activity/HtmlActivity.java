/*
 * Loads one page into a WebView and keeps the toolbar title in step with it. onCreate reads the
 * url extra and sets up the toolbar and back button. It then installs a WebChromeClient whose
 * onReceivedTitle copies each reported title into toolbarTitle, and finally loads the url.
 * VanWebViewActivity inherits all of this unchanged.
 */
package com.peldato.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peldato.app.R;

/**
 * Shows the page named by the "url" extra (splash ad, type 7 news rows) in a WebView. The toolbar
 * title follows the page title.
 */
public class HtmlActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "HtmlActivity";
    private Context mContext;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    private WebView mWebView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        mContext = this;
        url = getIntent().getStringExtra("url");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only toolbar_title shows text.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webView);
        // The client is installed before loadUrl so the first page's title is caught; no title
        // text is set here until one is reported.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                toolbarTitle.setText(title);
            }
        });
        mWebView.loadUrl(url);
    }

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
