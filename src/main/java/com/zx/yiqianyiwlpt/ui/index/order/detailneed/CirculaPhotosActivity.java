/*
 * Shows a swipeable set of images passed in through the launching intent. onCreate reads an
 * optional "title" and a string list "list" from the extras and copies the list into imageUrls. It
 * then sets the title bar and calls setupViewPager, which attaches a PhotoPagerAdapter only when
 * the list is non-empty. Each page is an ImageDetailFragment built from the whole list and its own
 * index. Clicking the view with id leftLL closes the activity.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailneed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * 分页展示图片的界面
 */
public class CirculaPhotosActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager                       viewPager;
    private int                             pageCount;
    private List<String>                    imageUrls;

    /**
     * With an empty imageUrls no adapter is attached, so pageCount stays 0 and the pager shows
     * nothing.
     */
    private void setupViewPager() {
        if (imageUrls.size() > 0) {

            // pageCount must be set before setAdapter, because the adapter's getCount reads this
            // field.
            pageCount = imageUrls.size();
            // A limit equal to the page count keeps every page's fragment alive once it is
            // created; with 3 images, a limit of 3 covers them all.
            viewPager.setOffscreenPageLimit(pageCount);
            FragmentManager fm = getSupportFragmentManager();
            PhotoPagerAdapter itemAdapter = new PhotoPagerAdapter(fm);
            //设置当前图片
            viewPager.setAdapter(itemAdapter);
            viewPager.setCurrentItem(0);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int page) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        // Any id other than leftLL is ignored.
        int id = view.getId();
        switch (id) {
            case R.id.leftLL: {
                CirculaPhotosActivity.this.finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circula_photo);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            imageUrls = new ArrayList<String>();
            Bundle bd = getIntent().getExtras();
            String title = "提货凭证";
            // Without extras the default title is kept and imageUrls stays empty.
            if (bd != null) {
                title = bd.getString("title", "提货凭证");
                List<String> list = bd.getStringArrayList("list");
                if (null != list && list.size() > 0) {
                    imageUrls.addAll(list);
                }
            }
            setupTitleBar(0, CirculaPhotosActivity.this, title, "", null);
            setupViewPager();
        }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class PhotoPagerAdapter extends FragmentPagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(final int i) {
            // Every page receives the full list, and the fragment picks its own URL by index i.
            return ImageDetailFragment.newInstance(imageUrls, i);
        }
    }
}
