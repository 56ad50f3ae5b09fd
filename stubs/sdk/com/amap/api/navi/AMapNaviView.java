/*
 * Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviView): a plain view in place of
 * the served jar's native navigation map. It takes the lifecycle calls the real view needs, shows
 * the route the engine planned (points and length) and the guidance state as text, and has an exit
 * button that reports onNaviCancel, like the real view's.
 */
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;
import java.util.Locale;

/**
 * Shows the planned route only as text (start, end, length, plate, strategy and tilt), where the
 * real AMap navigation view draws a navigation map with turn-by-turn guidance.
 */
public class AMapNaviView extends FrameLayout {
    private TextView routeText;
    private AMapNaviViewListener viewListener;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private AMapNavi navi;

    private final AMapNaviListener engineListener = new AMapNaviListener() {
        @Override
        public void onInitNaviSuccess() {
        }

        @Override
        public void onCalculateRouteSuccess(int[] ids) {
            showRoute("路线已规划");
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            routeText.setText("路线规划失败（" + errorCode + "）");
        }

        @Override
        public void onStartNavi(int naviType) {
            showRoute(naviType == 2 ? "模拟导航中" : "导航中");
        }
    };

    public AMapNaviView(Context context) {
        super(context);
        init(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.rgb(242, 239, 233));
        routeText = new TextView(context);
        routeText.setTextColor(Color.DKGRAY);
        routeText.setPadding(24, 24, 24, 24);
        addView(routeText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP));
        TextView exitButton = new TextView(context);
        exitButton.setText("退出导航");
        exitButton.setTextColor(Color.WHITE);
        exitButton.setBackgroundColor(Color.rgb(51, 51, 51));
        exitButton.setPadding(32, 20, 32, 20);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onNaviCancel();
                }
            }
        });
        addView(exitButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
    }

    private void showRoute(String state) {
        List<NaviLatLng> points = navi.getRoutePoints();
        StringBuilder text = new StringBuilder(state);
        if (points.size() >= 2) {
            NaviLatLng start = points.get(0);
            NaviLatLng end = points.get(points.size() - 1);
            text.append(String.format(Locale.CHINA, "\n起点 %.6f, %.6f\n终点 %.6f, %.6f\n全程 %.1f 公里",
                    start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(),
                    navi.getRouteLength() / 1000.0));
        }
        if (navi.getCarInfo() != null && navi.getCarInfo().getCarNumber() != null) {
            text.append("\n车辆 ").append(navi.getCarInfo().getCarNumber());
        }
        text.append("\n策略 ").append(navi.getStrategy()).append("，视角 ").append(viewOptions.getTilt()).append("°");
        routeText.setText(text);
    }

    /** Connects the view to the engine and reports onNaviViewLoaded once it is laid out. */
    public void onCreate(Bundle savedInstanceState) {
        navi = AMapNavi.getInstance(getContext());
        navi.addAMapNaviListener(engineListener);
        post(new Runnable() {
            @Override
            public void run() {
                if (viewListener != null) {
                    viewListener.onNaviViewLoaded();
                }
            }
        });
    }

    /**
     * The bodies of onResume, onPause and onSaveInstanceState are empty in this stub, and onCreate
     * ignores its bundle, while the real view uses these lifecycle calls to pause, resume and save
     * its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (navi != null) {
            navi.removeAMapNaviListener(engineListener);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.viewListener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        if (options != null) {
            this.viewOptions = options;
        }
    }
}
