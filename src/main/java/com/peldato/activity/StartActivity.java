/*
 * Runs once at app launch. It stores the package version and the UMENG_CHANNEL metadata value in
 * SharePersistent, sets up Umeng analytics, and, when the "push_message" preference allows it,
 * registers for push and sends the registration id to UmPresenter. It then opens MainNewActivity
 * and finishes. onCreate fixes the order: mContext and mSharePersistent are set first, because
 * every later step reads them.
 */
package com.peldato.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.peldato.presenter.UmPresenter;
import com.peldato.utils.Installation;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

public class StartActivity extends AppCompatActivity {
    /**
     * The same name is passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause,
     * so the two calls pair up for manual page tracking.
     */
    private final String mPageName = "StartActivity";

    private Context mContext;
    private SharePersistent mSharePersistent;

    private PushAgent mPushAgent;
    private UmPresenter mUmPresenter;
    /**
     * Given to PushAgent.enable. The work is reposted to mHandler so that addToken runs on the
     * handler's thread. The id is read again from mPushAgent rather than taken from the parameter,
     * and blank ids are skipped. mUmPresenter is assigned before enable is called, so it is set by
     * the time this runs.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String s) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotBlank(mPushAgent.getRegistrationId())) {
                        mUmPresenter.addToken(mPushAgent.getRegistrationId());
                    }
                }
            });
        }
    };

    /**
     * No message cases are handled here; the handler only serves as the posting target and is
     * passed to UmPresenter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent that arrives while this activity is not the task root finishes at
        // once and skips all the initialization below.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        mContext = this;
        mSharePersistent = SharePersistent.getInstance();
        initVersion();
        getChannel();
        initUMStatistic();
        // The preference defaults to true, so push is initialized unless it has been stored as
        // false.
        if (mSharePersistent.getBoolean(mContext, "push_message", true)) {
            initUMPushAgent();
        }
        goNext();
    }

    public void initVersion() {
        try {
            // Flags of 0 ask for no extra package data; only versionCode and versionName are
            // stored.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                mSharePersistent.putInt(mContext, "version_code", packageInfo.versionCode);
                mSharePersistent.put(mContext, "version_name", packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void getChannel() {
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in; the channel string is
            // stored under "channel".
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            mSharePersistent.put(mContext, "channel", channel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initUMStatistic() {
        MobclickAgent.setDebugMode(true);
        // 关闭自动页面统计，在 onResume 和 onPause 中手动统计页面
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initUMPushAgent() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        // The presenter is created before enable, because mRegisterCallback calls
        // mUmPresenter.addToken.
        mUmPresenter = new UmPresenter(mHandler);
        mPushAgent.enable(mRegisterCallback);

    }

    private void goNext() {
        Intent intent = new Intent();
        // "firststart" defaults to true. It is written as false before Installation.id, so only
        // the first launch takes this branch. Either branch opens MainNewActivity.
        if (mSharePersistent.getBoolean(mContext, "firststart", true)) {
            // 第一次运行程序
            mSharePersistent.putBoolean(mContext, "firststart", false);
            Installation.id(mContext);

            intent.setClass(StartActivity.this, MainNewActivity.class);
        } else {
            intent.setClass(StartActivity.this, MainNewActivity.class);
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack once the next activity is started.
        finish();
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
