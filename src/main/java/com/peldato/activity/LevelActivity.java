/*
 * Shows the stored level title and total score without any network call. onCreate reads both
 * values from SharePersistent once, so values saved while this screen is open appear only when it
 * is opened again. onResume and onPause report the page to MobclickAgent.
 */
package com.peldato.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.peldato.app.R;
import com.peldato.utils.SharePersistent;

/**
 * 等级: the user's level title and accumulated score, as the last login, sign-in or share stored
 * them ("scoreRole", "countScore"), above the level rules.
 */
public class LevelActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "LevelActivity";
    private Context mContext;
    /**
     * Shared instance; every read through it passes mContext along with the key.
     */
    private SharePersistent mPersistent;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    private TextView scoreRole;
    private TextView countScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        mContext = this;
        mPersistent = SharePersistent.getInstance();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("我的等级");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        scoreRole = (TextView) findViewById(R.id.score_role);
        countScore = (TextView) findViewById(R.id.level_count_score);
        // Reads an empty string when no title has been saved, which leaves the field blank.
        scoreRole.setText(mPersistent.getString(mContext, "scoreRole", ""));
        // A missing score reads as 0, which gives "累计积分：0".
        countScore.setText("累计积分：" + mPersistent.getInt(mContext, "countScore", 0));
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
