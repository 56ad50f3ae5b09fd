/*
 * Two-page first-run guide. onCreate writes isFirstIn as false to cwlptPreferences right away,
 * then shows two pre-inflated layouts in a ViewPager. The button on the second page opens
 * LoginActivity and closes the guide. Because the flag is written before any page appears, leaving
 * the guide early still counts as having seen it. The adapter adds and removes the same two views
 * in place of inflating a new one per position.
 */
package com.zx.yiqianyiwlpt.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuidActivity extends BaseActivity implements
        View.OnClickListener {

    private ViewPager viewPager;

    private LayoutInflater inflater;
    private List<View> pages;
    private View firstPage, secondPage;
    private ImageView enterButton;

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        //记录已经不是第一次进入
        SharedPreferences.Editor editor = cwlptPreferences.edit();
        editor.putBoolean("isFirstIn", false);
        // commit writes synchronously, so the flag is stored before the pages are built.
        editor.commit();

        initViews();
        getLayoutInflater();
        inflater = LayoutInflater.from(this);
        // Inflated without a parent; the adapter attaches them to the pager later.
        firstPage = inflater.inflate(R.layout.activity_guide_first, null);
        secondPage = inflater.inflate(R.layout.activity_guide_second, null);
        // Only the second page has the enter button.
        enterButton = (ImageView) secondPage.findViewById(R.id.immeExperienceIV);
        pages = new ArrayList<View>();
        pages.add(firstPage);
        pages.add(secondPage);
        viewPager.setAdapter(new GuidPagerAdapter());
        viewPager.setOnPageChangeListener(new PageChangeListener());
        enterButton.setOnClickListener(this);
    }

    class GuidPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page from the pager itself, which is the container passed in.
            viewPager.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view doubles as the key object, which isViewFromObject compares by
            // identity.
            viewPager.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Every callback is empty, so page changes trigger nothing.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only enterButton uses this listener, so any click here leaves the guide for the login
        // page.
        startActivity(new Intent(GuidActivity.this, LoginActivity.class));
        finish();
    }
    
}
