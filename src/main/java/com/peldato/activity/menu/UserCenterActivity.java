/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, region, birthday,
 * signature, a masked phone number, and links to WeChat, QQ and Weibo accounts. Every field is
 * read from SharePersistent when the screen is built. Each edit is written back there first and
 * then sent to the server through ModifyUserInfoPresenter, whose replies arrive as messages on
 * mHandler. Avatar changes run as a chain of startActivityForResult calls (camera or album, then
 * crop) that onActivityResult advances by request code, and runtime permission grants resume the
 * same chain in onRequestPermissionsResult. Account linking collects an id, nickname, avatar URL
 * and sex string from each service and passes them to LoginPresenter.binding, whose reply redraws
 * the binding rows.
 */
package com.peldato.activity.menu;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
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
import com.peldato.bean.UrlBean;
import com.peldato.bean.UserQQBean;
import com.peldato.bean.UserWXBean;
import com.peldato.bean.WXBean;
import com.peldato.config.HttpServerConfig;
import com.peldato.presenter.LoginPresenter;
import com.peldato.presenter.ModifyUserInfoPresenter;
import com.peldato.presenter.UserPresenter;
import com.peldato.sina.ErrorInfo;
import com.peldato.sina.User;
import com.peldato.sina.UsersAPI;
import com.peldato.task.ModelResult;
import com.peldato.utils.ACache;
import com.peldato.utils.BitmapUtil;
import com.peldato.utils.CropImageUtil;
import com.peldato.utils.DateUtil;
import com.peldato.utils.Device;
import com.peldato.utils.ImageFactory;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;
import com.peldato.view.addresspicker.AddressPicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class UserCenterActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * Page name reported to MobclickAgent in onResume and onPause; both calls use this same string
     * so each page start pairs with its end.
     */
    private final String mPageName="UserCenterActivity";
    private Context mContext;
    private ImageView back;
    private ImageView avatar;
    private TextView nick_name_info, phone_number, address_info,
            birthdate_info, signature_info, wechat_info, qq_info, sina_info, logout;
    private RelativeLayout nick_name, address, birthdate, signature,
            binding_wechat, binding_qq, binding_sina;
    /**
     * Its checked button mirrors the stored "user_sex" code, and a change is saved and sent to the
     * server through onCheckedChanged.
     */
    private RadioGroup sex;

    private String province, city;
    /**
     * Set when the birthdate row is tapped and then written by datelistener, so it carries the
     * date between opening the picker and handling the picked value.
     */
    private Calendar mycalendar;

    /**
     * Used only for the account-binding calls; its replies arrive on mHandler like the others.
     */
    private LoginPresenter mPresenter;
    /**
     * File URIs in the camera folder, built in initData. The camera writes the full photo to
     * cameraUri and the crop activity writes its result to cameraCropUri, so both steps read their
     * output back from fixed files rather than from intent data.
     */
    private Uri cameraUri, cameraCropUri;

    /**
     * Created on the first avatar tap and reused afterwards; its items route to this activity's
     * onClick.
     */
    private ModifyAvatarPopupWindows modifyAvatarPopupWindows;
    /**
     * Folder on external storage that holds the two temporary avatar files, so storage must be
     * available when they are written.
     */
    private String path = Environment.getExternalStorageDirectory()
            + "/DCIM/Camera";
    /**
     * Most recent avatar bitmap. Each step that decodes a new one recycles the previous one first,
     * so only one is held at a time.
     */
    private Bitmap bitmap;
    private SharePersistent mPersistent;
    /**
     * Sends each profile edit to the server; it is constructed with mHandler, which receives the
     * replies.
     */
    private ModifyUserInfoPresenter modifyUserInfoPresenter;

    /**
     * Image picked from the album. It is kept between the album result (1051) and the clip result
     * (1053), which decodes it again.
     */
    private Uri myUri;
    /**
     * Province list for the address picker. It is filled from VanApplication.addressList on the
     * first address tap and reused after that.
     */
    private ArrayList<AddressPicker.Province> data = new ArrayList<>();
    private UserPresenter mUserPresenter;
    private Gson gson = new Gson();
    private UserInfo userInfo;

    // 新浪微博对象
    private AuthInfo mAuthInfo;
    /**
     * Drives Weibo web authorization with mAuthInfo; the outcome comes back through AuthListener.
     */
    private SsoHandler mSsoHandler;
    /**
     * Parsed in AuthListener; its uid selects the Weibo user whose profile is fetched.
     */
    private Oauth2AccessToken mAccessToken;
    private UsersAPI mUsersAPI;
    /**
     * Set by LoginIUiListener after a successful QQ login and read by UserInfoIUiListener when it
     * calls binding, so the login callback must run before the user-info callback.
     */
    private String qqOpenId;

    //QQ登录监听
    private LoginIUiListener mLoginIUiListener = new LoginIUiListener();
    /**
     * Both QQ listeners are created once with the activity. The login listener is also passed to
     * Tencent.onActivityResultData so the SDK can route its result.
     */
    private UserInfoIUiListener mUserInfoIUiListener = new UserInfoIUiListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        init();
    }

    /**
     * Views must be looked up before initData fills them. Listeners are attached last, so that
     * refreshSex checking a radio button does not fire onCheckedChanged and resend the stored sex
     * to the server.
     */
    private void init() {
        initView();
        initData();
        initListener();

        // The Weibo AuthInfo and SsoHandler are built after the views and are used only when the
        // Weibo row is tapped.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        // 创建授权认证信息
        mSsoHandler = new SsoHandler(this, mAuthInfo);
    }

    /*
     * 初始化控件
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        avatar = (ImageView) findViewById(R.id.avatar);
        nick_name_info = (TextView) findViewById(R.id.nick_name_info);
        address_info = (TextView) findViewById(R.id.address_info);
        birthdate_info = (TextView) findViewById(R.id.birthdate_info);
        signature_info = (TextView) findViewById(R.id.signature_info);
        phone_number = (TextView) findViewById(R.id.phone_number);
        wechat_info = (TextView) findViewById(R.id.wechat_info);
        qq_info = (TextView) findViewById(R.id.qq_info);
        sina_info = (TextView) findViewById(R.id.sina_info);
        logout = (TextView) findViewById(R.id.logout);

        nick_name = (RelativeLayout) findViewById(R.id.nick_name);
        address = (RelativeLayout) findViewById(R.id.address);
        birthdate = (RelativeLayout) findViewById(R.id.birthdate);
        signature = (RelativeLayout) findViewById(R.id.signature);

        binding_wechat = (RelativeLayout) findViewById(R.id.binding_wechat);
        binding_qq = (RelativeLayout) findViewById(R.id.binding_qq);
        binding_sina = (RelativeLayout) findViewById(R.id.binding_sina);

        sex = (RadioGroup) findViewById(R.id.sex);
    }

    private void initListener() {
        back.setOnClickListener(this);
        avatar.setOnClickListener(this);
        nick_name.setOnClickListener(this);
        address.setOnClickListener(this);
        birthdate.setOnClickListener(this);
        signature.setOnClickListener(this);
        logout.setOnClickListener(this);
        sex.setOnCheckedChangeListener(this);
    }

    /**
     * Field initializers run when the activity is constructed, so wx_handler and mHandler already
     * exist here when they are handed to VanApplication and the presenters.
     */
    private void initData() {
        mContext = this;
        mPersistent = SharePersistent.getInstance();

        // Registers wx_handler, so that a message with what 100 carrying a WeChat authorization
        // code reaches this screen and starts the token exchange.
        VanApplication.setHandler(wx_handler);

        modifyUserInfoPresenter = new ModifyUserInfoPresenter(mContext, mHandler);
        mUserPresenter = new UserPresenter(mContext, mHandler);
        // Requests the user's point info; any reply is delivered to mHandler.
        mUserPresenter.getUserPointInfo(LoginTool.getUserId(mContext));
        mPresenter = new LoginPresenter(mContext, mHandler);

        // Because the file names are fixed, each new photo or crop overwrites the previous one.
        File f1 = new File(path + "/camera_temp.jpg");
        cameraUri = Uri.fromFile(f1);

        File f2 = new File(path + "/camera_crop_temp.jpg");
        cameraCropUri = Uri.fromFile(f2);

        initAvatar();
        refreshNickName();
        refreshSex();
        initAddressData();
        refreshBirthDate();
        refreshSignature();

        refreshBinding();
    }

    private void refreshNickName() {
        String username = mPersistent.getString(mContext, "user_nickname", "");
        nick_name_info.setText(username);

    }

    private void refreshSex() {
        // Stored codes: 0 checks male, 1 female and 2 unknown; 2 is also used when nothing is
        // stored. Only these three values map to a button.
        int sexValue = mPersistent.getInt(mContext, "user_sex", 2);
        int viewID = 0;
        switch (sexValue) {
            case 0:
                viewID = R.id.male;
                break;
            case 1:
                viewID = R.id.female;
                break;
            case 2:
                viewID = R.id.unknown;
                break;
        }
        ((RadioButton) findViewById(viewID)).setChecked(true);
    }

    private void initAddressData() {

        province = mPersistent.getString(mContext, "province", "");
        city = mPersistent.getString(mContext, "city", "");

        // A stored "0" means no selection and prints as nothing. Other values are joined with no
        // separator, so province "0" with city "X" shows just "X".
        StringBuffer sb = new StringBuffer();
        if ("0".equals(province)) {
            sb.append("");
        } else {
            sb.append(province);
        }
        if ("0".equals(city)) {
            sb.append("");
        } else {
            sb.append(city);
        }

        address_info.setText(sb.toString());
    }

    private void refreshBirthDate() {
        String birthday = mPersistent.getString(mContext, "user_birthday", "");
        birthdate_info.setText(birthday);
    }

    private void refreshSignature() {
        String usersignature = mPersistent.getString(mContext, "user_signature", "");
        signature_info.setText(usersignature);
    }

    private void refreshBinding() {
        // Replaces the characters at indexes 3 to 6 with asterisks, so 13812345678 shows as
        // 138****5678. A 4-character value such as 1234 becomes 123*, and a missing number shows
        // nothing.
        String mobile = mPersistent.getString(mContext, "phone", "");
        StringBuffer phoneNumber = new StringBuffer();
        for (int i = 0; i < mobile.length(); i++) {
            if (i > 2 && i < 7) {
                phoneNumber.append("*");
            } else {
                phoneNumber.append(mobile.charAt(i));
            }
        }
        phone_number.setText(phoneNumber);

        // For each service, the stored "binging_" flag decides how the row is drawn. A linked row
        // becomes unclickable and grey with a linked label; an unlinked row gets this activity as
        // its click listener and an orange prompt. This runs again after a binding reply (9041),
        // so a newly linked row is redrawn.
        if (mPersistent.getBoolean(mContext, "binging_weixin", false)) {
            binding_wechat.setClickable(false);
            wechat_info.setTextColor(Color.parseColor("#757575"));
            wechat_info.setText("已绑定");
        } else {
            binding_wechat.setOnClickListener(this);
            wechat_info.setTextColor(Color.parseColor("#FFB400"));
            wechat_info.setText("绑定送积分!");
        }

        if (mPersistent.getBoolean(mContext, "binging_qq", false)) {
            binding_qq.setClickable(false);
            qq_info.setTextColor(Color.parseColor("#757575"));
            qq_info.setText("已绑定");
        } else {
            binding_qq.setOnClickListener(this);
            qq_info.setTextColor(Color.parseColor("#FFB400"));
            qq_info.setText("绑定送积分!");
        }

        if (mPersistent.getBoolean(mContext, "binging_sina", false)) {
            binding_sina.setClickable(false);
            sina_info.setTextColor(Color.parseColor("#757575"));
            sina_info.setText("已绑定");
        } else {
            binding_sina.setOnClickListener(this);
            sina_info.setTextColor(Color.parseColor("#FFB400"));
            sina_info.setText("绑定送积分!");
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the profile rows and also the popup's camera, album, cartoon and cancel items,
        // because ModifyAvatarPopupWindows registers this activity as their listener. The binding
        // rows reach here only while refreshBinding has given them this listener.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.avatar:
                setAvator(v);
                break;
            case R.id.nick_name:
                final AlertDialog.Builder builder = new AlertDialog.Builder(UserCenterActivity.this);
                builder.setTitle("昵称");
                final EditText et = new EditText(this);
                // The filter caps input at 12 characters, and the selection places the cursor
                // after the current nickname.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                et.setText(mPersistent.getString(mContext, "user_nickname", ""));
                et.setSelection(et.getText().length());
                builder.setView(et);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = et.getText().toString();
                        // Blank input is rejected with a toast. Otherwise the name is saved and
                        // shown locally first, then sent to the server. mHandler's replies only
                        // show toasts, so the stored name is not reverted here if the request
                        // fails.
                        if (StringUtils.isNotBlank(username)) {
                            mPersistent.put(mContext, "user_nickname", username);

                            refreshNickName();
                            dialog.dismiss();

                            modifyUserInfoPresenter.modifyNickName(LoginTool.getUserId(mContext), username);
                        } else {
                            Toast.makeText(UserCenterActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                builder.create().show();
                break;

            case R.id.address:
                // Loads provinces once. If the app-wide list is empty, VanApplication builds it
                // first; it is then copied into data so later taps skip this step.
                if (data.size() < 1) {
                    if (VanApplication.addressList.size() < 1) {
                        VanApplication.initAddressData();
                    }
                    data.addAll(VanApplication.addressList);
                }

                AddressPicker picker = new AddressPicker(UserCenterActivity.this, data);
                // Re-read from storage so the picker opens on the last saved choice.
                province = mPersistent.getString(mContext, "province", "");
                city = mPersistent.getString(mContext, "city", "");
                picker.setSelectedItem(province, city);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(String pickedProvince, String pickedCity) {
                        // Shown as province plus city with no separator, stored, then sent to the
                        // server.
                        address_info.setText(pickedProvince + pickedCity);
                        mPersistent.put(mContext, "province", pickedProvince);
                        mPersistent.put(mContext, "city", pickedCity);

                        modifyUserInfoPresenter.modifyAddress(LoginTool.getUserId(mContext), pickedProvince, pickedCity);
                    }
                });
                picker.show();
                break;
            case R.id.birthdate:
                // Without a stored birthday the picker opens on today. Otherwise the stored short
                // date is parsed so the picker opens on it.
                mycalendar = Calendar.getInstance(Locale.CHINA);

                if (StringUtils.isNotBlank(mPersistent.getString(mContext, "user_birthday", ""))) {
                    Date birthDate = DateUtil.parseShortDate(mPersistent.getString(mContext,
                            "user_birthday", ""));
                    mycalendar.setTime(birthDate);
                }

                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so no
                // offset is applied here or in datelistener.
                DatePickerDialog mDatePickerDialog = new DatePickerDialog(this,
                        DatePickerDialog.THEME_HOLO_LIGHT, datelistener, mycalendar.get(Calendar.YEAR),
                        mycalendar.get(Calendar.MONTH), mycalendar.get(Calendar.DAY_OF_MONTH));
                mDatePickerDialog.show();

                break;
            case R.id.signature:
                Intent intent = new Intent(UserCenterActivity.this, SignatureActivity.class);
                // Request code 2008 makes onActivityResult reload the signature, but only when the
                // editor returns RESULT_OK.
                startActivityForResult(intent, 2008);
                break;
            case R.id.cancel:
                modifyAvatarPopupWindows.dismiss();
                break;
            case R.id.album:
                modifyAvatarPopupWindows.dismiss();
                // On API 23 and later, storage permission is requested first with code 777, and
                // onRequestPermissionsResult opens the album once it is granted. Earlier versions
                // open the album directly under request code 1051.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(UserCenterActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserCenterActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                777);
                    } else {
                        CropImageUtil.openAlbum(mContext, 1051);
                    }
                } else {
                    CropImageUtil.openAlbum(mContext, 1051);
                }
                break;
            case R.id.camera:
                modifyAvatarPopupWindows.dismiss();
                // Camera permission uses code 999; a grant in onRequestPermissionsResult calls
                // takeCameraOnly, so the photo flow continues the same way.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(UserCenterActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserCenterActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                999);
                    } else {
                        takeCameraOnly();
                    }
                } else {
                    takeCameraOnly();
                }
                break;
            case R.id.cartoon:
                modifyAvatarPopupWindows.dismiss();
                Intent cartoon = new Intent(UserCenterActivity.this, CartoonActivity.class);
                // onActivityResult calls initAvatar for 1004 whatever the result code, so the
                // avatar is redrawn from the stored type and id.
                startActivityForResult(cartoon, 1004);
                break;
            case R.id.logout:
                openExitDialog(mContext);
                break;

            case R.id.binding_sina:
                // Weibo linking starts through the web flow, and AuthListener receives the result.
                mSsoHandler.authorizeWeb(new AuthListener());
                break;
            case R.id.binding_wechat:
                // Only sends the WeChat request; the code that continues the flow arrives later
                // through wx_handler.
                sendAuthRequest();
                break;
            case R.id.binding_qq:
                loginOauth();
                break;
            default:
                break;
        }
    }

    /**
     * Relies on mycalendar, which the birthdate click sets before the dialog appears. Example:
     * year 1990, month 4 (May, zero-based) and day 9 give "1990-05-09", which is shown, stored and
     * sent to the server.
     */
    private DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            mycalendar.set(Calendar.YEAR, year);
            mycalendar.set(Calendar.MONTH, month);
            mycalendar.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String userbirthday = df.format(mycalendar.getTime());

            birthdate_info.setText(userbirthday);
            mPersistent.put(mContext, "user_birthday", userbirthday);

            modifyUserInfoPresenter.modifyBirthDate(LoginTool.getUserId(mContext), userbirthday);
        }

    };

    /**
     * The stored avatar type picks the source. 0 loads a cartoon image by its stored id, 1 loads
     * the path or URL saved after an upload, and 99 (the default when nothing is stored) shows the
     * default image. Any other value leaves the view unchanged, and a blank id or path also falls
     * back to the default image.
     */
    private void initAvatar() {
        int type = mPersistent.getInt(mContext, "user_avatar_type", 99);

        switch (type) {
            case 0:
                String avatarId = mPersistent.get(mContext, "user_avatar_id");
                if (StringUtils.isNotBlank(avatarId)) {
                    Glide.with(mContext).load(CartoonActivity.getLoaclHeadIconByImageId(avatarId)).
                            crossFade().into(avatar);

                } else {
                    avatar.setImageResource(R.mipmap.avatar_default_2);
                }

                break;

            case 1:
                String imagePath = mPersistent.get(mContext, "user_avatar_path");

                if (StringUtils.isNotBlank(imagePath)) {
                    Glide.with(mContext).load(imagePath).into(avatar);
                } else {
                    avatar.setImageResource(R.mipmap.avatar_default_2);
                }

                break;
            case 99:
                avatar.setImageResource(R.mipmap.avatar_default_2);
                break;
            default:
                break;
        }

    }

    /**
     * Creates the popup on first use, with the tapped view as its anchor, and reuses it
     * afterwards.
     */
    private void setAvator(View v) {
        if (modifyAvatarPopupWindows == null) {
            modifyAvatarPopupWindows = new ModifyAvatarPopupWindows(this, v);
        }
        modifyAvatarPopupWindows.showdialog();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int sex = 2;
        switch (checkedId) {
            case R.id.male:
                sex = 0;
                break;
            case R.id.female:
                sex = 1;
                break;
            case R.id.unknown:
                sex = 2;
                break;

            default:
                break;
        }
        mPersistent.putInt(mContext, "user_sex", sex);

        modifyUserInfoPresenter.modifySex(LoginTool.getUserId(mContext), sex);
    }

    /**
     * 拍照时的相机
     */
    private void takeCameraOnly() {
        // The camera writes the full-size photo to cameraUri through EXTRA_OUTPUT instead of
        // returning a thumbnail. Request code 1050 hands the result to onActivityResult.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 1050);
    }

    /**
     * Android自带裁剪方法
     */
    public void cropImg(Uri uri) {
        // Produces a square 128 by 128 JPEG written to cameraCropUri. Because return-data is
        // false, the result is read back from that file under request code 1052.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent,
                1052);
    }


    public void sendAuthRequest() {
        // The scope asks for the user's profile, and state is a fixed string sent with the
        // request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        VanApplication.api.sendReq(req);
    }

    /**
     * Exchanges the authorization code for an access token and openid, then goes straight on to
     * requestWXUserInfo. A network error ends the flow with a toast.
     */
    public void requestWXAccessToken(String code) {
        String url = "http://" + HttpServerConfig.host + "/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&" +
                "secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                WXBean wx = gson.fromJson(response, WXBean.class);
                requestWXUserInfo(wx.getAccess_token(), wx.getOpenid());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserCenterActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Both WeChat requests share the tag "login", so the queue can cancel them together by
        // tag.
        request.setTag("login");
        VanApplication.getHttpQueue().add(request);
    }

    /**
     * Fetches the WeChat profile and links it to the current user with type 1, using the unionid
     * as the account id.
     */
    public void requestWXUserInfo(String access_token, String openid) {
        String url = "http://" + HttpServerConfig.host + "/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                UserWXBean mUserWXBean = gson.fromJson(response, UserWXBean.class);
                String weixinSex;
                // WeChat sex 1 becomes "1", 2 becomes "0", and any other value becomes "2".
                switch (mUserWXBean.getSex()) {
                    case 1:
                        weixinSex = "1";
                        break;
                    case 2:
                        weixinSex = "0";
                        break;
                    default:
                        weixinSex = "2";
                        break;
                }
                mPresenter.binding(LoginTool.getUserId(mContext), mUserWXBean.getUnionid(),
                        mUserWXBean.getNickname(), mUserWXBean.getHeadimgurl(), 1, "", weixinSex);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserCenterActivity.this, "失败", Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("login");
        VanApplication.getHttpQueue().add(request);
    }

    /**
     * qq登录
     */
    public void loginOauth() {
        // Starts QQ login with scope "all". The SDK reports to mLoginIUiListener, partly through
        // Tencent.onActivityResultData in onActivityResult.
        VanApplication.mTencent.login(this, "all", mLoginIUiListener);
    }

    /**
     * 开启qq登录监听
     */
    public class LoginIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // Continues only for a JSON result with ret 0. The openid is kept for the binding
            // call, and it is set together with the token and expiry on the shared Tencent
            // instance so that getUserInfo is authorized. Any parse failure is caught and the flow
            // stops without a message.
            if (o != null) {
                JSONObject jo;
                try {
                    jo = (JSONObject) o;
                    int ret = jo.getInt("ret");
                    if (0 == ret) {
                        qqOpenId = jo.getString("openid");
                        String accessToken = jo.getString("access_token");
                        String expires = jo.getString("expires_in");
                        VanApplication.mTencent.setOpenId(qqOpenId);
                        VanApplication.mTencent.setAccessToken(accessToken, expires);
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

    /**
     * 获取qq登录用户信息
     */
    public void getUserInfo() {
        // Built from the token that LoginIUiListener set on VanApplication.mTencent, so it must
        // run after a successful login.
        userInfo = new UserInfo(this, VanApplication.mTencent.getQQToken());
        userInfo.getUserInfo(mUserInfoIUiListener);
    }

    /**
     * 开启qq获取用户信息监听
     */
    public class UserInfoIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            if (o != null) {
                // Parses the profile JSON. When ret is 0, it links the account with type 2 and the
                // stored qqOpenId; gender "女" maps to "0", "男" to "1", and anything else stays
                // "2".
                UserQQBean mUserQQBean = gson.fromJson(o.toString(), UserQQBean.class);
                if (mUserQQBean.getRet() == 0) {
                    String qqSex = "2";
                    if (mUserQQBean.getGender().equals("女")) {
                        qqSex = "0";
                    }
                    if (mUserQQBean.getGender().equals("男")) {
                        qqSex = "1";
                    }

                    mPresenter.binding(LoginTool.getUserId(mContext), qqOpenId,
                            mUserQQBean.getNickname(), mUserQQBean.getFigureurl_qq_2(), 2, "", qqSex);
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

    /**
     * Routes results by request code: 2008 signature, 1004 cartoon avatar, 1050 camera photo, 1051
     * album pick, 1052 crop of the camera photo, 1053 clip of the album photo. The checks are
     * independent ifs, and every result, whatever its code, is also passed to Tencent at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2008 && resultCode == Activity.RESULT_OK) {
            refreshSignature();
        }

        if (requestCode == 1004) {
            initAvatar();
        }

        // Camera result. The photo is decoded scaled to the screen size, turned by the degree read
        // from the file, and inserted into the media store to get a content URI, which goes to the
        // crop activity. If storage permission is missing on API 23 and later, code 888 asks for
        // it and onRequestPermissionsResult repeats these steps.
        if (requestCode == 1050
                && resultCode == Activity.RESULT_OK) {

            // Frees the previous bitmap before a new one is decoded into the field.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // 先判断有没有权限 ，没有就在这里进行权限的申请
                    ActivityCompat.requestPermissions(UserCenterActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            888);
                } else {
                    // 已有存储权限，处理拍摄的照片
                    bitmap = ImageFactory.ratio(cameraUri.getPath(), Device.getDisplayMetrics(mContext).widthPixels,
                            Device.getDisplayMetrics(mContext).heightPixels);
                    if (bitmap != null) {
                        bitmap = ImageFactory.rotateBitmap(bitmap,
                                ImageFactory.getBitmapDegree(cameraUri.getPath()));
                        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                        cropImg(uri);
                    }
                }
            } else {
                bitmap = ImageFactory.ratio(cameraUri.getPath(), Device.getDisplayMetrics(mContext).widthPixels,
                        Device.getDisplayMetrics(mContext).heightPixels);
                if (bitmap != null) {
                    bitmap = ImageFactory.rotateBitmap(bitmap, ImageFactory.getBitmapDegree(cameraUri.getPath()));
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    cropImg(uri);
                }
            }
        }

        // Album result: the picked image URI is kept in myUri and passed to
        // CropImageUtil.clipPhoto, whose result comes back as 1053.
        if (requestCode == 1051 && data != null) {
            myUri = data.getData();
            CropImageUtil.clipPhoto(mContext, myUri, 1053);
        }
        // Crop result. It decodes the cropped file, caches it in ACache as "UserAvatar", marks the
        // avatar as type 1 with an empty cartoon id, and uploads it. The server's URL arrives
        // later as message 9037, and exceptions are only printed.
        if (requestCode == 1052
                && resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = BitmapUtil.decodeUriAsBitmap(mContext, cameraCropUri);
                ACache.get(mContext).put("UserAvatar", bitmap);
                mPersistent.putInt(mContext, "user_avatar_type", 1);

                mPersistent.put(mContext, "user_avatar_id", "");

                modifyUserInfoPresenter.modifyAvatar(LoginTool.getUserId(mContext), 1, null, bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Clip result: the same save and upload as 1052, but the bitmap is decoded from myUri, the
        // image picked in the album.
        if (requestCode == 1053 && resultCode == Activity.RESULT_OK && data != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }

            if (myUri != null) {
                bitmap = BitmapUtil.decodeUriAsBitmap(this, myUri);
                ACache.get(mContext).put("UserAvatar", bitmap);
                mPersistent.putInt(mContext, "user_avatar_type", 1);

                mPersistent.put(mContext, "user_avatar_id", "");

                modifyUserInfoPresenter.modifyAvatar(LoginTool.getUserId(mContext), 1, null, bitmap);

            }
        }

        // Runs for every request code, so the QQ SDK can deliver a login result to
        // mLoginIUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mLoginIUiListener);
    }

    /**
     * Continues whichever step asked for permission: 999 opens the camera, 888 processes the photo
     * already taken (the same steps as the 1050 result), and 777 opens the album. Only the first
     * grant result is checked, and a denial shows a toast and ends the flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takeCameraOnly();
            } else {
                Toast.makeText(UserCenterActivity.this, "授权失败!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 888) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bitmap = ImageFactory.ratio(cameraUri.getPath(), Device.getDisplayMetrics(mContext).widthPixels,
                        Device.getDisplayMetrics(mContext).heightPixels);
                if (bitmap != null) {
                    //旋转图片角度
                    bitmap = ImageFactory.rotateBitmap(bitmap, ImageFactory.getBitmapDegree(cameraUri.getPath()));
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                    cropImg(uri);
                }
            } else {
                Toast.makeText(UserCenterActivity.this, "授权失败!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 777) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImageUtil.openAlbum(mContext, 1051);
            } else {
                Toast.makeText(UserCenterActivity.this, "授权失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The first button only closes the dialog. The second logs out through LoginTool.setLogout
     * with the given context, shows a toast and closes this screen.
     */
    private void openExitDialog(final Context context) {
        final NormalDialog dialog = new NormalDialog(mContext);
        dialog.style(NormalDialog.STYLE_TWO)
                .bgColor(Color.parseColor("#F1F2F6"))
                .widthScale(0.7f)
                .titleBgColor(Color.parseColor("#F1F2F6"))
                .titleLineHeight(0)
                .title("退出确认")
                .titleTextColor(Color.parseColor("#323232"))
                .titleTextSize(16.0f)
                .contentTextSize(13.0f)
                .content("退出当前账号，将不能收藏文章，分享和评论不能获取积分等")
                .contentTextColor(Color.parseColor("#6f6f71"))
                .dividerColor(Color.parseColor("#DADADA")).btnNum(2)
                .btnText("取消", "确认退出")
                .btnTextColor(Color.parseColor("#A5CD1F"), Color.parseColor("#adadad"))
                .btnTextSize(16.0f)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit()).show();
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        LoginTool.setLogout(context);
                        Toast.makeText(UserCenterActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                        UserCenterActivity.this.finish();
                    }
                });
    }


    /**
     * 微信登录handler
     */
    private Handler wx_handler = new Handler() {
        // Messages with what 100 carry the WeChat authorization code in obj and start
        // requestWXAccessToken; 404 shows a failure toast, and other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    String code = msg.obj.toString();
                    requestWXAccessToken(code);
                    break;
                case 404:
                    Toast.makeText(UserCenterActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the Weibo authorization result. A valid token leads to a profile request for the
     * token's uid, answered by mListener; otherwise a toast appears, with the returned code
     * appended when there is one.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {

            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);

            if (mAccessToken.isSessionValid()) {
                mUsersAPI = new UsersAPI(mContext, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // The token stores the uid as a string, so it is parsed to long for UsersAPI.show.
                mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), mListener);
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
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext, "Auth exception : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(mContext, "取消授权", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Weibo profile reply: parsed into User and linked with type 3, the Weibo id, screen name and
     * profile image URL. Gender "m" becomes "1", "f" becomes "0", and "n" or anything else becomes
     * "2". A reply that does not parse is shown raw in a toast, and an empty one is ignored.
     */
    private RequestListener mListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);

                if (user != null) {
                    String sex = "2";
                    switch (user.gender) {
                        case "m":
                            sex = "1";
                            break;
                        case "f":
                            sex = "0";
                            break;
                        case "n":
                            sex = "2";
                            break;
                    }
                    mPresenter.binding(LoginTool.getUserId(mContext), user.id,
                            user.screen_name, user.profile_image_url, 3, "", sex);

                } else {
                    Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext, "失败！", Toast.LENGTH_SHORT).show();
            // The exception message is parsed into ErrorInfo, and its text is shown after the
            // generic failure toast.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(mContext, info.toString(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Receives replies from the three presenters. Most codes only show a toast. 9037 carries a
     * ModelResult whose UrlBean holds the uploaded avatar URL, which is stored as user_avatar_path
     * and shown by initAvatar. 9041 follows a binding call: it redraws the binding rows and shows
     * the message string from the message's Bundle. 9005 shows obj only when it has non-blank
     * text.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_LONG).show();
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9005:
                    if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString())) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 9034:
                    Toast.makeText(mContext, "昵称修改成功", Toast.LENGTH_SHORT).show();
                    break;
                case 9035:
                    Toast.makeText(mContext, "性别修改成功", Toast.LENGTH_SHORT).show();
                    break;
                case 9036:
                    Toast.makeText(mContext, "出生日期修改成功", Toast.LENGTH_SHORT).show();
                    break;
                case 9037:
                    ModelResult result = (ModelResult) msg.obj;
                    UrlBean urlBean = (UrlBean) result.getBean();
                    mPersistent.put(mContext, "user_avatar_path", urlBean.getUrl());
                    initAvatar();
                    break;
                case 9042:
                    Toast.makeText(mContext, "地址修改成功", Toast.LENGTH_SHORT).show();
                    break;

                case 9041:
                    refreshBinding();
                    Toast.makeText(mContext, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 修改头像的选择弹窗
     *
     */
    public class ModifyAvatarPopupWindows extends PopupWindow {
        /**
         * Anchor view passed to showAtLocation; the popup itself is placed at the bottom of the
         * screen.
         */
        private View parent;

        @SuppressWarnings("deprecation")
        public ModifyAvatarPopupWindows(Context context, View parent) {
            this.parent = parent;

            View view = View.inflate(context, R.layout.modifyavatar_popupwindows, null);

            // 设置宽度
            this.setWidth(LayoutParams.FILL_PARENT);
            // 设置高度
            this.setHeight(LayoutParams.WRAP_CONTENT);

            // 设置背景透明
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            // A background drawable, even a transparent one, lets the window be closed by a touch
            // outside or the back key, together with the focusable and outside-touchable flags set
            // next.
            this.setBackgroundDrawable(cd);

            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(view);

            this.update();

            TextView camera = (TextView) view.findViewById(R.id.camera);
            TextView album = (TextView) view.findViewById(R.id.album);
            TextView cartoon = (TextView) view.findViewById(R.id.cartoon);
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            // All four items go to the activity's onClick, which dismisses this popup before
            // acting.
            camera.setOnClickListener(UserCenterActivity.this);
            album.setOnClickListener(UserCenterActivity.this);
            cartoon.setOnClickListener(UserCenterActivity.this);
            cancel.setOnClickListener(UserCenterActivity.this);
        }

        public void showdialog() {
            // Shown along the bottom edge, centred horizontally, at the full width set in the
            // constructor.
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking starts here and ends in onPause, paired by mPageName.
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
