/*
 * Shows three prize tiers, a rule button and a one-time trial button, and launches the football
 * game with the chosen tier. onCreate sends two OkHttp requests. getData fetches the tiers into
 * list and posts refreshUI to the main thread. getActive fetches a number that shows or hides the
 * trial button. The callbacks write list and showactivity on OkHttp threads and hand UI work to
 * mHandler. Clicks read list on the main thread, and every tier click stays ignored until a good
 * answer has filled it.
 */
package com.peldato.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.AdviceBean;
import com.peldato.config.HttpServerConfig;
import com.peldato.bean.PriceActBean;
import com.peldato.bean.PrizeBean;
import com.peldato.dialog.RuleDialog;
import com.peldato.utils.JsonAPI;
import com.peldato.utils.Log;
import com.peldato.utils.SharePersistent;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TabActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private LinearLayout qiuyi;
    private LinearLayout zuqiu;
    private LinearLayout yinxiang;
    /**
     * Tiers from the promotion answer, at indices 0, 1 and 2 for the three tier layouts and price
     * views; null until an answer with at least three entries arrives, which onClick checks before
     * reading it.
     */
    private ArrayList<PrizeBean> list;
    private ArrayList<AdviceBean> adlist;

    private ImageView price_1;
    private ImageView price_2;
    private ImageView price_3;
    private TextView price_7;
    private TextView price_8;
    private TextView price_9;
    private String imgurl;
    private ImageButton mBtnRule;
    private PriceActBean priceActBean;
    /**
     * Built with the activity on the main thread, so runnables posted from OkHttp callbacks run
     * where views may be touched.
     */
    private Handler mHandler = new Handler();
    private ImageView act_click;
    private SharePersistent mSharePersistent;
    /**
     * Written on the callback thread before the post that reads it; 1 shows the trial button and
     * any other number hides it.
     */
    private int showactivity;
    /**
     * Each request method replaces this with a new client, and each call keeps the client that
     * made it.
     */
    private OkHttpClient mHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        mContext = this;
        mSharePersistent = SharePersistent.getInstance();
        // Views must be found before the requests go out, since their callbacks end up touching
        // price_1..3, price_7..9 and act_click.
        initView();
        getData();
        getActive();

    }

    private void initView() {
        qiuyi = (LinearLayout) findViewById(R.id.ll_qiuyi);
        zuqiu = (LinearLayout) findViewById(R.id.ll_zuqiu);
        yinxiang = (LinearLayout) findViewById(R.id.ll_yinxiang);
        price_1 = (ImageView) findViewById(R.id.price_1);
        price_2 = (ImageView) findViewById(R.id.price_2);
        price_3 = (ImageView) findViewById(R.id.price_3);
        price_7 = (TextView) findViewById(R.id.price_7);
        price_8 = (TextView) findViewById(R.id.price_8);
        price_9 = (TextView) findViewById(R.id.price_9);
        mBtnRule = (ImageButton) findViewById(R.id.tab_rule);
        act_click = (ImageView) findViewById(R.id.act_click);
        qiuyi.setOnClickListener(this);
        zuqiu.setOnClickListener(this);
        yinxiang.setOnClickListener(this);
        mBtnRule.setOnClickListener(this);
        act_click.setOnClickListener(this);
        // The trial button starts visible and stays so when getActive fails or gets a non-numeric
        // body; only a numeric answer other than 1 hides it.
        act_click.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Tiers and the trial play a tier, so they wait until the promotion answer has brought them.
        if (list == null && v.getId() != R.id.tab_rule) {
            return;
        }
        // One intent and bundle serve every case; the trial case captures both in its dialog
        // listener and fills them only when the button is pressed.
        Intent intent = new Intent(mContext, FootBallGameActivity.class);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_qiuyi:
                // Status 0 marks a normal play, as opposed to 1 for the trial below.
                bundle.putSerializable("type", list.get(0));
                bundle.putInt("status", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_zuqiu:
                bundle.putSerializable("type", list.get(1));
                bundle.putInt("status", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_yinxiang:
                bundle.putSerializable("type", list.get(2));
                bundle.putInt("status", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tab_rule:
                // The rule dialog needs no tier data, which is why the guard above lets this id
                // through while list is still null.
                RuleDialog dialog = new RuleDialog(mContext);
                dialog.show();
                break;
            case R.id.act_click:
                //是否第一次体验
                if (mSharePersistent.getBoolean(mContext, "gametryfirst", true)) {
                    final NormalDialog dia = new NormalDialog(mContext);
                    dia.bgColor(Color.parseColor("#F1F2F6"))//
                            .widthScale(0.76f)
                            .isTitleShow(true)
                            .titleBgColor(Color.parseColor("#F1F2F6"))
                            .titleLineHeight(0)
                            .title("温馨提示")
                            .titleTextSize(16)
                            .titleTextColor(Color.parseColor("#323232"))
                            .contentTextSize(13)
                            .contentTextColor(Color.parseColor("#6f6f71"))
                            .content("0元试一把也有机会获得世界杯吉祥物哦！抓住这次绝佳机会吧！\n注：0元“试一把”每个用户仅可体验一次。")//
                            .dividerColor(Color.parseColor("#DADADA"))
                            .btnNum(1)
                            .btnText("确定")//
                            .btnTextColor(Color.parseColor("#A5CD1F"))//
                            .btnTextSize(16)//
                            .showAnim(new ZoomInEnter())//
                            .dismissAnim(new ZoomOutExit())
                            .show();
                    // Confirming records the trial as used before starting the game with tier 0
                    // and status 1, so a second tap only shows the toast.
                    dia.setOnBtnClickL(new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dia.dismiss();
                            mSharePersistent.putBoolean(mContext, "gametryfirst", false);
                            bundle.putSerializable("type", list.get(0));
                            bundle.putInt("status", 1);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(mContext, "对不起，您已体验过该活动。调整脚法，开始射门赢奖吧！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    public void getActive() {
        // The answer is a plain number in the body; no form data is sent, as the request is a GET.
        String url = "http://" + HttpServerConfig.host + "/football/ifActive";
        mHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read on the OkHttp thread, and only the parsed number crosses to the
                // main thread.
                String status = response.body().string();
                // An error page or any other body that is not a number leaves the trial button as it is.
                try {
                    showactivity = Integer.parseInt(status);
                } catch (NumberFormatException e) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showactivity == 1) {
                            act_click.setVisibility(View.VISIBLE);
                        } else {
                            act_click.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes the first advert's image url into imgurl; a failed call, a bad status or an empty list
     * leaves imgurl as it was.
     */
    public void getAd() {
        String url = "http://" + HttpServerConfig.host + "/football/getFootballAdvert";
        mHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed even when the answer
                // is then ignored.
                String s = response.body().string();
                if (!response.isSuccessful()) {
                    return;
                }
                adlist = JsonAPI.jsonToArrayList(s, AdviceBean.class);
                if (adlist.isEmpty()) {
                    return;
                }
                AdviceBean abean = adlist.get(0);
                Log.log("error", abean.getA_imgurl());
                imgurl = abean.getA_imgurl();
                // The posted runnable does nothing, so imgurl is only stored, not shown.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }


    /**
     * POSTs an empty form to the promotion endpoint; failures are dropped, so the tiers stay unset
     * and tier clicks stay ignored.
     */
    public void getData() {
        String url = "http://" + HttpServerConfig.host + "/football/getFootballPromotion/";
        mHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                // Only a good answer with all three tiers is taken; otherwise the tiers stay unset.
                ArrayList<PrizeBean> prizes = response.isSuccessful() ? JsonAPI.jsonToArrayList(s, PrizeBean.class) : null;
                if (prizes == null || prizes.size() < 3) {
                    return;
                }
                // Assigned before the post, so by the time refreshUI runs, list holds at least
                // three entries.
                list = prizes;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshUI();
                    }
                });
            }
        });
    }

    /**
     * Puts tier 0, 1 and 2 into price_1..3 and price_7..9; for example, a tier with price 2 shows
     * "资费:2元/次". Glide takes the application context, so the loads follow the app's lifecycle
     * rather than this screen's.
     */
    private void refreshUI() {
        Glide.with(VanApplication.getApplication().getApplicationContext())
                .load(list.get(0).getP_imgurl())
                .centerCrop()
                .into(price_1);
        Glide.with(VanApplication.getApplication().getApplicationContext())
                .load(list.get(1).getP_imgurl())
                .centerCrop()
                .into(price_2);
        Glide.with(VanApplication.getApplication().getApplicationContext())
                .load(list.get(2).getP_imgurl())
                .centerCrop()
                .into(price_3);
        price_7.setText("资费:" + list.get(0).getP_price() + "元/次");
        price_8.setText("资费:" + list.get(1).getP_price() + "元/次");
        price_9.setText("资费:" + list.get(2).getP_price() + "元/次");
    }
}
