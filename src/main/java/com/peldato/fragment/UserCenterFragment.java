/*
 * Builds the user-centre screen: a profile header, points and collection counts, daily sign-in,
 * cache size, app version and a push-notification switch. onCreateView inflates the layout, looks
 * up the views, reads stored values through SharePersistent, starts a background cache-size count
 * and binds listeners last. refreshUC redraws the screen from stored values whenever it may be
 * stale: when the fragment becomes visible, after the login or profile screens return, and when
 * mHandler receives the sign-in success code. mContext and mSharePersistent are set once in
 * initData and read by every later method, including both AsyncTasks and the handler.
 */
package com.peldato.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.peldato.activity.LevelActivity;
import com.peldato.activity.MyVanDetailActivity;
import com.peldato.activity.TabActivity;
import com.peldato.activity.VanTicketActivity;
import com.peldato.activity.menu.CollectionActivity;
import com.peldato.activity.menu.HelpActivity;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.activity.menu.MemberActivity;
import com.peldato.activity.menu.SettingActivity;
import com.peldato.activity.menu.UserCenterActivity;
import com.peldato.activity.menu.UserPointListActivity;
import com.peldato.app.R;
import com.peldato.manager.UpdateManager;
import com.peldato.presenter.SignPresenter;
import com.peldato.utils.DateUtil;
import com.peldato.utils.DialogUtil;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;
import com.peldato.utils.UmStorage;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;

public class UserCenterFragment extends BaseLazyFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;
    private Context mContext;
    /**
     * Shared store for every persisted value shown here; assigned in initData, so it is null until
     * then.
     */
    private SharePersistent mSharePersistent;

    private LinearLayout userCenter;
    private RelativeLayout header, setting, help, myVan, footballGame;
    private LinearLayout collection, score;
    private View mask;
    private ImageView avatar, sexIv, head_bg;
    private TextView nickName, scoreRole, scoreCount, collectionCount, signInfo;
    private RelativeLayout sign, clearCatch, vanTicket;
    private TextView cacheSize;
    private RelativeLayout checkUpdata;
    private UpdateManager mUpdateManager;
    private TextView version;
    private SwitchButton pushMessage;
    private RelativeLayout member;
    private SignPresenter mSignPresenter;
    /**
     * Last avatar path read from storage by refreshUC; overwritten on each logged-in refresh.
     */
    private String url;

    private PushAgent mPushAgent;

    /**
     * Key passed to both the page-start and page-end analytics calls so the two calls pair up.
     */
    private final String mPageName = "UserCenterFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_center, null);
        // The order matters: views must exist before initData writes to them, and mContext and
        // mSharePersistent must be set before getCacheSize and getVersion read them.
        initView();
        initData();
        getCacheSize();
        getVersion();
        // Listeners are bound last, so the setChecked call in initData does not fire
        // onCheckedChanged and change the push service state at startup.
        initListener();
        return rootView;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();

    }

    private void initView() {
        userCenter = (LinearLayout) rootView.findViewById(R.id.user_center);
        header = (RelativeLayout) rootView.findViewById(R.id.head_layout);
        mask = rootView.findViewById(R.id.mask);
        head_bg = (ImageView) rootView.findViewById(R.id.head_bg);
        avatar = (ImageView) rootView.findViewById(R.id.avatar);
        nickName = (TextView) rootView.findViewById(R.id.nickname);
        scoreRole = (TextView) rootView.findViewById(R.id.score_role);
        score = (LinearLayout) rootView.findViewById(R.id.score);
        sexIv = (ImageView) rootView.findViewById(R.id.sex_iv);
        scoreCount = (TextView) rootView.findViewById(R.id.score_count);
        collection = (LinearLayout) rootView.findViewById(R.id.collection);
        collectionCount = (TextView) rootView.findViewById(R.id.collection_count);
        setting = (RelativeLayout) rootView.findViewById(R.id.setting);
        help = (RelativeLayout) rootView.findViewById(R.id.help);
        myVan = (RelativeLayout) rootView.findViewById(R.id.my_van);
        member = (RelativeLayout) rootView.findViewById(R.id.member);
        sign = (RelativeLayout) rootView.findViewById(R.id.sign);
        signInfo = (TextView) rootView.findViewById(R.id.sign_info);
        clearCatch = (RelativeLayout) rootView.findViewById(R.id.clear_catch);
        cacheSize = (TextView) rootView.findViewById(R.id.catch_size);
        checkUpdata = (RelativeLayout) rootView.findViewById(R.id.check_updata);
        version = (TextView) rootView.findViewById(R.id.updata_info);
        pushMessage = (SwitchButton) rootView.findViewById(R.id.push_message);
        footballGame = (RelativeLayout) rootView.findViewById(R.id.football_game);
        vanTicket = (RelativeLayout) rootView.findViewById(R.id.van_ticket);
    }

    private void getVersion() {
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本V");
        // Appends whatever is stored under version_name after the fixed prefix; the label is built
        // once, when the view is created.
        sb.append(mSharePersistent.get(mContext, "version_name"));
        version.setText(sb);
    }

    private void getCacheSize() {
        // The directory walk runs off the UI thread; the formatted result is written to cacheSize
        // in onPostExecute on the UI thread.
        new GetCacheSizeTask().execute();
    }

    /**
     * Asks for confirmation before clearing, so no cache is deleted from a single tap.
     */
    private void doClearCache() {
        final NormalDialog dialog = new NormalDialog(mContext);
        dialog.style(NormalDialog.STYLE_TWO)
                .bgColor(Color.parseColor("#F1F2F6"))
                .widthScale(0.7f)
                .titleBgColor(Color.parseColor("#F1F2F6"))
                .titleLineHeight(0)
                .title("清除缓存")
                .titleTextSize(16f)
                .titleTextColor(Color.parseColor("#323232"))
                .contentTextSize(13)
                .content("确定要清除所有缓存数据吗？")
                .contentTextColor(Color.parseColor("#6f6f71"))
                .dividerColor(Color.parseColor("#DADADA"))
                .btnNum(2)
                .btnText("取消", "确定")
                .btnTextColor(Color.parseColor("#adadad"), Color.parseColor("#A5CD1F"))
                .btnTextSize(16f)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .show();
        // The two listeners map to the buttons in btnText order: the first only closes the dialog,
        // and the second closes it and then starts ClearCacheTask.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                new ClearCacheTask().execute();
            }
        });
    }

    private void initData() {
        mContext = getContext();
        mSharePersistent = SharePersistent.getInstance();
        mSignPresenter = new SignPresenter(mContext, mHandler);
        mPushAgent = PushAgent.getInstance(mContext);
        // A missing push_message entry counts as enabled, so a new install shows the switch on.
        boolean push = mSharePersistent.getBoolean(mContext, "push_message", true);
        pushMessage.setChecked(push);
        mUpdateManager = new UpdateManager(mContext);
        // Draws the first state of the screen. onUserVisible and onActivityResult call the same
        // method again later.
        refreshUC();
    }

    private void refreshUC() {
        // The mask is reset to the primary colour first and only switched to the darker mask
        // colour when an avatar URL exists, so a mask left over from a previous avatar is cleared.
        mask.setBackgroundResource(R.color.colorPrimary);
        if (LoginTool.isLogin(mContext)) {
            url = mSharePersistent.get(mContext, "user_avatar_path");
            if (StringUtils.isNotBlank(url)) {
                Glide.with(mContext).load(url).into(avatar);
                // The same URL is loaded a second time into the header background, blurred with
                // radius 10 and then cropped, using Glide's shared bitmap pool and a 1000 ms
                // cross-fade.
                Glide.with(mContext).load(url).bitmapTransform(new BlurTransformation(mContext, Glide.get(mContext).getBitmapPool(), 10), new CropTransformation(Glide.get(mContext).getBitmapPool())).crossFade(1000).into(head_bg);
                mask.setBackgroundResource(R.color.color_mask);
            } else {
                avatar.setImageResource(R.mipmap.avatar_default);
            }
            nickName.setText(mSharePersistent.getString(mContext, "user_nickname", ""));
            scoreRole.setText(mSharePersistent.getString(mContext, "scoreRole", ""));
            scoreRole.setVisibility(View.VISIBLE);
            refreshSex();
            // Missing point or collectNum entries show as 0 rather than failing.
            scoreCount.setText(String.valueOf(mSharePersistent.getInt(mContext, "point", 0)));
            collectionCount.setText(String.valueOf(mSharePersistent.getInt(mContext, "collectNum", 0)));
            refreshSign();
            footballGame.setVisibility(View.VISIBLE);
            vanTicket.setVisibility(View.VISIBLE);
        } else {
            header.setBackgroundResource(R.color.colorPrimary);
            avatar.setImageResource(R.mipmap.avatar_default);
            nickName.setText("登录/注册");
            scoreRole.setVisibility(View.INVISIBLE);
            sexIv.setVisibility(View.INVISIBLE);
            scoreCount.setText("0");
            collectionCount.setText("0");
            signInfo.setText("签到送积分!");
            signInfo.setTextColor(Color.parseColor("#FFB400"));
            footballGame.setVisibility(View.INVISIBLE);
            vanTicket.setVisibility(View.INVISIBLE);
        }
        // Runs in both branches, because the visibility of the myVan row depends on login state as
        // well as user type.
        refreshMyArticle();
    }

    private void refreshSex() {
        // The default of 2 means a missing entry hides the icon. The value 0 shows the male icon
        // and 1 the female icon; any other value, such as 5, leaves the icon and its visibility as
        // the previous refresh left them.
        int sexValue = mSharePersistent.getInt(mContext, "user_sex", 2);

        switch (sexValue) {
            case 0:
                sexIv.setImageResource(R.mipmap.icon_male);
                sexIv.setVisibility(View.VISIBLE);
                break;
            case 1:
                sexIv.setImageResource(R.mipmap.icon_female);
                sexIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                sexIv.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void refreshMyArticle() {
        int userType = mSharePersistent.getInt(mContext, "user_type", 0);
        // The row is shown only for a logged-in user whose stored user_type is 1. Otherwise it
        // uses GONE, which removes its space from the layout.
        if (LoginTool.isLogin(mContext) && userType == 1) {
            myVan.setVisibility(View.VISIBLE);
        } else {
            myVan.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        userCenter.setOnClickListener(this);
        avatar.setOnClickListener(this);
        scoreRole.setOnClickListener(this);
        score.setOnClickListener(this);
        collection.setOnClickListener(this);
        setting.setOnClickListener(this);
        help.setOnClickListener(this);
        myVan.setOnClickListener(this);
        member.setOnClickListener(this);
        sign.setOnClickListener(this);
        pushMessage.setOnCheckedChangeListener(this);
        clearCatch.setOnClickListener(this);
        checkUpdata.setOnClickListener(this);
        footballGame.setOnClickListener(this);
        vanTicket.setOnClickListener(this);
    }


    /**
     * Routes every registered click. Request codes 1002 (login), 1003 (profile) and 2011
     * (collection) are checked again in onActivityResult. Login-gated entries open LoginActivity
     * under 1002 when no user is logged in, so the screen refreshes after login.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.avatar:
                if (LoginTool.isLogin(mContext)) {
                    intent = new Intent(mContext, UserCenterActivity.class);
                    startActivityForResult(intent, 1003);
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 1002);
                }
                break;
            case R.id.score_role:
                intent = new Intent(mContext, LevelActivity.class);
                startActivity(intent);
                break;
            case R.id.score:
                if (LoginTool.isLogin(mContext)) {
                    intent = new Intent(mContext, UserPointListActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 1002);
                }
                break;
            case R.id.collection:
                if (LoginTool.isLogin(mContext)) {
                    intent = new Intent(mContext, CollectionActivity.class);
                    startActivityForResult(intent, 2011);
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 1002);
                }
                break;
            case R.id.setting:
                intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.help:
                Intent helpIntent = new Intent(mContext, HelpActivity.class);
                startActivity(helpIntent);
                break;
            case R.id.my_van:
                Intent myVanIntent = new Intent(mContext, MyVanDetailActivity.class);
                startActivity(myVanIntent);
                break;
            case R.id.sign:
                if (LoginTool.isLogin(mContext)) {
                    // The date is checked locally first, so a second tap on the same day only
                    // shows a toast and sends no request.
                    if (isSign()) {
                        Toast.makeText(mContext, "您今日已经签到过了！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The result comes back asynchronously through mHandler, which the
                        // presenter received in initData.
                        mSignPresenter.userSign(LoginTool.getUserId(mContext));
                    }
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 1002);
                }
                break;
            case R.id.clear_catch:
                doClearCache();
                break;
            case R.id.check_updata:
                mUpdateManager.checkUpdate(true);
                break;
            case R.id.member:
                if (LoginTool.isLogin(mContext)) {
                    Intent memberIntent = new Intent(mContext, MemberActivity.class);
                    startActivity(memberIntent);
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, 1002);
                }
                break;
            case R.id.football_game:
                intent = new Intent(mContext, TabActivity.class);
                startActivity(intent);
                break;
            case R.id.van_ticket:
                intent = new Intent(mContext, VanTicketActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Same-day check: the stored signin string must exactly equal today's date formatted as
     * yyyy-MM-dd. A blank or missing value, or one saved on an earlier day, gives false.
     */
    private boolean isSign() {
        String lastSign = mSharePersistent.getString(mContext, "signin", "");
        String now = DateUtil.formatDateTime(new Date(), "yyyy-MM-dd");
        return StringUtils.isNotBlank(lastSign) && now.equals(lastSign);
    }

    /**
     * Switches between the grey already-signed label and the orange prompt, based on isSign.
     */
    private void refreshSign() {
        if (isSign()) {
            signInfo.setText("今日已签到");
            signInfo.setTextColor(Color.parseColor("#C0C0C0"));
        } else {
            signInfo.setText("签到送积分!");
            signInfo.setTextColor(Color.parseColor("#FFB400"));
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Re-reads every stored value each time the fragment is shown again, so changes made on
        // other screens appear.
        refreshUC();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from login or the profile screen may change any header field, so the whole
        // screen is redrawn.
        if (requestCode == 1002 || requestCode == 1003) {
            refreshUC();
        }
        // The collection screen can only change the collection count, so only that label is
        // re-read.
        if (requestCode == 2011) {
            collectionCount.setText(String.valueOf(mSharePersistent.getInt(mContext, "collectNum", 0)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the push switch is registered with this listener. The push agent is enabled or
        // disabled only when its current state differs from the switch.
        switch (buttonView.getId()) {
            case R.id.push_message:
                if (isChecked) {
                    if (!mPushAgent.isEnabled()) {
                        mPushAgent.enable();
                    }
                } else {
                    if (mPushAgent.isEnabled()) {
                        mPushAgent.disable();
                    }
                }
                // The choice is saved under the same key that initData reads, so the switch state
                // survives a restart.
                mSharePersistent.putBoolean(mContext, "push_message", isChecked);
                break;
            default:
                break;
        }
    }


    /**
     * Adds the sizes of two directories, the UmStorage root cache and the app's own cache
     * directory, in the background, and shows the formatted total in the cacheSize label.
     */
    private class GetCacheSizeTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            long size = getDirSize(new File(UmStorage.getCacheDir(UmStorage.CACHE_TYPE_ROOT)));
            long size2 = getDirSize(new File(mContext.getCacheDir().getAbsolutePath()));
            return formetFileSize(size + size2);
        }

        @Override
        protected void onPostExecute(String size) {
            cacheSize.setText(size);
        }

        /**
         * Recursively sums file lengths under dir. A directory entry's own length is added as well
         * as its contents. A null argument, a path that is not a directory or one that cannot be
         * listed counts as 0.
         */
        public long getDirSize(File dir) {
            if (dir == null) {
                return 0;
            }
            if (!dir.isDirectory()) {
                return 0;
            }
            long dirSize = 0;
            File[] files = dir.listFiles();
            if (files == null) {
                return 0;
            }
            for (File file : files) {
                if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    dirSize += file.length();
                    dirSize += getDirSize(file);
                }
            }
            return dirSize;
        }

        /**
         * Buckets a byte count into a label. 0 gives "(0.0MB)"; any value below 1048576 gives the
         * under-1 MB label; values below 1073741824 are divided by 1048576 and shown with one
         * decimal, e.g. 1572864 gives "(1.5MB)". A value of 1073741824 or more matches no branch
         * and returns an empty string.
         */
        public String formetFileSize(long fileS) {
            // The pattern keeps one decimal place. Values under 1 never reach it, because they
            // take the under-1 MB branch first.
            DecimalFormat df = new DecimalFormat("#.0");
            String fileSizeString = "";
            if (fileS == 0) {
                fileSizeString = "(0.0MB)";
            } else if (fileS < 1048576) {
                fileSizeString = "(小于1.0MB)";
            } else if (fileS < 1073741824) {
                fileSizeString = "(" + df.format((double) fileS / 1048576) + "MB)";
            }
            return fileSizeString;
        }
    }

    /**
     * Shows a progress dialog, deletes the cache through UmStorage on a background thread, then
     * updates the label and dismisses the dialog on the UI thread.
     */
    private class ClearCacheTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.getInstance().showProgressDialog(mContext, "", false);
        }

        @Override
        protected String doInBackground(String... params) {
            UmStorage.clearAllCache();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Starts a fresh size count, so the label shows the size left after clearing rather
            // than the old figure.
            getCacheSize();
            DialogUtil.getInstance().dismissDialog();
            Toast.makeText(mContext, "清除成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created during field initialisation, before onCreateView, so it already exists when initData
     * passes it to SignPresenter. The no-argument Handler attaches to the Looper of the thread
     * that builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9005:
                    // This code expects msg.obj to carry the message text; a null obj would throw
                    // here.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 9045:
                    // On sign-in success the whole screen is redrawn from storage, so the sign
                    // label and points show whatever values are stored at this point. Any code not
                    // listed here is ignored.
                    refreshUC();
                    Toast.makeText(mContext, "您已签到成功，成长值+30 积分+20", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
