/*
 * Hosts a forum web page in a WebView and connects its scripts to native login and avatar photo
 * upload. onCreate chooses the page address, and findViews loads it and exposes
 * JavaScriptinterface to page scripts as callAndroid. A page script calling login opens
 * LoginActivity under request 1002; on return, refreshWebView pushes the stored user id back into
 * the page through loginSet. A page script calling showView opens a bottom popup offering camera
 * (request 1050), album (request 1053) or cancel. Picked photos, including those held back by the
 * storage permission requests 888 and 777, are scaled, rotated and given to UploadPresenter, whose
 * message 9015 on mHandler sends the uploaded image address back to the page through showpic.
 */
package com.peldato.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldato.activity.menu.LoginActivity;
import com.peldato.app.R;
import com.peldato.bean.UrlBean;
import com.peldato.config.HttpServerConfig;
import com.peldato.presenter.UploadPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.Device;
import com.peldato.utils.ImageFactory;
import com.peldato.utils.LoginTool;
import com.peldato.utils.SharePersistent;
import com.peldato.utils.StringUtils;

import java.io.File;
import java.io.IOException;

public class ForumActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Page name sent to MobclickAgent in onResume and onPause, so each page start has an end with
     * the same name.
     */
    private final String mPageName = "ForumActivity";

    private WebView mWebView;
    private Context mContext;
    private MyWebViewClient mWebViewClient;

    /**
     * url is the first address loaded; userId is first taken from LoginTool and later replaced
     * from SharePersistent in refreshWebView.
     */
    private String url = "", userId = "";
    private String redirectUrl = "";
    private SharePersistent mPersistent;
    /**
     * Screen size in pixels, used as the bounds passed to ImageFactory.ratio when decoding a
     * photo.
     */
    private int width, height;

    /**
     * Camera output folder; cameraUri points to one fixed file inside it, so each capture
     * overwrites camera_temp.jpg.
     */
    private String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera";  // 拍照路径
    /**
     * Album file kept in a field so that, after the 777 permission request,
     * onRequestPermissionsResult can still decode it.
     */
    private File file = null;
    private Uri cameraUri;
    /**
     * Last decoded photo; it is recycled before each new camera or album result so only one bitmap
     * is held.
     */
    private Bitmap bitmap;

    private ModifyAvatarPopupWindows popupWindows;
    private UploadPresenter mUploadPresenter;

    /**
     * Set by the 9015 message and read by JavacallHtml.
     */
    private UrlBean urlBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        mContext = this;

        width = Device.getDisplayMetrics(mContext).widthPixels;
        height = Device.getDisplayMetrics(mContext).heightPixels;
        // The same URI is given to the camera as EXTRA_OUTPUT and read back through getPath in the
        // 1050 and 888 branches.
        cameraUri = Uri.fromFile(new File(path + "/camera_temp.jpg"));

        // mHandler is a field initializer, so it already exists when the presenter receives it
        // here.
        mUploadPresenter = new UploadPresenter(mContext, mHandler);
        mPersistent = SharePersistent.getInstance();
        userId = LoginTool.getUserId(mContext);
        Intent intent = getIntent();
        // If no usable url extra arrives, the forum address is used, with ?userid= added only for
        // a logged-in user; for example, user 42 gives forum?userid=42.
        if (intent != null)
            url = intent.getStringExtra("url");
        if (StringUtils.isBlank(url)) {
            if (LoginTool.isLogin(mContext))
                url = HttpServerConfig.forum + "?userid=" + userId;
            else
                url = HttpServerConfig.forum;
        }
        // Runs last because it loads url, which must be chosen first.
        findViews();
    }

    @SuppressLint("JavascriptInterface")
    private void findViews() {   // 找到相应的控件
        mWebView = (WebView) findViewById(R.id.webView);
        // Scripts must be enabled for callAndroid calls and for the injected javascript: URLs
        // below to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebViewClient = new MyWebViewClient();
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.loadUrl(url);
        this.mJavaScriptinterface = new JavaScriptinterface(mContext);
        // Page scripts reach the methods of this object under the name callAndroid.
        mWebView.addJavascriptInterface(mJavaScriptinterface, "callAndroid");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation loads in this same WebView; returning true tells WebView the app
            // has handled it, so links stay in this activity.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // On pages whose address contains match.jsp, the first loadUrl defines hideOther and
            // the second calls it to hide the first element with class actionbar; calling it
            // before defining it would do nothing.
            if (StringUtils.isNotBlank(url) && url.contains("match.jsp")) {
                String fun = "javascript:function hideOther() {var el = document.getElementsByClassName('actionbar')[0].style.display='none';}";
                view.loadUrl(fun);
                view.loadUrl("javascript:hideOther();");
            }
            super.onPageFinished(view, url);
        }
    }

    private JavaScriptinterface mJavaScriptinterface;  // js和android通信的 interface
    public class JavaScriptinterface {
        private Context mContext;

        public JavaScriptinterface(Context c) {
            this.mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void login(String url) {
            // Saves the address the page passes in, then starts login; the result returns to
            // onActivityResult under 1002.
            redirectUrl = url;
            Intent intent = new Intent(ForumActivity.this, LoginActivity.class);
            startActivityForResult(intent, 1002);
        }

        @JavascriptInterface
        public void showView() {   // 修改头像要用到
            // Bridge calls arrive on a background thread; the popup is built and shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow();
                }
            });
        }

        /**
         * Lets the page close this activity itself.
         */
        @JavascriptInterface
        public void finishActivity() {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For 1002, result codes 2006, 2005 and 2004 refresh only when LoginTool reports a login,
        // while RESULT_OK below refreshes without that check; resultCode holds one value, so at
        // most one branch runs.
        if (requestCode == 1002) {   // 登录页面返回
            if (2006 == resultCode && LoginTool.isLogin(mContext))
                refreshWebView();
            if (2005 == resultCode && LoginTool.isLogin(mContext))
                refreshWebView();
            if (2004 == resultCode && LoginTool.isLogin(mContext))
                refreshWebView();
        }
        if (requestCode == 1002 && resultCode == RESULT_OK)
            refreshWebView();

        // The camera has already written the photo to cameraUri, so data is not read here.
        if (requestCode == 1050 && resultCode == RESULT_OK) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            // On Android M and above, if write storage is not granted, request 888 is sent and
            // decoding continues in onRequestPermissionsResult; otherwise, and on older versions,
            // the photo is decoded at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 888);
                else {
                    // Decodes within the screen bounds, rotates by the degree getBitmapDegree
                    // reads from the same path, and uploads only when decoding gave a bitmap.
                    bitmap = ImageFactory.ratio(cameraUri.getPath(), width, height);
                    if (bitmap != null) {
                        bitmap = ImageFactory.rotateBitmap(bitmap, ImageFactory.getBitmapDegree(cameraUri.getPath()));
                        mUploadPresenter.uploadBitmap(bitmap);
                    }
                }
            } else {
                bitmap = ImageFactory.ratio(cameraUri.getPath(), width, height);
                if (bitmap != null) {
                    bitmap = ImageFactory.rotateBitmap(bitmap, ImageFactory.getBitmapDegree(cameraUri.getPath()));
                    mUploadPresenter.uploadBitmap(bitmap);
                }
            }

        }

        // An album result without data is ignored; a null getData leaves file null, so nothing is
        // decoded.
        if (requestCode == 1053 && resultCode == RESULT_OK && data != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            try {
                // Turns the picked media URI into a File; an IOException from here or from
                // decoding is only logged and nothing is uploaded.
                file = data.getData() != null ? ImageFactory.getFileFromMediaUri(mContext, data.getData()) : null;
                // With no picked file there is nothing to decode or upload.
                if (file != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 777);
                    else {
                        // Uses the Context overload of ratio with a file URI, unlike the path
                        // overload used for camera photos.
                        bitmap = ImageFactory.ratio(mContext, Uri.fromFile(file), width, height);
                        if (file != null && StringUtils.isNotBlank(file.getAbsolutePath())) {
                            int degree = ImageFactory.getBitmapDegree(file.getAbsolutePath());
                            bitmap = ImageFactory.rotateBitmap(bitmap, degree);
                        }
                        if (bitmap != null)
                            mUploadPresenter.uploadBitmap(bitmap);
                    }
                } else if (file != null) {
                    bitmap = ImageFactory.ratio(mContext, Uri.fromFile(file), width, height);
                    if (file != null && StringUtils.isNotBlank(file.getAbsolutePath())) {
                        int degree = ImageFactory.getBitmapDegree(file.getAbsolutePath());
                        bitmap = ImageFactory.rotateBitmap(bitmap, degree);
                    }
                    if (bitmap != null)
                        mUploadPresenter.uploadBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The base class always gets the result, after every branch here has run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void refreshWebView() {
        // Reads user_id from SharePersistent with an empty default; a blank id skips the script
        // call, and id 42 runs javascript:loginSet('42').
        userId = mPersistent.getString(mContext, "user_id", "");
        if (StringUtils.isNotBlank(userId))
            mWebView.loadUrl("javascript:loginSet('" + userId + "')");
    }

    // 监听返回键的影响
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key order: close the popup first, then go back in WebView history, and only then
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //监控/拦截/屏蔽返回键
            if (popupWindows != null && popupWindows.isShowing()) {
                popupWindows.dismiss();
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            // After finish the key still passes to the base class below.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each button closes the popup first; a missing camera permission sends request 999,
            // and the capture resumes in onRequestPermissionsResult.
            case R.id.upload_camera:  // 相机
                popupWindows.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if (checkCameraPermission != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 999);
                    else
                        takeCameraOnly();
                } else
                    takeCameraOnly();
                break;
            case R.id.upload_album:  // 相册
                popupWindows.dismiss();
                // The album needs no permission here; storage is checked only once a file comes
                // back under 1053.
                takeAlbum();
                break;
            case R.id.upload_cancel:   // 取消
                popupWindows.dismiss();
                break;
        }
    }

    public void showPopupWindow() {
        // The popup is built once, on first use, and reused afterwards.
        if (popupWindows == null)
            popupWindows = new ModifyAvatarPopupWindows(mContext);
        popupWindows.showdialog();
    }

    /**
     * Bottom popup with camera, album and cancel rows; their clicks go to ForumActivity.onClick
     * and are told apart by view id.
     */
    public class ModifyAvatarPopupWindows extends PopupWindow {

        public ModifyAvatarPopupWindows(Context context) {
            //创建视图
            View view = View.inflate(context, R.layout.update_photo_popupwindows, null);
            //设置宽度
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置高度
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置背景颜色
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            // The popup is focusable and closes on a touch outside it.
            setBackgroundDrawable(cd);
            //获取焦点 点击屏幕的时候popupwindow消失
            setFocusable(true);
            //让PopupWindow消失 设置触摸外面消失
            setOutsideTouchable(true);
            //设置布局
            setContentView(view);
            //刷新状态
            update();
            TextView upload_camera = (TextView) view.findViewById(R.id.upload_camera);
            TextView upload_album = (TextView) view.findViewById(R.id.upload_album);
            TextView upload_cancel = (TextView) view.findViewById(R.id.upload_cancel);

            upload_camera.setOnClickListener(ForumActivity.this);
            upload_album.setOnClickListener(ForumActivity.this);
            upload_cancel.setOnClickListener(ForumActivity.this);
        }

        public void showdialog() {
            // Anchored to the WebView's root view at the bottom centre, with no offset.
            showAtLocation(mWebView.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the popup from outliving the activity window.
        if (popupWindows != null)
            popupWindows.dismiss();
        super.onDestroy();
    }

    /**
     * 此处在handler消息拿到网络数据后处理webView
     */
    public void JavacallHtml() {
        // Needs urlBean set first, which the 9015 message does; for address x the page runs
        // javascript:showpic('x').
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:showpic('" + urlBean.getUrl() + "')");  // 加载js，传入上传后的图片地址
            }
        });
    }

    /**
     * Created on the main thread during construction, so messages from UploadPresenter are handled
     * on the UI thread; message codes other than 9015 are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9015: {
                    // msg.obj must be a ModelResult whose bean is a UrlBean, or the casts throw.
                    ModelResult result = (ModelResult) msg.obj;
                    urlBean = (UrlBean) result.getBean();
                    JavacallHtml();  // 加载js，更换文件路径
                }
                break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        // Routes the permission requests made here: 999 for the camera, 888 for storage after a
        // capture and 777 for storage after an album pick; each checks only the first result and
        // shows a toast when it is denied.
        if (requestCode == 999) {   // 相机权限
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED)
                takeCameraOnly();
            else
                Toast.makeText(this, "授权失败!", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 888) {  // 拍照后的存储权限
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                // Repeats the decode, rotate and upload steps of the 1050 branch now that storage
                // is granted.
                bitmap = ImageFactory.ratio(cameraUri.getPath(), width, height);
                if (bitmap != null) {
                    bitmap = ImageFactory.rotateBitmap(bitmap, ImageFactory.getBitmapDegree(cameraUri.getPath()));
                    mUploadPresenter.uploadBitmap(bitmap);
                }
            } else
                Toast.makeText(this, "授权失败!", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 777) {      // 相册选图后的存储权限
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Uses the file kept from the 1053 branch, which was non-null when 777 was
                    // requested.
                    bitmap = ImageFactory.ratio(mContext, Uri.fromFile(file), width, height);
                    if (file != null && StringUtils.isNotBlank(file.getAbsolutePath())) {
                            int degree = ImageFactory.getBitmapDegree(file.getAbsolutePath());
                            bitmap = ImageFactory.rotateBitmap(bitmap, degree);
                    }
                    if (bitmap != null)
                        mUploadPresenter.uploadBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(this, "授权失败!", Toast.LENGTH_SHORT).show();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, results);
    }

    private void takeCameraOnly() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra("return-data", false);
        // The full image is written to cameraUri, and onActivityResult reads it there under 1050;
        // the other extras are passed as they are.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        takePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        takePictureIntent.putExtra("noFaceDetection", true);
        startActivityForResult(takePictureIntent, 1050);
    }

    private void takeAlbum() {
        // Picks from external-storage images; the result returns under 1053.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 1053);
    }

}
