/*
 * Builds a tabbed screen of category groups. onCreate wires the toolbar and back button, then asks
 * CategoryPresenter for every group, with mHandler as the reply target. When the 9016 reply
 * arrives, refreshView turns each group into a tab title and a CategoryFragment, hands both lists
 * to one TabLayoutAdapter on the ViewPager, and the TabLayout mirrors that pager. The other
 * handled codes only raise toasts, and onResume and onPause bracket the page for MobclickAgent
 * analytics.
 */
package com.peldato.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldato.adapter.TabLayoutAdapter;
import com.peldato.app.R;
import com.peldato.bean.CategoryParentBean;
import com.peldato.fragment.CategoryFragment;
import com.peldato.presenter.CategoryPresenter;
import com.peldato.task.ModelResult;
import com.peldato.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All categories, opened from MainActivity's FAB (request 1000, on whose return MyCategoryFragment
 * reloads). The "category" action answers the category groups, each with its son categories and
 * their follow state; each group is a tab holding a CategoryFragment.
 */
public class CategoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Name under which MobclickAgent records this page; onResume and onPause pass the same string
     * so that each start is paired with an end.
     */
    private final String mPageName = "CategoryActivity";
    private Context mContext;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private ImageView back;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabLayoutAdapter mTabLayoutAdapter;
    /**
     * fragmentList and titleList are parallel lists: index i of each belongs to the same group,
     * and the adapter reads both by position.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private CategoryPresenter mCategoryPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("全部栏目");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // The presenter answers through mHandler; that field already exists here because field
        // initializers run before onCreate.
        mCategoryPresenter = new CategoryPresenter(mHandler);
        // No group id: every group is asked for.
        mCategoryPresenter.getCategory("");
    }

    private void refreshView(List<CategoryParentBean> list) {
        // Both lists are cleared so that a second reply replaces the tabs instead of adding
        // duplicates.
        fragmentList.clear();
        titleList.clear();
        for (CategoryParentBean cpb : list) {
            titleList.add(cpb.getName());
            fragmentList.add(CategoryFragment.newInstance(cpb));
        }
        // A fresh adapter is built on every reply rather than updating the previous one.
        mTabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mViewPager.setAdapter(mTabLayoutAdapter);
        // More than four groups make the tabs scroll, while four or fewer share the width; for
        // example, 3 groups give three fixed tabs and 6 give a scrollable strip.
        mTabLayout.setTabMode(fragmentList.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        // Called after setAdapter so the TabLayout builds its tabs from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what selects the outcome; codes not listed here are ignored.
            switch (msg.what) {
                case 9016:
                    // The groups arrive as a list inside the ModelResult.
                    ModelResult result = (ModelResult) msg.obj;
                    refreshView(result.getList());
                    break;
                case 9002:
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 9004:
                    Toast.makeText(mContext, "返回结果为空", Toast.LENGTH_SHORT).show();
                    break;
                case 9005:
                    // A toast appears only when obj has non-blank text; a null or blank obj shows
                    // nothing.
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
