/*
 * Shows one news tab per channel in VanApplication.myChannel, with one NewsListFragment per tab in
 * a ViewPager bound to a TabLayout. onCreateView first draws tabs from the list already in memory.
 * It then loads the list cached under "my_channel", sends its ids to ChannelPresenter and waits on
 * mHandler. A 9050 answer replaces the shared list, redraws the tabs and writes the list back to
 * the cache. VanApplication.selectedChannelId is set on each page change and read on each redraw,
 * so the chosen channel survives rebuilds.
 */
package com.peldato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldato.activity.ChannelActivity;
import com.peldato.adapter.TabLayoutAdapter;
import com.peldato.app.R;
import com.peldato.app.VanApplication;
import com.peldato.bean.ChannelBean;
import com.peldato.presenter.ChannelPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.ACache;
import com.peldato.utils.JsonAPI;
import com.peldato.utils.LoginTool;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NewsCenterFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private final String mPageName = "NewsCenterFragment";
    private Context mContext;
    private View rootView;
    private ImageView circle;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private View moreChannel;

    private TabLayoutAdapter mTabLayoutAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    private ChannelPresenter mChannelPresenter;
    /**
     * Becomes true only after a 9050 answer has been written to the cache. Until then the
     * more-channel button does nothing.
     */
    private boolean click = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_center, null);
        // initData must run first so mContext and the presenter exist. refreshView then draws from
        // the in-memory list, and requestData's answer redraws later.
        initData();
        initView();
        refreshView();
        requestData();
        return rootView;
    }

    private void initData() {
        mContext = getContext();
        mChannelPresenter = new ChannelPresenter(mHandler);
    }

    private void requestData() {
        List<String> strList = new ArrayList<>();
        // A cached list that parses replaces VanApplication.myChannel before its ids are
        // collected, but the tabs are not redrawn until the answer arrives. A parse failure is
        // only logged, and the request is still sent.
        String str = ACache.get(mContext).getAsString("my_channel");
        if (StringUtils.isNotBlank(str)) {
            try {
                JSONArray jsonA = new JSONArray(str);
                VanApplication.myChannel = JsonAPI.jsonToList(ChannelBean.class, jsonA);
                if (VanApplication.myChannel != null && VanApplication.myChannel.size() > 0) {
                    for (ChannelBean ci : VanApplication.myChannel) {
                        strList.add(ci.getId() + "");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mChannelPresenter != null) {
            mChannelPresenter.getMyChannel(LoginTool.getUserId(mContext), strList);
        }
    }

    /**
     * Sends the same request as requestData, but takes the ids from the in-memory list and skips
     * the cache.
     */
    private void refreshData() {
        List<String> strList = new ArrayList<>();
        if (VanApplication.myChannel != null && VanApplication.myChannel.size() > 0) {
            for (ChannelBean ci : VanApplication.myChannel) {
                strList.add(ci.getId() + "");
            }
        }
        if (mChannelPresenter != null) {
            mChannelPresenter.getMyChannel(LoginTool.getUserId(mContext), strList);
        }
    }

    private void initView() {
        circle = (ImageView) rootView.findViewById(R.id.circle);
        circle.setOnClickListener(this);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(this);

        moreChannel = rootView.findViewById(R.id.more_channel);
        moreChannel.setOnClickListener(this);
    }

    private void refreshView() {
        // Both lists are rebuilt from myChannel in the same order, so tab index i matches channel
        // i, which onPageSelected relies on.
        titleList.clear();
        fragmentList.clear();
        for (ChannelBean cb : VanApplication.myChannel) {
            titleList.add(cb.getName());
            // Every rebuild creates a new NewsListFragment for each channel.
            NewsListFragment mNewsListFragment = NewsListFragment.getInstance(cb);
            fragmentList.add(mNewsListFragment);
        }
        if (mTabLayoutAdapter == null) {
            mTabLayoutAdapter = new TabLayoutAdapter(getChildFragmentManager(), fragmentList, titleList);
        } else {
            mTabLayoutAdapter.setData(fragmentList, titleList);
        }

        mViewPager.setAdapter(mTabLayoutAdapter);
        // More than four channels make the tabs scroll and centre. For example, 5 tabs scroll,
        // while 4 fill the width.
        if (fragmentList.size() > 4) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        // setupWithViewPager creates the tabs from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);

        // -1 selects the first tab. Otherwise the tab whose channel id equals selectedChannelId is selected.
        // If none matches, the pager keeps the page set by setAdapter. If several match, the last
        // one wins.
        if (VanApplication.selectedChannelId == -1) {
            mViewPager.setCurrentItem(0);
        } else {
            for (int i = 0; i < VanApplication.myChannel.size(); i++) {
                if (VanApplication.myChannel.get(i).getId() == VanApplication.selectedChannelId) {
                    mViewPager.setCurrentItem(i);
                }
            }
        }
        mTabLayoutAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle:
                Toast.makeText(mContext, "圈子正在建设中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.more_channel:
                if (click) {
                    Intent intent = new Intent(mContext, ChannelActivity.class);
                    // Request code 200 is matched in onActivityResult.
                    startActivityForResult(intent, 200);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any resultCode triggers a reload from the in-memory list.
        if (requestCode == 200) {
            refreshData();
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selection is stored as a channel id rather than a position, so a rebuild with
        // reordered channels reselects the same channel.
        VanApplication.selectedChannelId = VanApplication.myChannel.get(position).getId();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 9050 carries the channel list. 9002, 9004 and 9005 only show a toast, and 9005 takes its
     * text from msg.obj. Other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9005:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;
                case 9050:
                    ModelResult result = (ModelResult) msg.obj;
                    VanApplication.myChannel = result.getList();
                    // The tabs are redrawn before caching, so if listToJson throws, the new tabs
                    // stay shown while click keeps its old value.
                    refreshView();
                    try {
                        String str = JsonAPI.listToJson(VanApplication.myChannel);
                        ACache.get(mContext).put("my_channel", str);
                        click = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
