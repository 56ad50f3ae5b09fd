/*
 * Common base for the app's activities. It keeps a static list of live instances, tracks the one
 * currently resumed, opens two shared-preference files and offers chainable title-bar helpers.
 * Each instance joins the list in onCreate and leaves it in onDestroy. The title-bar helpers use
 * the view that setContentView finds, so subclasses must call setContentView before using any of
 * them.
 */
package com.zx.yiqianyiwlpt.ui.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.cache.AppDataManager;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Regard this activity as foreground activity when this activity is onResumed.
     */
    private static BaseActivity foregroundActivity;
    /**
     * Static and reassigned by every onCreate, so it holds the instance fetched for the most
     * recently created activity.
     */
    public static AppDataManager appDataManager;
    /**
     * Collect all activities.
     */
    private static final List<BaseActivity> activityStack = new LinkedList<BaseActivity>();

    /**
     * The TitleBar of activity.
     */
    private View titleBar;
    /**
     * Both preference handles are static and are reopened with MODE_MULTI_PROCESS in each
     * onCreate.
     */
    public static SharedPreferences cwlptPreferences;
    public static SharedPreferences carOrGoodsPreferences;
    private TextView rightTextView;

    /**
     * Close all activities with specified type.
     * 关闭指定类的所有Activity
     *
     * @param cls the type of activitys
     */
    public static void finishActivitiesByClass(Class cls) {
        // Iterates a snapshot taken under the lock, so additions and removals made by onCreate and
        // onDestroy cannot disturb the loop. Class names must match exactly, so subclasses of cls
        // keep running.
        List<BaseActivity> copy;
        synchronized (activityStack) {
            copy = new ArrayList<BaseActivity>(activityStack);
        }
        for (BaseActivity activity : copy) {
            if (activity != null && activity.getClass().getName().equals(cls.getName())) {
                activity.finish();
            }
        }
    }

    protected BaseActivity setLeftButton(int imgResId, View.OnClickListener onClickListener) {
        ImageView lefButton = (ImageView) titleBar.findViewById(R.id.leftLL);
        lefButton.setOnClickListener(onClickListener);
        // -1 hides the button, but its listener is still attached.
        if (imgResId == -1) {
            lefButton.setVisibility(View.GONE);
        } else {
            lefButton.setImageResource(imgResId);
        }
        return this;
    }

    protected BaseActivity setupTitleBar(int imgResId, View.OnClickListener onLeftButtonListener,
                                         String title, String rightStr, View.OnClickListener onRightButtonListener) {
        // 0 selects the default back icon. The chain sets the left button, then the title and the
        // right button, and finally makes the bar visible.
        if (imgResId == 0) {
            imgResId = R.drawable.head_icon_back;
        }
        return setLeftButton(imgResId, onLeftButtonListener)
                .setTitleText(title)
                .setRightButton(rightStr, onRightButtonListener)
                .showTitleBar();
    }

    protected BaseActivity setRightButton(String s, View.OnClickListener onClickListener) {
        rightTextView = (TextView) titleBar.findViewById(R.id.rightTV);
        rightTextView.setOnClickListener(onClickListener);
        rightTextView.setText(s);
        // A blank label keeps whatever visibility the layout gave the view, but it still receives
        // the text and the listener.
        if (!StringUtil.isBlank(s)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setOnClickListener(onClickListener);
        }
        return this;
    }

    protected BaseActivity showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        return this;
    }

    protected BaseActivity setTitleText(String s) {
        TextView textView = (TextView) titleBar.findViewById(R.id.title);
        // The title is parsed as HTML, so markup in s is rendered and entities are decoded.
        textView.setText(Html.fromHtml(s));
        textView.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appDataManager = AppDataManager.getInstance(this);
        activityStack.add(this);
        cwlptPreferences = this.getSharedPreferences("cwlptShareperference", MODE_MULTI_PROCESS);
        carOrGoodsPreferences = this.getSharedPreferences("CarOrGoodsInfoPreference", MODE_MULTI_PROCESS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    @Override
    protected void onPause() {
        // Cleared on pause and set on resume, so the field is null while no BaseActivity is
        // resumed.
        foregroundActivity = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        foregroundActivity = this;
        LogUtil.logDebug("BaseActivity", "mForegroundActivity:" + foregroundActivity);
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A layout without a title_bar view leaves titleBar null, and the title helpers then
        // cannot be used.
        titleBar = findViewById(R.id.title_bar);
    }
}
