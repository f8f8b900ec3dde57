/*
 * Hosts the app's home screen: a three-tab ViewPager of news and category fragments, plus a left
 * navigation drawer with the user's avatar, nickname, signature, QR code and daily sign-in button.
 * onCreate builds the drawer through initMenu and the pager through initMain. The drawer is
 * redrawn from the login state and stored profile values, read through LoginTool and
 * SharePersistent, each time it opens and after returning from the login or user-center screens.
 * Clicks from the toolbar icons, drawer rows, sign button and one-time guide overlay all go
 * through the single onClick switch. Results from screens started with request code 1000 are
 * passed on to the my-category fragment.
 */
package com.peldato.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;
import com.peldato.activity.menu.CartoonActivity;
import com.peldato.activity.menu.HelpActivity;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.activity.menu.SettingActivity;
import com.peldato.activity.menu.UserCenterActivity;
import com.peldato.adapter.RecyclerListAdapter;
import com.peldato.adapter.TabLayoutAdapter;
import com.peldato.app.R;
import com.peldato.bean.CategoryItemBean;
import com.peldato.fragment.FocusNewsFragment;
import com.peldato.fragment.HotCategoryFragment;
import com.peldato.fragment.MyCategoryFragment;
import com.peldato.manager.UpdateManager;
import com.peldato.presenter.SignPresenter;
import com.peldato.utils.DateUtil;
import com.peldato.utils.LoginTool;
import com.peldato.utils.QRCodeUtil;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Acts as click listener for views, page listener for the pager and receiver of category-item taps
 * from RecyclerListAdapter, so all those callbacks land in this class.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener ,
        RecyclerListAdapter.OnCategoryItemInteractionListener{
    /**
     * Page name given to MobclickAgent; onResume and onPause report start and end under the same
     * name so each pair matches.
     */
    private final String mPageName = "MainActivity";
    private Toolbar mToolbar;
    private FloatingActionButton fab;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TabLayoutAdapter mTabLayoutAdapter;

    private FocusNewsFragment mFocusNewsFragment;
    private MyCategoryFragment mMyCategoryFragment;
    private HotCategoryFragment mHotCategoryFragment;
    /**
     * fragmentList and titleList are parallel, so entry i of each describes tab i; both must be
     * filled in the same order before the adapter is built.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();
    private Context mContext;

    private SharePersistent mPersistent;
    private UpdateManager mUpdateManager;
    private DrawerLayout mDrawerLayout;
    private ImageView menu, data, forum;
    private RelativeLayout header,setting,help,my_article,my_qr_code;
    private ImageView avatar,qr_code,sign;
    private TextView nickName, signature;


    /**
     * Index of the selected tab, kept current by onPageSelected and read by
     * onPageScrollStateChanged.
     */
    private int currentIndex;

    /**
     * Assigned only when the guide overlay is first inflated, and stays null until tab 1 is
     * reached while the guide flag is still true.
     */
    private ViewStub mViewStub;

    private SignPresenter mSignPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;

        // mHandler is a field initializer, so it already exists when it is handed to the presenter
        // here.
        mSignPresenter = new SignPresenter(mContext, mHandler);
        // Persistence must be ready before initMenu, because refreshSign reads the last sign-in
        // date from it.
        mPersistent = SharePersistent.getInstance();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initMenu();
        initMain();



        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }
            @Override
            public void onDrawerOpened(View drawerView) {
                // Making the drawer clickable stops taps on its empty areas from falling through
                // to the pager underneath.
                drawerView.setClickable(true);
                // Profile data is reloaded on every opening, so changes saved elsewhere appear
                // without restarting the activity.
                initAvatar();
            }
            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        //检查版本更新
        mUpdateManager = new UpdateManager(mContext);
        mUpdateManager.checkUpdate(false);
    }

    private void initMenu(){
        initMenuView();
        initMenuData();
        initMenuListener();
    }

    private void initMenuData(){
        refreshQRCode();
        refreshSign();

    }

    /**
     * Shows the my-article row only to logged-in users whose stored user_type is 1; a missing
     * value reads as 0 and hides the row.
     */
    private void refreshMyArticle(){
        int userType = mPersistent.getInt(mContext, "user_type", 0);
        if(LoginTool.isLogin(mContext) && userType == 1){
            my_article.setVisibility(View.VISIBLE);
        }else{
            my_article.setVisibility(View.GONE);
        }
    }

    /**
     * While logged in, builds an 800x800 QR bitmap from a fixed address on every call. When logged
     * out, the row and the image become INVISIBLE, so they keep their layout space.
     */
    private void refreshQRCode(){

        if(LoginTool.isLogin(mContext)){

            Bitmap bitmap = QRCodeUtil.createQRImage("http://www.sample-site.example",800,800);
            qr_code.setImageBitmap(bitmap);
            my_qr_code.setVisibility(View.VISIBLE);
            qr_code.setVisibility(View.VISIBLE);

        }else{
            my_qr_code.setVisibility(View.INVISIBLE);
            qr_code.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares the stored sign-in date with today formatted as yyyy-MM-dd, and only an exact
     * string match counts as signed. When signed, the click listener is removed so the button
     * cannot send a second sign-in that day. Otherwise onClick is attached, which passes the tap
     * to SignPresenter.
     */
    private void refreshSign(){
        if(LoginTool.isLogin(mContext)){
            String lastSign = mPersistent.getString(mContext,"signin","");
            String now = DateUtil.formatDateTime(new Date(), "yyyy-MM-dd");
            if(StringUtils.isNotBlank(lastSign) && now.equals(lastSign)){
                sign.setBackgroundResource(R.mipmap.signed);
                sign.setOnClickListener(null);
            }else{
                sign.setBackgroundResource(R.mipmap.sign_today);
                sign.setOnClickListener(this);
            }
            sign.setVisibility(View.VISIBLE);
        }else{
            sign.setVisibility(View.INVISIBLE);
        }
    }

    private void initMenuView(){
        header = (RelativeLayout) findViewById(R.id.header);
        setting = (RelativeLayout) findViewById(R.id.setting);
        help = (RelativeLayout) findViewById(R.id.help);
        my_article = (RelativeLayout) findViewById(R.id.my_article);
        my_qr_code = (RelativeLayout) findViewById(R.id.my_qr_code);

        avatar = (ImageView) findViewById(R.id.avatar);
        qr_code = (ImageView) findViewById(R.id.qr_code);
        sign = (ImageView) findViewById(R.id.sign);
        nickName = (TextView) findViewById(R.id.nickName);
        signature = (TextView) findViewById(R.id.signature);
    }

    /**
     * The sign button is not wired here; refreshSign attaches or removes its listener depending on
     * today's state.
     */
    private void initMenuListener(){
        header.setOnClickListener(this);
        setting.setOnClickListener(this);
        help.setOnClickListener(this);
        my_article.setOnClickListener(this);
    }

    /**
     * Redraws the drawer header from stored profile values. Avatar type 0 maps a stored image id
     * to a bundled cartoon icon, and type 1 loads a stored path with Glide. A missing type
     * defaults to 99, which gives the stock avatar, and any other type leaves the current image in
     * place. A blank id or path also falls back to the stock avatar.
     */
    private void initAvatar(){
        if(LoginTool.isLogin(mContext)) {
            int type = mPersistent.getInt(mContext, "user_avatar_type", 99);
            String name = mPersistent.getString(mContext, "user_nickname", "");

            switch (type) {
                case 0:
                    String avatarId = mPersistent.get(mContext, "user_avatar_id");
                    if (StringUtils.isNotBlank(avatarId)) {
                        avatar.setImageResource(CartoonActivity.getLoaclHeadIconByImageId(avatarId));
                    } else {
                        avatar.setImageResource(R.mipmap.avatar);
                    }
                    break;
                case 1:
                    String imagePath = mPersistent.get(mContext, "user_avatar_path");
                    if (StringUtils.isNotBlank(imagePath)) {
                        Glide.with(mContext)
                                .load(imagePath)
                                .into(avatar);
                    } else {
                        avatar.setImageResource(R.mipmap.avatar);
                    }
                    break;
                case 99:
                    avatar.setImageResource(R.mipmap.avatar);
                    break;
            }

            nickName.setText(name);
            signature.setText(mPersistent.getString(mContext, "user_signature", ""));
            signature.setVisibility(View.VISIBLE);
        }else{
            avatar.setImageResource(R.mipmap.avatar);
            nickName.setText("请登录");
            signature.setText("");

        }

        // Runs for both logged-in and logged-out states, so the header background is reloaded from
        // whatever path is stored.
        loadBlurAndSetStatusBar();
    }

    /**
     * Order matters: initMainData fills the lists and initMainView looks up mViewPager before
     * setAdapter. Otherwise the adapter would see empty lists or the pager would be null.
     */
    private void initMain(){
        menu = (ImageView) findViewById(R.id.menu);
        data = (ImageView) findViewById(R.id.data);
        forum = (ImageView)findViewById(R.id.forum);
        menu.setOnClickListener(this);
        data.setOnClickListener(this);
        forum.setOnClickListener(this);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent category = new Intent(mContext, CategoryActivity.class);
                // Request code 1000 is shared with onInteraction, and onActivityResult forwards
                // both results to the my-category fragment.
                startActivityForResult(category,1000);

            }
        });
        // The button starts hidden, and onPageSelected shows it only on tab 1.
        fab.setVisibility(View.INVISIBLE);
        initMainData();
        initMainView();


        mTabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(),fragmentList,titleList);
        mViewPager.setAdapter(mTabLayoutAdapter);
        // A limit of 3 covers every other page of the three tabs, so no fragment is destroyed
        // while swiping between them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(mViewPager);
        // On a fresh pager, selecting item 0 does not change the item and so does not call
        // onPageSelected; that is why currentIndex is set by hand.
        mViewPager.setCurrentItem(0);
        currentIndex = 0;
    }



    /**
     * Creates the three tab fragments and their titles in matching order. Tab 1 is
     * MyCategoryFragment, the page where onPageSelected shows the button.
     */
    private void initMainData(){
        mFocusNewsFragment = new FocusNewsFragment();
        fragmentList.add(mFocusNewsFragment);

        mMyCategoryFragment = new MyCategoryFragment();
        fragmentList.add(mMyCategoryFragment);

        mHotCategoryFragment = new HotCategoryFragment();
        fragmentList.add(mHotCategoryFragment);

        titleList.add("要闻推荐");
        titleList.add("我的栏目");
        titleList.add("热门栏目");
    }

    private void initMainView(){
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Hides the button on every page change and shows it again only for tab 1. On the first visit
     * to tab 1, the persisted first_mian flag is cleared before the guide is inflated. A ViewStub
     * can inflate only once, and the cleared flag keeps later selections and later launches from
     * trying again.
     */
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        fab.setVisibility(View.GONE);
        if (position == 1) {
            fab.setVisibility(View.VISIBLE);
            boolean first_main = mPersistent.getBoolean(mContext, "first_mian",true);
            if (first_main) {
               mPersistent.putBoolean(mContext, "first_mian", false);
                mViewStub = (ViewStub) findViewById(R.id.viewstub);
                View guideSlideView  = mViewStub.inflate();
                RelativeLayout rl = (RelativeLayout) guideSlideView
                        .findViewById(R.id.hub_main_root);
                TextView close = (TextView) guideSlideView
                        .findViewById(R.id.close_main);
                if (rl != null) {
                    // Setting a click listener makes the overlay root clickable, so it absorbs
                    // taps meant for the page below. Its id has no case in onClick, so the tap
                    // itself does nothing.
                    rl.setOnClickListener(this);
                }
                if (close != null) {
                    close.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Last scroll state seen, compared against the new state in onPageScrollStateChanged.
     */
    private int preState;



    @Override
    public void onPageScrollStateChanged(int state) {
       // Matches a drag that settles back to idle while tab 0 is current.
       if(preState == ViewPager.SCROLL_STATE_DRAGGING &&
                state ==ViewPager.SCROLL_STATE_IDLE &&
                currentIndex == 0 ){
           //滑动到头了
       }
        // Stored after the check so that the next call compares against this state.
        preState = state;
    }

    /**
     * Passes the tapped category as a serializable extra under the key position, and starts the
     * news list with request code 1000.
     */
    @Override
    public void onInteraction(CategoryItemBean item) {
        Intent intent = new Intent(this, MultiNewsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("position",item);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1002: returned from login
        if(requestCode == 1002 ){
            // The three accepted result codes lead to the same avatar refresh, and only if the
            // user is now logged in. The QR code and sign button refresh for any result code.
            if(2006 == resultCode && LoginTool.isLogin(mContext)){
                initAvatar();
            }
            if(2005 == resultCode && LoginTool.isLogin(mContext)){
                initAvatar();
            }
            if(2004 == resultCode && LoginTool.isLogin(mContext)){
                initAvatar();
            }
            refreshQRCode();
            refreshSign();
        }
        // 1003: returned from user center
        if(requestCode == 1003){
            // The user center may have changed profile values, so the header, QR code and sign
            // state are all redrawn whatever the result code.
            initAvatar();
            refreshQRCode();
            refreshSign();
        }

        if(requestCode == 1000){
            // Both the category screen and the news list return here with 1000, and the fragment
            // decides what to do with the result.
            mMyCategoryFragment.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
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

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                flag = true;
            }else{
                if(System.currentTimeMillis()-exitTime > 2000){
                    flag = true;
                    Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                }else {
                    flag = true;
                    MobclickAgent.onKillProcess(mContext);
                    finish();
                    System.exit(0);
                }
            }

        }


        return flag;
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id for the toolbar icons, drawer rows, sign button and guide
        // close button.
        switch (v.getId()) {
            case R.id.menu:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.header:
                // Logged-in users go to the user center with 1003, others go to login with 1002,
                // and onActivityResult refreshes the drawer for both codes.
                if(LoginTool.isLogin(mContext)) {
                    Intent userCenter = new Intent(this, UserCenterActivity.class);
                    startActivityForResult(userCenter,1003);
                }else{
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivityForResult(login,1002);
                }
                break;
            case R.id.setting:
                Intent setting = new Intent(this, SettingActivity.class);
                startActivity(setting);
                break;
            case R.id.help:
                Intent help = new Intent(this, HelpActivity.class);
                startActivity(help);
                break;
            case R.id.my_article:
                Intent intent = new Intent(this, MyArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.data:
                Intent data = new Intent(mContext, DataActivity.class);
                startActivity(data);
                break;
            case R.id.forum:
                Intent forum = new Intent(mContext, ForumActivity.class);
                startActivity(forum);
                break;
            case R.id.sign:
                // Reached only while the listener is attached, which refreshSign does only when
                // today's date is not yet stored.
                mSignPresenter.userSign(LoginTool.getUserId(mContext));
                break;
            case R.id.close_main:
                // After inflation the stub passes setVisibility on to the inflated view, so this
                // hides the whole guide.
                mViewStub.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the stored avatar path, blurs it with radius 60 using Glide's bitmap pool, and sets it
     * as the header background. It reads the path key even when the avatar type is 0.
     * setBackground needs API level 16, which the annotation declares.
     */
    private void loadBlurAndSetStatusBar(){
        String url = mPersistent.getString(mContext,"user_avatar_path","");
        Glide.with(this)
                .load(url)
                .bitmapTransform(new BlurTransformation(this, Glide.get(this).getBitmapPool(), 60))
                .into(new SimpleTarget<GlideDrawable>() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        header.setBackground(resource);
                    }
                });

    }

    /**
     * Bound to the looper of the thread that creates the activity (the main thread), so
     * handleMessage can update views directly. Message 9045 rereads the stored sign date to redraw
     * the sign button and shows a points toast; other message codes are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 9045://签到结果处理
                    refreshSign();
                    Toast.makeText(MainActivity.this,"您已签到成功，积分+30",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
