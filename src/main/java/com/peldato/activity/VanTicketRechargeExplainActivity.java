/*
 * Shows a titled page of rules text from a string resource, with a back button. The title and
 * resource id are protected fields read in onCreate. A subclass changes the page by setting them
 * in its constructor, as EarnPointInfoActivity does.
 */
package com.peldato.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peldato.app.R;

/**
 * 规则说明 of VanTicketActivity: how 先锋券 are topped up and spent. EarnPointInfoActivity shows its
 * own title and text on the same page.
 */
public class VanTicketRechargeExplainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * getClass() names the running subclass, so each subclass reports its own page name to
     * MobclickAgent.
     */
    private final String mPageName = getClass().getSimpleName();
    protected String title = "规则说明";
    /**
     * A string resource id, passed to the setText overload that looks up the text.
     */
    protected int rules = R.string.van_ticket_rules;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // title and rules are read here, after construction, so any values set by a subclass
        // constructor are already in place.
        toolbarTitle.setText(title);
        ((TextView) findViewById(R.id.rules)).setText(rules);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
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
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
