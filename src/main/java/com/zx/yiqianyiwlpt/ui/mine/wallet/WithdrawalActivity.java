/*
 * Hosts three pager pages: FreeFragment, FreeFragment2 and FreeWithdrawFragment at indexes 0, 1
 * and 2, each given the launching intent's extras as arguments. Tapping a tab header or changing
 * page sets queryType to "1", "2" or "3" for index 0, 1 or 2 and highlights that header in red,
 * while page changes also slide an underline cursor. The right text opens QueryActivity with
 * queryType; its result fills the shared filter fields, which go to the fragment matching
 * queryType. onWithdrawSuccess resets all three fragments.
 */
package com.zx.yiqianyiwlpt.ui.mine.wallet;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.mine.wallet.free.FreeFragment;
import com.zx.yiqianyiwlpt.ui.mine.wallet.free.FreeFragment2;
import com.zx.yiqianyiwlpt.ui.mine.wallet.free.FreeWithdrawFragment;
import com.zx.yiqianyiwlpt.widget.viewpager.NoScrollViewPager;

import java.util.ArrayList;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener,FreeWithdrawFragment.WithdrawCallback, FreeFragment.FreeRefreshListener,FreeFragment2.OnWithdrawListener {
    private TextView rightView;
    /**
     * Index the cursor currently sits under, used as the start point of the next slide animation.
     */
    private int currentIndex;     //当前页签
    private Animation cursorAnimation;    //滑条动画
    private int cursorWidth;//动画图片的宽度
    /**
     * Width of the cursor's parent layout, not the screen; it is 0 until the window first gains
     * focus, so earlier slides move by 0.
     */
    private int screenWidth;//页签栏宽度
    /**
     * Left inset that centers the cursor image inside the first third of the tab bar.
     */
    private int cursorOffset;
    private ImageView cursor;
    private TextView guideText1, guideText2, guideText3;
    private RelativeLayout guide1Layout, guide2Layout, guide3Layout;

    private FreeFragment totalFragment;
    private FreeFragment2 logisticsFragment;
    private FreeWithdrawFragment lineFragment;
    private NoScrollViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Intent extras, possibly null, given as arguments to all three fragments.
     */
    private Bundle bundle;
    /**
     * When true, each focus gain slides the cursor to tab 1.
     */
    private boolean changeAnim = false;
    /**
     * Starts as "1" to match the pager's first item; QueryActivity gets it as the "type" extra,
     * and queryCurrentTab uses it to pick a fragment.
     */
    private String queryType = "1";
    //筛选条件
    private String startDate,endDate,lineName,logisticsCompany;



    public void initViews() {
        guideText1 = (TextView)findViewById(R.id.tv_guid1);
        guideText2 = (TextView)findViewById(R.id.tv_guid2);
        guideText3 = (TextView)findViewById(R.id.tv_guid3);
        guide1Layout = (RelativeLayout)findViewById(R.id.rl_guid1);
        guide2Layout = (RelativeLayout)findViewById(R.id.rl_guid2);
        guide3Layout = (RelativeLayout)findViewById(R.id.rl_guid3);
        rightView = (TextView) findViewById(R.id.rightTV);
        cursor = (ImageView)findViewById(R.id.cursor);

        // Indexes 0, 1 and 2 must match the page order built in initViewPager.
        guide1Layout.setOnClickListener(new TabClickListener(0));
        guide2Layout.setOnClickListener(new TabClickListener(1));
        guide3Layout.setOnClickListener(new TabClickListener(2));

        rightView.setOnClickListener(this);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText("查询");

    }

    /**
     * All three fragments are refreshed, whichever tab is showing.
     */
    @Override
    public void onWithdrawSuccess() {
        totalFragment.resetPage();
        logisticsFragment.reload();
        lineFragment.resetList();
    }

    /**
     * The filter fields are shared by all tabs, so a value set for one tab is still passed to
     * another; an unknown queryType does nothing.
     */
    public void queryCurrentTab(){
        if("1".equals(queryType)){
            totalFragment.applyQuery(startDate,endDate,lineName,logisticsCompany);
        }else if("2".equals(queryType)){
            logisticsFragment.applyFilter(startDate,endDate,lineName,logisticsCompany);
        }else if("3".equals(queryType)){
            lineFragment.setFilter(startDate,endDate,lineName,logisticsCompany);
        }
    }

    public void initViewPager() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 3 covers both non-current pages, so paging does not destroy
        // any fragment's view.
        viewPager.setOffscreenPageLimit(3);//设置缓存页面的个数
        fragments = new ArrayList<>();
        totalFragment = new FreeFragment();
        totalFragment.setArguments(bundle);
        logisticsFragment = new FreeFragment2();
        logisticsFragment.setArguments(bundle);
        lineFragment = new FreeWithdrawFragment();
        lineFragment.setArguments(bundle);
        fragments.add(totalFragment);
        fragments.add(logisticsFragment);
        fragments.add(lineFragment);
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so the initial selection does not run
        // onPageSelected; queryType's default already matches page 0.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the QueryActivity launch in onClick. For type "2" only
        // logisticsCompany is replaced and the date and line fields keep earlier values, while
        // types "1" and "3" replace all four. Any other queryType changes no field but still calls
        // queryCurrentTab.
        if(requestCode == 1 && resultCode == RESULT_OK){
            if(!"1".equals(queryType)){
                if("2".equals(queryType)){
                    logisticsCompany = data.getStringExtra("logisticsCompany");
                }else if("3".equals(queryType)){
                    startDate = data.getStringExtra("selectedSText");
                    endDate = data.getStringExtra("selectedEText");
                    lineName = data.getStringExtra("lineName");
                    logisticsCompany = data.getStringExtra("logisticsCompany");
                }
            }else{
                startDate = data.getStringExtra("selectedSText");
                endDate = data.getStringExtra("selectedEText");
                lineName = data.getStringExtra("lineName");
                logisticsCompany = data.getStringExtra("logisticsCompany");
            }

            queryCurrentTab();
        }
        super.onActivityResult(requestCode,resultCode,data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftLL:
                finish();
                break;
            case R.id.rightTV:
                Intent intent = new Intent(this, QueryActivity.class);
                // Sends the current queryType as "type"; the result comes back to onActivityResult
                // under request code 1.
                intent.putExtra("type",queryType);
                startActivityForResult(intent, 1);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        setupTitleBar(0, this, "提现申请", "", null);
        // bundle must be read before initViewPager hands it to the fragments.
        bundle = getIntent().getExtras();
        initViews();
        initViewPager();
    }

    /**
     * Layout widths are known only after the views are drawn, so cursor geometry is computed here,
     * and again on every focus gain. Example: a 1080 px tab bar and a 120 px underline give thirds
     * of 360 and a cursorOffset of (360 - 120) / 2 = 120.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.map_tab_underline).getWidth();
            LinearLayout tabLay = (LinearLayout)cursor.getParent();
            screenWidth = tabLay.getWidth();
            Matrix matrix = new Matrix();
            cursorOffset = ((screenWidth/3)-cursorWidth)/2;
            matrix.postTranslate(cursorOffset, 0);
            cursor.setImageMatrix(matrix);
            if(changeAnim){
                //页签滑条移到第二个页签
                int newIndex = 1;
                // Slides from the current third to the second: from index 0 on a 1080 px bar, that
                // is 0 to 360 px.
                cursorAnimation = new TranslateAnimation(currentIndex * screenWidth / 3,
                        newIndex * screenWidth / 3, 0, 0);
                currentIndex = newIndex;
                cursorAnimation.setFillAfter(true);
                cursorAnimation.setDuration(300);
                cursor.startAnimation(cursorAnimation);
            }
        }

    }

    /**
     * Serves pages from the prebuilt list, so getItem returns the same instances the activity
     * holds and calls directly.
     */
    class FragmentListAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return this.fragments.get(arg0);
        }
    }

    /**
     * onPageSelected animates and highlights exactly as TabClickListener does, so swiping and
     * tapping leave the same queryType and colors.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int arg0) {
            // Moves from the old third to the new one; for example, 0 to 2 on a 1080 px bar goes
            // from 0 to 720 px, and setFillAfter keeps the cursor where it lands.
            cursorAnimation = new TranslateAnimation(currentIndex * screenWidth / 3, arg0 * screenWidth / 3, 0, 0);
            currentIndex = arg0;
            cursorAnimation.setFillAfter(true);
            cursorAnimation.setDuration(300);
            cursor.startAnimation(cursorAnimation);
            if (arg0 == 0){
                queryType = "1";
                guideText1.setTextColor(getResources().getColor(R.color.theme_emphasis_red_color));
                guideText2.setTextColor(getResources().getColor(R.color.theme_text_color));
                guideText3.setTextColor(getResources().getColor(R.color.theme_text_color));
            }else if(arg0 == 1){
                queryType = "2";
                guideText1.setTextColor(getResources().getColor(R.color.theme_text_color));
                guideText2.setTextColor(getResources().getColor(R.color.theme_emphasis_red_color));
                guideText3.setTextColor(getResources().getColor(R.color.theme_text_color));
            }else if(arg0 == 2){
                queryType = "3";
                guideText1.setTextColor(getResources().getColor(R.color.theme_text_color));
                guideText2.setTextColor(getResources().getColor(R.color.theme_text_color));
                guideText3.setTextColor(getResources().getColor(R.color.theme_emphasis_red_color));
            }
        }
    }

    /**
     * Sets queryType and header colors itself before switching page. The pager reports
     * onPageSelected only when the page actually changes, so tapping the current tab moves
     * nothing.
     */
    public class TabClickListener implements View.OnClickListener{
        private int position = 0;
        public TabClickListener(int i){
            position = i;
        }
        @Override
        public void onClick(View v) {
            if(position == 0){
                queryType = "1";
                guideText1.setTextColor(getResources().getColor(R.color.theme_emphasis_red_color));
                guideText2.setTextColor(getResources().getColor(R.color.theme_text_color));
                guideText3.setTextColor(getResources().getColor(R.color.theme_text_color));
            }else if(position == 1){
                queryType = "2";
                guideText1.setTextColor(getResources().getColor(R.color.theme_text_color));
                guideText2.setTextColor(getResources().getColor(R.color.theme_emphasis_red_color));
                guideText3.setTextColor(getResources().getColor(R.color.theme_text_color));
            }else if(position == 2){
                queryType = "3";
                guideText1.setTextColor(getResources().getColor(R.color.theme_text_color));
                guideText2.setTextColor(getResources().getColor(R.color.theme_text_color));
                guideText3.setTextColor(getResources().getColor(R.color.theme_emphasis_red_color));
            }
            viewPager.setCurrentItem(position);
        }
    }
}
