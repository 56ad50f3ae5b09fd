/*
 * Hosts a two-page swipeable screen of quotation lists, with a tab header and a sliding underline
 * cursor under the selected tab. onCreate builds the title bar, wires the two tab labels to switch
 * pages, then fills the ViewPager with the two list fragments. Selecting a page, by swipe or by
 * tab click, recolors the tabs, slides the cursor from the old half of the tab row to the new
 * half, and asks the newly shown list to reload its first page. Cursor geometry is measured in
 * onWindowFocusChanged, once the layout has real widths, and kept in fields that onPageSelected
 * later reads.
 */
package com.zx.yiqianyiwlpt.ui.index.bid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.base.BaseFragment;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.ArrayList;

public class BidAndRobActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = BidAndRobActivity.class.getName();
    private ImageView cursor;
    private TextView leftTab;
    private TextView rightTab;
    private Animation cursorAnimation;
    /**
     * Index of the page the cursor currently sits under; it is the start point of the next slide
     * animation.
     */
    private int currentPosition;
    /**
     * Width in pixels of the cursor's parent row; each tab takes half of it.
     */
    private int tabWidth;
    private int underlineWidth;
    private int cursorOffset;

    private ViewPager viewPager;
    private Bundle arguments;
    private ArrayList<Fragment> fragments;

    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            updateTabColors(arg0);
            // Slides from the old tab's x to the new tab's x: with tabWidth 720, going from page 0
            // to page 1 animates from 0 to 360 pixels.
            cursorAnimation = new TranslateAnimation(tabWidth * currentPosition / 2, tabWidth * arg0
                    / 2, 0, 0);
            // Updated only after the animation is built, because the start x must use the previous
            // position.
            currentPosition = arg0;
            // fillAfter keeps the cursor at the end position instead of snapping back when the
            // animation finishes.
            cursorAnimation.setFillAfter(true);
            cursorAnimation.setDuration(300);
            cursor.startAnimation(cursorAnimation);

            // Both pages are BidListFragment subclasses, so the cast holds; the shown list
            // restarts from page 1 on every selection.
            BidListFragment fragment = (BidListFragment) fragments.get(currentPosition);
            fragment.loadFirstPage();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    class BidPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public BidPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass hands back the fragment the FragmentManager already holds for this
            // slot when there is one, for example after recreation, so writing it back keeps the
            // list pointing at the live instances that onPageSelected and onActivityResult call.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }
    }

    /**
     * Paints the selected tab in the emphasis red and the other in the normal text color;
     * positions other than 0 and 1 leave both unchanged.
     */
    private void updateTabColors(int selectedPosition) {
        switch (selectedPosition) {
            case 0:
                leftTab.setTextColor(AppUtil.getColorRes(R.color.theme_emphasis_red_color));
                rightTab.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
                break;
            case 1:
                leftTab.setTextColor(AppUtil.getColorRes(R.color.theme_text_color));
                rightTab.setTextColor(AppUtil.getColorRes(R.color.theme_emphasis_red_color));
                break;
            default:
                break;
        }
    }

    public void initTabs() {
        leftTab = (TextView) findViewById(R.id.leftGuideTV);
        rightTab = (TextView) findViewById(R.id.rightGuideTV);
        leftTab.setText(getString(R.string.transport_quotation));
        rightTab.setText(getString(R.string.my_quotation));

        cursor = (ImageView) findViewById(R.id.cursor);

        // A tab click only switches the pager page; the page-change listener does the recoloring,
        // animation and reload.
        leftTab.setOnClickListener(new TabClickListener(0));
        rightTab.setOnClickListener(new TabClickListener(1));
    }

    public void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps both pages alive, so neither list's view is torn down while
        // switching.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<Fragment>();
        TransportQuotationFragment transportQuotationFragment = new TransportQuotationFragment();
        transportQuotationFragment.setArguments(arguments);
        MyQuotationFragment myQuotationFragment = new MyQuotationFragment();

        fragments.add(transportQuotationFragment);
        fragments.add(myQuotationFragment);
        BidPagerAdapter adapter = new BidPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The listener is attached only on the next line, so the initial page gets no
        // onPageSelected; tab colors are set here instead, and the first list loads through its
        // own onResume.
        updateTabColors(0);
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
    }

    public class TabClickListener implements View.OnClickListener {
        private int position = 0;

        public TabClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logDebug(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Forwards the result to the fragment on the visible page before the activity's own
        // handling.
        BaseFragment fragment = (BaseFragment) fragments.get(viewPager.getCurrentItem());
        fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.leftLL) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_rob);
        String firstTabTitle = getString(R.string.bid_and_rob_title);
        String rightTitle = "";
        setupTitleBar(0, this, firstTabTitle, rightTitle, null);
        initTabs();
        initViewPager();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the geometry is recomputed each time the window regains
        // focus.
        if (hasFocus) {
            // The underline bitmap is decoded only to read its width.
            Bitmap cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_tab_underline);
            underlineWidth = cursorBitmap.getWidth();

            // set cursorImage's width dynamically
            LinearLayout cursorParent = (LinearLayout) cursor.getParent();
            tabWidth = cursorParent.getWidth();
            Matrix matrix = new Matrix();
            // Centers the underline within one tab: with a 720-pixel row and a 100-pixel
            // underline, the offset is (360 - 100) / 2 = 130.
            cursorOffset = (tabWidth / 2 - underlineWidth) / 2;
            matrix.postTranslate(cursorOffset, 0);
            cursor.setImageMatrix(matrix);
            ViewGroup.LayoutParams params = cursor.getLayoutParams();
            // The cursor view spans exactly one tab, so translating it by half the row moves the
            // centered underline under the other tab.
            params.width = tabWidth / 2;
            cursor.setLayoutParams(params);
        }
    }
}
