/*
 * Hosts the app's four-tab main screen behind a splash ad with a five-second countdown, and later
 * starts location tracking. onCreate inflates the splash and asks ADPresenter for the ad image. It
 * then builds the bottom navigation bar, adds the news fragment and schedules location setup seven
 * seconds later. A Timer thread ticks the countdown and posts to handler, which updates the skip
 * label on the main thread and hides the splash at zero. Presenter replies arrive on mHandler, and
 * each tab change hides every fragment created so far before adding or showing the chosen one.
 */
package com.peldato.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.peldato.app.R;
import com.peldato.bean.UrlBean;
import com.peldato.fragment.HotCategoryFragment;
import com.peldato.fragment.NewsCenterFragment;
import com.peldato.fragment.UserCenterFragment;
import com.peldato.fragment.VanCenterFragment;
import com.peldato.presenter.ADPresenter;
import com.peldato.presenter.BDLocationPresenter;
import com.peldato.service.LocationService;
import com.peldato.task.ModelResult;
import com.peldato.utils.StatusBarUtil;
import com.peldato.utils.StringUtils;
import com.peldato.view.SmartImageView;

import java.util.Timer;
import java.util.TimerTask;

public class MainNewActivity extends AppCompatActivity
        implements BottomNavigationBar.OnTabSelectedListener, View.OnClickListener {
    private final String mPageName = "MainNewActivity";
    private FragmentManager mFragmentManager;
    private BottomNavigationBar mBottomNavigationBar;
    private NewsCenterFragment mNewsCenterFragment;
    private VanCenterFragment mVanNameFragment;
    private HotCategoryFragment mHotCategoryFragment;
    private UserCenterFragment mUserCenterFragment;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Tab shown first; 0 is the news tab, which matches the fragment that setDefaultFragment adds.
     */
    private int index = 0;
    private Context mContext;

    private ViewStub viewstubSplash;
    private RelativeLayout splashRoot;
    private SmartImageView content;
    private TextView skip;
    /**
     * Seconds left on the splash countdown. Each timer tick lowers it by one and the label shows
     * it, so the label reads 跳过5 at first and the splash closes when the count reaches 0.
     */
    private int recLen = 5;
    private Timer timer = new Timer();
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
     * 0, the first press always shows the hint.
     */
    private long exitTime = 0;

    private ADPresenter mADPresenter;
    private BDLocationPresenter mBDLocationPresenter;
    private LocationService locationService;
    private UrlBean urlBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are built afresh below, so saved ones are not restored beside them.
        super.onCreate(null);
        setContentView(R.layout.activity_main_new);
        initSplash();
        init();
        // Location setup waits seven seconds, past the countdown's five ticks, which end about
        // five seconds in. It goes through handler so that onDestroy can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initBaiduPositioning();
            }
        }, 7 * 1000);
    }

    private void initSplash() {
        mADPresenter = new ADPresenter(mHandler);
        viewstubSplash = (ViewStub) findViewById(R.id.viewstub_splash);
        View root = viewstubSplash.inflate();
        splashRoot = (RelativeLayout) root.findViewById(R.id.splash_root);
        content = (SmartImageView) root.findViewById(R.id.content);
        content.setRatio(0.69498f);
        // The reply comes back on mHandler as message 9006, which stores urlBean and loads the
        // image into content.
        mADPresenter.getADImageUrl();

        skip = (TextView) root.findViewById(R.id.skip);
        skip.setText("跳过" + recLen);
        // The first tick comes after one second and then one every second, so five ticks bring
        // recLen from 5 to 0.
        timer.schedule(task, 1000, 1000);
        skip.setVisibility(View.VISIBLE);

        // splashRoot has no case in onClick, so a tap on the splash background is taken but does
        // nothing.
        splashRoot.setOnClickListener(this);
        content.setOnClickListener(this);
        skip.setOnClickListener(this);
    }

    private void init() {
        // Data must come first, because initView ends in setDefaultFragment, which needs
        // mFragmentManager.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        mContext = this;
        mFragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        mBottomNavigationBar.setAutoHideEnabled(true);
        mBottomNavigationBar.setActiveColor(R.color.menu_press);
        mBottomNavigationBar.setInActiveColor(R.color.menu_normal);
        mBottomNavigationBar.setBarBackgroundColor(R.color.menu_background);
        mBottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.menu_news_press, "新闻"))
                .addItem(new BottomNavigationItem(R.mipmap.menu_van_press, "先锋号"))
                .addItem(new BottomNavigationItem(R.mipmap.menu_special_press, "专栏"))
                .addItem(new BottomNavigationItem(R.mipmap.menu_user_press, "我的"))
                .setFirstSelectedPosition(index)
                .initialise();
        setDefaultFragment();
    }

    private void initListener() {
        // The listener is attached after the bar is built; the initial news fragment comes from
        // setDefaultFragment instead.
        mBottomNavigationBar.setTabSelectedListener(this);
    }

    /**
     * Fragments are created lazily, so tabs never opened still hold null and are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mNewsCenterFragment != null) {
            transaction.hide(mNewsCenterFragment);
        }
        if (mVanNameFragment != null) {
            transaction.hide(mVanNameFragment);
        }

        if (mHotCategoryFragment != null) {
            transaction.hide(mHotCategoryFragment);
        }

        if (mUserCenterFragment != null) {
            transaction.hide(mUserCenterFragment);
        }
    }

    /**
     * 先把所有的 Fragment 都隐藏起来，如果已经被初始化过
     */
    private void setDefaultFragment() {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideFragments(ft);

        if (mNewsCenterFragment == null) {
            mNewsCenterFragment = new NewsCenterFragment();
        }
        // At startup the news fragment is added visible. Later visits to tab 0 find it non-null
        // and only show it.
        ft.add(R.id.layFrame, mNewsCenterFragment);
        ft.commit();
    }

    /**
     * Runs on the Timer's own thread, so it only lowers the count and leaves the view update to
     * handler on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            recLen--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onTabSelected(int position) {
        // Every created tab is hidden first, so after the commit only the chosen one is visible. A
        // tab's fragment is added on its first selection and only shown after that, which keeps
        // its state.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideFragments(ft);
        switch (position) {
            case 0:
                if (mNewsCenterFragment == null) {
                    mNewsCenterFragment = new NewsCenterFragment();
                    ft.add(R.id.layFrame, mNewsCenterFragment);
                } else {
                    ft.show(mNewsCenterFragment);
                }
                mCoordinatorLayout.setFitsSystemWindows(true);
                break;
            case 1:
                if (mVanNameFragment == null) {
                    mVanNameFragment = new VanCenterFragment();
                    ft.add(R.id.layFrame, mVanNameFragment);
                } else {
                    ft.show(mVanNameFragment);
                }
                mCoordinatorLayout.setFitsSystemWindows(true);
                break;
            case 2:
                if (mHotCategoryFragment == null) {
                    mHotCategoryFragment = new HotCategoryFragment();
                    ft.add(R.id.layFrame, mHotCategoryFragment);
                } else {
                    ft.show(mHotCategoryFragment);
                }
                mCoordinatorLayout.setFitsSystemWindows(true);
                break;
            case 3:
                if (mUserCenterFragment == null) {
                    mUserCenterFragment = new UserCenterFragment();
                    ft.add(R.id.layFrame, mUserCenterFragment);
                } else {
                    ft.show(mUserCenterFragment);
                }
                // The user tab draws under the status bar: fitting is turned off and the bar is
                // made translucent. The other three tabs turn fitting back on.
                mCoordinatorLayout.setFitsSystemWindows(false);
                StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
                break;
        }
        ft.commit();
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    skip.setText("跳过" + recLen);
                    // At zero the timer is cancelled and the splash gives way to the navigation
                    // bar.
                    if (recLen < 1) {
                        timer.cancel();
                        viewstubSplash.setVisibility(View.GONE);
                        mBottomNavigationBar.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content:
                // The ad opens only once its data has arrived, is flagged as an ad and carries a
                // non-blank page URL; otherwise the tap is ignored.
                if (urlBean != null && urlBean.is_advice() && StringUtils.isNotBlank(urlBean.getHtmlurl())) {
                    Intent intent = new Intent(this, HtmlActivity.class);
                    intent.putExtra("url", urlBean.getHtmlurl());
                    startActivity(intent);
                }
                break;
            case R.id.skip:
                // Skipping hides the splash and shows the navigation bar at once, without waiting
                // for the countdown.
                viewstubSplash.setVisibility(View.GONE);
                mBottomNavigationBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9006:
                    ModelResult result = (ModelResult) msg.obj;
                    // The ad bean is kept for the click check in onClick.
                    urlBean = (UrlBean) result.getBean();
                    Glide.with(mContext)
                            .load(urlBean.getUrl()).centerCrop()
                            .into(content);
                    break;
                case 9005:
                    // 9005 carries its own text in msg.obj, while 9002 and 9004 show fixed texts.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;
                case 9039:
                    // On 9039, location updates end two seconds later, and the listener is
                    // unregistered before the service stops.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (locationService != null && mListener != null) {
                                locationService.unregisterListener(mListener);
                                locationService.stop();
                            }
                        }
                    }, 2000);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are paired across onResume and onPause under the same page name.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Null fixes and server-error fixes are dropped. Any other fix goes to the presenter,
            // which initBaiduPositioning creates before it registers this listener.
            if (bdLocation != null) {
                if (bdLocation.getLocType() != BDLocation.TypeServerError) {
                    mBDLocationPresenter.updateBDLocation(bdLocation);
                }
            }
        }
    };

    private void initBaiduPositioning() {
        mBDLocationPresenter = new BDLocationPresenter(mHandler);
        locationService = new LocationService(this);
        locationService.registerListener(mListener);

        // Runtime permission checks exist from API 23 on. Older versions grant the permission at
        // install, so the service starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 999 is matched in onRequestPermissionsResult, which starts the
                // service once the permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 999);
            } else {
                locationService.start();
            }
        } else {
            locationService.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 999) {
            // An empty result array, as from a cancelled request, counts as a denial.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationService.start();
            } else {
                Toast.makeText(this, "授权失败!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // The delayed location start and any location updates end with the screen.
        handler.removeCallbacksAndMessages(null);
        if (locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within two seconds exit. A press at t shows the hint and stores t.
            // A second press at t+1500 is within 2000 ms and ends the process, while one at t+2500
            // would show the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Analytics are told before System.exit ends the process.
                MobclickAgent.onKillProcess(mContext);
                finish();
                System.exit(0);
            }
            return true;
        }
        // Other keys return false, which leaves them unhandled here.
        return false;
    }
}
