/*
 * Builds a full-size ViewPager with a title strip over its bottom edge, fed by a list of
 * BannerBean through the inner adapter. setImageResources installs the list, the listener and a
 * fresh adapter, and arms a Runnable on a Handler that advances one page every CYCLE_DELAY ms and
 * re-posts itself. Attaching re-arms it and detaching cancels it. Page changes, manual or
 * automatic, update the title through select. The adapter asks the listener for each page's image
 * and forwards taps, so a listener must be set before pages are created.
 */
package com.peldato.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.bean.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: the banners' images in a pager that moves on by itself every few seconds,
 * with the current banner's title along the bottom. Loading an image and handling a tap are left
 * to the caller's ImageCycleViewListener.
 */
public class ImageCycleView extends FrameLayout {

    private static final long CYCLE_DELAY = 4000;

    private final ViewPager mViewPager;
    private final TextView mTitle;
    /**
     * Created on the constructing thread, normally the UI thread, so the cycle runs there and may
     * touch the pager.
     */
    private final Handler mHandler = new Handler();
    private List<BannerBean> mList = new ArrayList<>();
    private ImageCycleViewListener mListener;

    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            // Turning is skipped for zero or one banner, but the Runnable keeps re-posting itself.
            // The modulo wraps from the last page to the first: with 3 banners, page 2 goes to
            // (2+1)%3 = 0.
            if (mList.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mList.size(), true);
            }
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mTitle.setBackgroundColor(0x66000000);
        int pad = (int) (8 * density);
        mTitle.setPadding(pad, pad / 2, pad, pad / 2);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /**
     * Shows the given banners from the first one and (re)starts the cycle.
     */
    public void setImageResources(List<BannerBean> list, ImageCycleViewListener listener) {
        mList = list;
        mListener = listener;
        // A new adapter per list makes the pager rebuild all pages instead of reusing ones built
        // for the old list.
        mViewPager.setAdapter(new CyclePagerAdapter());
        mViewPager.setCurrentItem(0);
        // The title is set here as well as by the page listener, so the first banner's title shows
        // even without a page change event.
        select(0);
        // Removing first keeps a single pending cycle, so repeated calls don't speed up the turns.
        mHandler.removeCallbacks(mCycle);
        mHandler.postDelayed(mCycle, CYCLE_DELAY);
    }

    private void select(int position) {
        mTitle.setText(mList.get(position).getTitle());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Same removal before posting; a re-attached view with banners resumes cycling, an empty
        // one stays idle.
        mHandler.removeCallbacks(mCycle);
        if (mList.size() > 0) {
            mHandler.postDelayed(mCycle, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final BannerBean info = mList.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and info are captured per page, so each tap reports the banner that
                    // page was built for.
                    mListener.onImageClick(info, position, v);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mListener.displayImage(info.getImageUrl(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {

        /**
         * Loads imageURL into imageView.
         */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * A tap on the banner at postion.
         */
        void onImageClick(BannerBean info, int postion, View imageView);
    }
}
