/*
 * Lets the user move channels between two grids and keeps the chosen set in
 * VanApplication.myChannel. onCreate copies the current choice into myList, draws it at once, and
 * asks ChannelPresenter for every channel; the 9049 reply fills moreList with the channels not
 * already chosen. A tap removes the channel at the tapped position from its list and appends it to
 * the other list. refreshView then redraws both grids from myList and moreList and writes myList
 * back to the shared field. The ChannelBean lists are the source of truth, and the adapters hold
 * only names derived from them.
 */
package com.peldato.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldato.app.VanApplication;
import com.peldato.app.R;
import com.peldato.bean.ChannelBean;
import com.peldato.presenter.ChannelPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel editor opened from NewsCenterFragment's more_channel (request 200). The upper grid holds
 * the user's channels (VanApplication.myChannel), the lower one the rest of allTagInfo; a tap moves
 * a channel to the other grid. VanApplication.myChannel follows every move, and on return the
 * fragment sends those ids to userTagInfo and rebuilds its tabs.
 */
public class ChannelActivity extends AppCompatActivity implements View.OnClickListener {

    private final String mPageName = "ChannelActivity";
    private Context mContext;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    private GridView myGrid;
    private GridView moreGrid;
    private ArrayAdapter<String> myAdapter;
    private ArrayAdapter<String> moreAdapter;
    /**
     * Kept in the same order as the upper grid, so position n of myAdapter is myList.get(n); the
     * click listeners rely on this.
     */
    private List<ChannelBean> myList = new ArrayList<>();
    private List<ChannelBean> moreList = new ArrayList<>();
    private ChannelPresenter mChannelPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("频道管理");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        // Copied rather than shared, so moves change only this activity's list until refreshView
        // publishes a new copy.
        myList.addAll(VanApplication.myChannel);
        myGrid = (GridView) findViewById(R.id.channel_my);
        moreGrid = (GridView) findViewById(R.id.channel_more);
        // Both adapters start empty and are filled only by refreshView.
        myAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        moreAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
        myGrid.setAdapter(myAdapter);
        moreGrid.setAdapter(moreAdapter);
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remove(position) returns the tapped channel, which is appended to the end of the
                // other list. For example, tapping the second item of [A, B, C] leaves [A, C]
                // above and puts B last below.
                moreList.add(myList.remove(position));
                refreshView();
            }
        });
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myList.add(moreList.remove(position));
                refreshView();
            }
        });
        // The first draw shows the chosen channels before the full list arrives; the lower grid
        // stays empty until then.
        refreshView();

        mChannelPresenter = new ChannelPresenter(mHandler);
        mChannelPresenter.getAllChannel();
    }

    /**
     * Redraws both grids and hands the chosen channels, in their order, to
     * VanApplication.myChannel.
     */
    private void refreshView() {
        myAdapter.clear();
        for (ChannelBean cb : myList) {
            myAdapter.add(cb.getName());
        }
        moreAdapter.clear();
        for (ChannelBean cb : moreList) {
            moreAdapter.add(cb.getName());
        }
        // A new list is made each time, so VanApplication.myChannel never shares this activity's
        // myList.
        VanApplication.myChannel = new ArrayList<>(myList);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9049:
                    ModelResult result = (ModelResult) msg.obj;
                    // The user may already have moved channels before this reply arrives. moreList
                    // is rebuilt from scratch, so only the current myList decides which channels
                    // appear below.
                    List<ChannelBean> all = result.getList();
                    // Every channel of allTagInfo that is not already chosen (matched by id).
                    moreList.clear();
                    for (ChannelBean cb : all) {
                        boolean mine = false;
                        for (ChannelBean my : myList) {
                            if (my.getId() == cb.getId()) {
                                mine = true;
                            }
                        }
                        if (!mine) {
                            moreList.add(cb);
                        }
                    }
                    refreshView();
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;
                case 9005:
                    // A toast appears only when obj has non-blank text.
                    if (msg.obj != null && StringUtils.isNotBlank(msg.obj.toString())) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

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
