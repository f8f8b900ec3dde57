/*
 * Shows and stores the push-notification choice and starts a manual update check. onCreate
 * restores the switch from SharePersistent before it wires the listeners. onCheckedChanged then
 * keeps the PushAgent and the stored "push_message" flag in step with the switch. The version line
 * comes from the stored "version_name" value.
 */
package com.peldato.activity.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.peldato.app.R;
import com.peldato.manager.UpdateManager;
import com.peldato.utils.SharePersistent;

/**
 * 设置: the push switch (the same "push_message" setting the Me tab shows) and the update check.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private final String mPageName = "SettingActivity";
    private Context mContext;
    private SharePersistent mPersistent;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    private SwitchButton pushMessage;
    private RelativeLayout checkUpdata;
    private TextView version;
    private PushAgent mPushAgent;
    private UpdateManager mUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        // The same store holds the version name and the push flag read below.
        mPersistent = SharePersistent.getInstance();
        mPushAgent = PushAgent.getInstance(mContext);
        mUpdateManager = new UpdateManager(mContext);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("设置");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        pushMessage = (SwitchButton) findViewById(R.id.push_message);
        checkUpdata = (RelativeLayout) findViewById(R.id.check_updata);
        version = (TextView) findViewById(R.id.updata_info);
        // Reads the stored "version_name" each time the screen opens rather than asking the
        // package manager.
        version.setText("当前版本V" + mPersistent.get(mContext, "version_name"));
        // Restored before the listener is attached, so restoring does not toggle the push agent.
        pushMessage.setChecked(mPersistent.getBoolean(mContext, "push_message", true));
        // Attached only after the switch is restored, so from here on every change, whether by a
        // tap or by code, reaches onCheckedChanged.
        pushMessage.setOnCheckedChangeListener(this);
        checkUpdata.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.check_updata:
                mUpdateManager.checkUpdate(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!mPushAgent.isEnabled()) {
                mPushAgent.enable();
            }
        } else {
            if (mPushAgent.isEnabled()) {
                mPushAgent.disable();
            }
        }
        mPersistent.putBoolean(mContext, "push_message", isChecked);
    }

    /**
     * Page start and end are paired across onResume and onPause under mPageName, so the page is
     * timed only while it is visible.
     */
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
