/*
 * Signs a user in either with a phone number and password or through QQ, WeChat or Weibo, and
 * hands the result to LoginPresenter. Each third-party path fetches the platform profile, maps
 * gender to "1" male, "0" female or "2" other, and calls loginOauth with source 1, 2 or 3,
 * matching the login_type stored on tap. Presenter replies arrive on mReqDataHandler and either
 * finish the screen with a result code or open CaptchaActivity to bind a phone. WeChat codes come
 * back through mHandler, which onCreate registers with VanApplication.
 */
package com.peldato.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.UserBean;
import com.peldato.bean.UserQQBean;
import com.peldato.bean.UserWXBean;
import com.peldato.bean.WXBean;
import com.peldato.config.HttpServerConfig;
import com.peldato.presenter.LoginPresenter;
import com.peldato.sina.ErrorInfo;
import com.peldato.sina.User;
import com.peldato.sina.UsersAPI;
import com.peldato.task.ModelResult;
import com.peldato.utils.RegExpValidatorUtils;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    private Context mContext;
    /**
     * Page name reported to MobclickAgent in onResume and onPause, so both calls must use the same
     * string for the page timing to pair up.
     */
    private final String mPageName = "LoginActivity";
    private EditText mAccountEdt;
    private EditText mPassWordEdt;
    private ImageView mNameDelete;
    private ImageView mPassWordDelete;
    private TextView mLostPassword;
    private TextView mRegister;
    private TextView login;
    private ImageView loginWeixin;
    private ImageView loginQQ;
    private ImageView loginSina;

    private LoginPresenter mPresenter;
    private SharePersistent mPersistent;
    /**
     * These two flags mirror whether the account and password fields are non-empty; the text
     * watchers set them and refreshSubmit reads them, so the login button is enabled only when
     * both are true.
     */
    private boolean accountFlag = false;
    private boolean passflag = false;
    /**
     * Kept as fields because the same mLoginIUiListener instance is passed both to Tencent.login
     * and to Tencent.onActivityResultData in onActivityResult.
     */
    private LoginIUiListener mLoginIUiListener = new LoginIUiListener();
    private UserInfoIUiListener mUserInfoIUiListener = new UserInfoIUiListener();
    /**
     * Set by LoginIUiListener after QQ authorization succeeds and read later by
     * UserInfoIUiListener, so the profile call only carries a real id when it follows a successful
     * authorization.
     */
    private String qqOpenId;
    private Gson gson = new Gson();
    private UserInfo userInfo;
    private SsoHandler mSsoHandler;
    // 获取用户信息接口
    private UsersAPI mUsersAPI;

    /** 微博授权 Token */
    private Oauth2AccessToken mAccessToken;
    /** 授权信息 */
    private AuthInfo mAuthInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        // Registers mHandler application-wide so a WeChat authorization code delivered outside
        // this activity can be posted back here as message 100.
        VanApplication.setHandler(mHandler);
        mAuthInfo = new AuthInfo(this,
                "YOUR_WEIBO_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Built once in onCreate; the Weibo button and the callback forwarding in onActivityResult
        // both use this same instance.
        mSsoHandler = new SsoHandler(this,
                mAuthInfo);
    }

    private void init() {
        mContext = this;
        mPersistent = SharePersistent.getInstance();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("登录");
        mToolbar.setTitle("");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        findViews();
        setListeners();
        mLostPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);      //添加下划线
        // mReqDataHandler is a field initializer, so it already exists when init runs; every
        // presenter reply is handled on it.
        mPresenter = new LoginPresenter(mContext, mReqDataHandler);
    }

    private void findViews() {
        mAccountEdt = (EditText) findViewById(R.id.lphonenum);
        mPassWordEdt = (EditText) findViewById(R.id.lpassword);
        mNameDelete = (ImageView) findViewById(R.id.name_delete);
        mPassWordDelete = (ImageView) findViewById(R.id.password_delete);
        mLostPassword = (TextView) findViewById(R.id.lost_password);
        mRegister = (TextView) findViewById(R.id.register);
        login = (TextView) findViewById(R.id.login);
        loginWeixin = (ImageView) findViewById(R.id.login_weixin);
        loginQQ = (ImageView) findViewById(R.id.login_qq);
        loginSina = (ImageView) findViewById(R.id.login_sina);
    }

    private void setListeners() {
        mNameDelete.setOnClickListener(this);       //用户名删除按钮
        mPassWordDelete.setOnClickListener(this);   //密码删除按钮
        mLostPassword.setOnClickListener(this);     //忘记密码
        mRegister.setOnClickListener(this);         //注册
        login.setOnClickListener(this);             //登录
        mAccountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole field text after the change, so clearing the field with the
                // delete button also passes through here, hiding the button and disabling login.
                if (s.length() > 0) {
                    accountFlag = true;
                    mNameDelete.setVisibility(View.VISIBLE);
                } else {
                    accountFlag = false;
                    mNameDelete.setVisibility(View.GONE);
                }
                refreshSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPassWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    passflag = true;
                    mPassWordDelete.setVisibility(View.VISIBLE);
                } else {
                    passflag = false;
                    mPassWordDelete.setVisibility(View.GONE);
                }
                refreshSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loginWeixin.setOnClickListener(this);
        loginQQ.setOnClickListener(this);
        loginSina.setOnClickListener(this);
    }


    public void refreshSubmit() {

        // Both fields must be non-empty; typing one character in each enables the button, while
        // emptying either disables it again and switches the background.
        if (accountFlag && passflag) {
            login.setEnabled(true);
            login.setBackgroundResource(R.drawable.login_btn_enable);
        } else {
            login.setEnabled(false);
            login.setBackgroundResource(R.drawable.login_btn_disable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.name_delete:
                mAccountEdt.setText("");
                break;
            case R.id.password_delete:
                mPassWordEdt.setText("");
                break;
            case R.id.lost_password:
                //找回密码
                goCaptcha(4);
                break;
            case R.id.register:
                goCaptcha(0);
                break;
            case R.id.login:
                // login_type records which path was taken: 0 password, 1 WeChat, 2 QQ, 3 Weibo,
                // the same numbers later passed as source to loginOauth.
                mPersistent.putInt(mContext, "login_type", 0);
                login();
                break;
            case R.id.login_qq:
                mPersistent.putInt(mContext, "login_type", 2);
                loginOauth();
                break;
            case R.id.login_sina:
                mPersistent.putInt(mContext, "login_type", 3);
                // Opens Weibo web authorization; the outcome is delivered to a new AuthListener,
                // which continues with the profile lookup.
                mSsoHandler.authorizeWeb(new AuthListener());
                break;
            case R.id.login_weixin:
                mPersistent.putInt(mContext, "login_type", 1);
                sendAuthRequest();
                break;

            default:
                break;
        }
    }
    public void sendAuthRequest(){
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope, which the later /sns/userinfo call needs to return a
        // nickname, avatar and sex.
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        VanApplication.api.sendReq(req);
    }
    public void goCaptcha(int type){
        Intent intent=new Intent(LoginActivity.this,CaptchaActivity.class);
        intent.putExtra("type", type);
        // An empty token marks a plain register or recovery flow, unlike the bind-phone flow in
        // mReqDataHandler, which passes a platform token.
        intent.putExtra("token","");
        startActivityForResult(intent,1001);
    }

    /**
     * Checks run in order and stop at the first failure: a blank account shows the enter-phone
     * toast, an account such as "123" fails isMobileNO before the password is examined, and only a
     * valid phone plus a well-formed password reaches mPresenter.login.
     */
    public void login() {
        String account = mAccountEdt.getText().toString();
        String password = mPassWordEdt.getText().toString();
        if (StringUtils.isNotBlank(account)) {
            if (!RegExpValidatorUtils.isMobileNO(account)) {
                Toast.makeText(LoginActivity.this, "手机号码错误", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isNotBlank(password)) {
                if (!RegExpValidatorUtils.isPassword(password)) {
                    Toast.makeText(LoginActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    mPresenter.login(account, password);
                }
            } else {
                Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LoginActivity.this, "请输手机号", Toast.LENGTH_SHORT).show();
        }
    }

    public void loginOauth(){
        // Starts QQ authorization with scope "all"; the result reaches mLoginIUiListener through
        // Tencent.onActivityResultData in onActivityResult.
        VanApplication.mTencent.login(this, "all", mLoginIUiListener);
    }

    public void getUserInfo() {
        // Reads the token that LoginIUiListener stored on the shared Tencent instance, so it must
        // run only after setOpenId and setAccessToken.
        userInfo = new UserInfo(this,VanApplication.mTencent.getQQToken());
        userInfo.getUserInfo(mUserInfoIUiListener);
    }

    private Handler mReqDataHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 9013:
                    // The reply carries a ModelResult whose bean is a UserBean; a user with a
                    // bound phone ends the screen with result 2004, and any other user is sent on
                    // to bind one.
                    ModelResult result = (ModelResult) msg.obj;
                    UserBean dto = (UserBean) result.getBean();
                    if(dto.isBindingPhone()){
                        setResult(2004);
                        finish();
                    }else{
                        Intent in=new Intent(LoginActivity.this,CaptchaActivity.class);
                        // The source number chooses which platform token is forwarded: 1 WeChat, 2
                        // QQ, 3 Weibo; any other source adds no token extra.
                        int source=dto.getSource();
                        in.putExtra("type", source);
                        switch (source){
                            //微信
                            case 1:
                                in.putExtra("token", dto.getWeixinToken());
                                break;
                            case 2:
                                in.putExtra("token",dto.getQqToken());
                                break;
                            case 3:
                                in.putExtra("token",dto.getSinaToken());
                                break;
                        }
                        // Request code 1060 lets onActivityResult pass a 2006 result from the bind
                        // screen back to this screen's caller.
                        startActivityForResult(in,1060);
                    }
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_LONG).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_LONG).show();
                    break;
                case 9005:
                    // The server's message is shown only when it is present and not blank;
                    // otherwise the reply is dropped silently.
                    if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString())) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 9012:
                    // Copies the stored "phone" value into "user_last_account", then reports
                    // result 2005 to the caller.
                    mPersistent.put(mContext, "user_last_account", mPersistent.get(mContext, "phone"));
                    setResult(2005);
                    finish();

                    break;
                default:
                    break;
            }
        };
    };

    public class UserInfoIUiListener implements IUiListener{

        @Override
        public void onComplete(Object o) {
            if(o!=null){
                // The profile JSON from the QQ SDK is parsed with Gson; a ret of 0 means the call
                // succeeded.
                UserQQBean mUserQQBean =gson.fromJson(o.toString(),UserQQBean.class);
                if(mUserQQBean.getRet()==0){
                    // Gender defaults to "2" and only the exact strings "女" and "男" map to "0" and
                    // "1", giving the same scale as the Weibo and WeChat paths.
                    String qqSex="2";
                    if(mUserQQBean.getGender().equals("女"))
                        qqSex="0";
                    if(mUserQQBean.getGender().equals("男"))
                        qqSex="1";
                    mPresenter.loginOauth(qqOpenId,
                            mUserQQBean.getNickname(),
                            mUserQQBean.getFigureurl_qq_2(),2,"",qqSex);

                }
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    public class LoginIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            if(o!=null){
                //如果授权成功  则获取用户的信息  json格式
                try {
                    // The authorization payload is cast to JSONObject; any cast or missing-key
                    // exception is caught and ignored, so nothing further happens.
                    JSONObject jo=(JSONObject) o;
                    int ret=jo.getInt("ret");
                    if(ret==0){
                        qqOpenId=jo.getString("openid");
                        String accessToken=jo.getString("access_token");
                        String expires=jo.getString("expires_in");
                        // Storing openid and token on the shared Tencent instance is what lets
                        // getUserInfo build its QQToken, so these lines must come before that
                        // call.
                        VanApplication.mTencent.setOpenId(qqOpenId);
                        VanApplication.mTencent.setAccessToken(accessToken,expires);
                        getUserInfo();
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }


    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session leads to the profile request; otherwise the toast includes the
            // "code" value from the bundle when one is present.
            if (mAccessToken.isSessionValid()) {
                mUsersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // The uid arrives as a string in the token and is parsed to a long for
                // UsersAPI.show; the reply goes to mListener.
                long uid = Long.parseLong(mAccessToken.getUid());
                mUsersAPI.show(uid, mListener);

            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext,
                    "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private RequestListener mListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user != null) {
                    String sex="2";
                    // Weibo gender letters map to the shared scale: "m" becomes "1", "f" becomes
                    // "0", and "n" or any other letter keeps "2".
                    switch (user.gender){
                        case "m":
                            sex="1";
                            break;
                        case "f":
                            sex="0";
                            break;
                        case "n":
                            sex="2";
                            break;
                    }
                    // The Weibo user id serves as the account identity, with source 3 matching the
                    // login_type stored for the Weibo button.
                    mPresenter.loginOauth(user.id,user.screen_name,user.profile_image_url,3, "",sex);
                } else {
                    // When User.parse returns null, the raw response text is shown so the user
                    // sees the reason.
                    Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext, "失败！", Toast.LENGTH_SHORT).show();
            // The exception message is parsed into ErrorInfo and shown after the generic failure
            // toast.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(mContext, info.toString(), Toast.LENGTH_LONG).show();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 2006 result from either child screen (registration or recovery via 1001, or phone
        // binding via 1060) is passed on unchanged and this screen closes.
        if(1001==requestCode&&2006==resultCode){
            setResult(2006);
            finish();
        }
        if(1060==requestCode&&2006==resultCode){
            setResult(2006);
            finish();
        }
        // Result 2007 from the captcha screen returns an account in the "result" extra; writing it
        // into the field also fires the text watcher, which updates the delete button and login
        // state.
        if(1001==requestCode&&2007==resultCode){
            String result=data.getExtras ().getString ("result");
            mAccountEdt.setText(result);
        }
        // After local handling, the result is forwarded to the QQ SDK and to the Weibo SSO handler
        // so their listeners still receive authorization results.
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, mLoginIUiListener);
        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session tracking start here and end in onPause, keeping MobclickAgent's start
        // and end calls paired.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 carries a WeChat authorization code in obj and starts the token
            // exchange; 404 only shows a failure toast.
            switch (msg.what) {
                case 100:
                    requestWXAccessToken(msg.obj.toString());
                    break;
                case 404:
                    Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    public void requestWXAccessToken(String code) {
        // The authorization code is exchanged for an access token and openid, parsed into WXBean
        // and chained into requestWXUserInfo, so each WeChat login makes two requests in sequence.
        String url = "http://" + HttpServerConfig.host + "/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="
                + code + "&grant_type=authorization_code";

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                WXBean wx = gson.fromJson(response, WXBean.class);
                // 请求用户头像和昵称
                requestWXUserInfo(wx.getAccess_token(), wx.getOpenid());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Both WeChat requests share the tag "login", so Volley can cancel them together on the
        // shared queue.
        request.setTag("login");
        VanApplication.getHttpQueue().add(request);
    }
    public void requestWXUserInfo(String token, String openId) {
        String url = "http://" + HttpServerConfig.host + "/sns/userinfo?access_token=" + token + "&openid=" + openId;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserWXBean mUserWXBean = gson.fromJson(response, UserWXBean.class);
                String weixinSex="";
                // WeChat sex codes map to the shared scale: 1 becomes "1", 2 becomes "0", and 0 or
                // any other value becomes "2".
                switch (mUserWXBean.getSex()){
                    case 1:
                        weixinSex="1";
                        break;
                    case 2:
                        weixinSex="0";
                        break;
                    default:
                        weixinSex="2";
                        break;
                }
                // The unionid, not the openid, is sent as the account identity, with source 1
                // matching the WeChat login_type.
                mPresenter.loginOauth(mUserWXBean.getUnionid(),
                        mUserWXBean.getNickname(),
                        mUserWXBean.getHeadimgurl(),1,"",weixinSex);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("login");
        VanApplication.getHttpQueue().add(request);
    }


}
