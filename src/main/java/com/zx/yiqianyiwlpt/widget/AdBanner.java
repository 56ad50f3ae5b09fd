/*
 * Builds a looping image banner: a ViewPager whose adapter pads the URL list with a copy of the
 * last item at the front and the first at the end, plus one indicator dot per real image.
 * createBanner inflates the layout, starts a Timer and attaches the adapter and a touch listener.
 * The timer thread advances the shared currentPosition and posts it to handler, which moves the
 * pager. The page-change listener snaps the padding pages back to their real twins and recolours
 * the dots. Touching the pager stops the timer, and lifting or cancelling restarts it.
 */
package com.zx.yiqianyiwlpt.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdBanner {

    private Context context = null;
    private LayoutInflater inflater = null;
    private FrameLayout bannerLayout = null;
    private LinearLayout indicatorLayout = null;
    private ViewPager pager;
    /**
     * Pager position of the current page, written by the timer thread and by onPageSelected; real
     * items sit at positions 1 to n.
     */
    private int currentPosition = 0;
    private Timer timer = null;
    private AdPagerAdapter adapter = null;
    /**
     * pager is the ViewPager given to the constructor and serves only as the timer's lock object;
     * viewPager is the one inflated in createBanner and is the one that actually scrolls.
     */
    private ViewPager viewPager = null;

    private List<View> indicatorDots = null;
    /**
     * Image views the adapter currently holds, added in instantiateItem and removed in
     * destroyItem.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Runs on the looper of the thread that constructed the AdBanner, so the Timer thread
        // never moves the pager itself; the page jumps to msg.what and fades in from half opacity
        // over 2 s.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Animation animFade = new AlphaAnimation(0.5f, 1.0f);
            animFade.setDuration(2000);
            int message = msg.what;
            viewPager.setCurrentItem(message);
            viewPager.startAnimation(animFade);
        }
    };

    public AdBanner(Context context, ViewPager pager) {
        this.context = context;
        this.pager = pager;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds length dots, each 9 dp square with a 7 dp left gap, to indicatorLayout, which must
     * already be inflated; createBanner inflates it before building the adapter that calls this.
     */
    private void createIndicators(int length) {
        indicatorDots = new ArrayList<View>();
        for (int i = 0; i < length; i++) {
            View v = new View(context);
            int wh = AppUtil.dpToPx(9);
            v.setBackgroundResource(R.drawable.ad_dot_white);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, wh);
            params.leftMargin = AppUtil.dpToPx(7);
            v.setLayoutParams(params);
            indicatorDots.add(v);
            indicatorLayout.addView(v);
        }
    }

    @SuppressWarnings("unchecked")
    public FrameLayout createBanner(List<String> aList) {
        bannerLayout = (FrameLayout) inflater.inflate(R.layout.advertise_banner,
                null);
        indicatorLayout = (LinearLayout) bannerLayout
                .findViewById(R.id.adIndicatorLL);
        viewPager = (ViewPager) bannerLayout.findViewById(R.id.adVP);
        // The first tick comes 20 s later and reads adapter, so adapter is assigned below well
        // before the task needs it.
        startTimer();
        viewPager.setOffscreenPageLimit(4);
        adapter = new AdPagerAdapter(context, viewPager, aList);
        viewPager.setAdapter(adapter);
        // Position 1 is the first real image, since position 0 holds the copy of the last one.
        viewPager.setCurrentItem(1);
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            // Touch移动的距离上限
            private static final float mLimit = 25;
            // Touch延时的时间上限
            private static final long mDelay = 500;
            private float touchDownX, touchDownY;
            private long touchDownTime;

            @SuppressWarnings("rawtypes")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();
                int action = event.getAction();

                // Down time and position are kept in the listener's fields so ACTION_UP can
                // measure how long and how far the finger moved.
                if (action == MotionEvent.ACTION_DOWN) {
                    this.touchDownTime = System.currentTimeMillis();
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                }
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_MOVE) {
                    viewPager.clearAnimation();
                    // Auto-scroll pauses while the finger is down and restarts on ACTION_UP or
                    // ACTION_CANCEL.
                    stopTimer();
                    ViewGroup parent = (ViewGroup) view;
                    // The pager asks its ancestors not to intercept the gesture, so an enclosing
                    // scroller does not take the swipe.
                    parent.requestDisallowInterceptTouchEvent(true);

                    if (downP.x == curP.x && downP.y == curP.y) {
                        return false;
                    }
                }

                if (action == MotionEvent.ACTION_CANCEL) {
                    startTimer();
                }

                if (action == MotionEvent.ACTION_UP) {
                    startTimer();

                    // 获得延时的时间，触控距离
                    long delay = System.currentTimeMillis() - this.touchDownTime;
                    // Distances are absolute pixel offsets from the down point, so direction does
                    // not matter; a 300 ms press that drifted 10 px still passes the check below,
                    // while a 600 ms press does not.
                    float distanceX = Math.abs(event.getX() - this.touchDownX);
                    float distanceY = Math.abs(event.getY() - this.touchDownY);
                    // 当按住时间小于mDelay，触控轨迹小于mLimit时，检查当前页面的图片地址
                    if (delay < mDelay && distanceX < mLimit
                            && distanceY < mLimit) {
                        // 通过ViewPager获得Adapter对象
                        ViewPager pager = (ViewPager) view;
                        AdPagerAdapter adapter = (AdPagerAdapter) pager.getAdapter();
                        String item = (String) adapter.items.get(pager.getCurrentItem());

                        if (item == null) {
                            return false;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }

        });
        return bannerLayout;
    }

    class AdPagerAdapter extends PagerAdapter {
        private Context context;
        public List<String> items; // 页面
        public List<String> emptyItems;

        public AdPagerAdapter(Context context, final ViewPager pager,
                              List<String> aList) {
            this.context = context;
            // aList must be non-empty, because with size 0 aList.get(size - 1) throws. For URLs
            // [a, b, c], items becomes [c, a, b, c, a]: five pages for three dots.
            int size = aList.size();
            LogUtil.logDebug("AdPagerAdapter", "AdPagerAdapter list length: " + aList.size());
            items = new ArrayList<String>();
            // 将最后一个图片地址添加进来
            items.add(aList.get(size - 1));
            for (int i = 0; i < aList.size(); i++) {
                items.add(aList.get(i));
            }
            // 将第一个图片地址添加进来
            items.add(aList.get(0));
            emptyItems = new ArrayList<String>();
            // Called here so indicatorDots exists before any onPageSelected call indexes into it.
            createIndicators(size);


            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Dot index lit last time; starting at 0 means the first selection whitens dot 0
                // before lighting the new one.
                int lastIndex = 0;

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    int pages = getCount();
                    // With items [c, a, b, c, a], landing on 0 jumps without animation to 3 and
                    // landing on 4 jumps to 1, so the loop looks endless; the dot index is then
                    // currentPosition - 1, from 0 to n - 1.
                    if (arg0 == 0) {
                        currentPosition = pages - 2;
                        pager.setCurrentItem(currentPosition, false);
                    } else if (arg0 == pages - 1) {
                        currentPosition = 1;
                        pager.setCurrentItem(currentPosition, false);
                    } else {
                        currentPosition = arg0;
                    }
                    indicatorDots.get(lastIndex).setBackgroundResource(
                            R.drawable.ad_dot_white);
                    indicatorDots.get(currentPosition - 1).setBackgroundResource(
                            R.drawable.ad_dot_oranger);
                    lastIndex = currentPosition - 1;
                }
            });
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
            // Keeps imageViews in step with the pages the ViewPager still holds.
            imageViews.remove((ImageView) arg2);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(items.get(arg1));
            view.setTag(R.id.app_tag, items.get(arg1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            imageViews.add(view);
            // Picasso loads the URL asynchronously, and fit() sizes the image to the view's
            // measured bounds.
            Picasso.with(context).load(items.get(arg1)).fit().into(view);
            ((ViewPager) arg0).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public void stopTimer() {
        if (timer == null)
            return;
        // A cancelled Timer cannot schedule again, so the field is cleared for startTimer to build
        // a new one.
        timer.cancel();
        timer.purge();
        timer = null;
    }

    protected void startTimer() {
        if (timer == null)
            timer = new Timer();
        // Runs first after 20 s and then every 20 s. With five pages, a position of 3 becomes 4,
        // the handler shows page 4, and onPageSelected then resets currentPosition to 1.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (pager) {
                    currentPosition = (currentPosition + 1)
                            % adapter.getCount();
                    Message message = new Message();
                    message.what = currentPosition;
                    handler.sendMessage(message);
                }
            }
            // 每隔多久滑动一次广告条
        }, 20000, 20000);
    }
}
