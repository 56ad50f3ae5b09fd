package com.zx.yiqianyiwlpt.ui.base;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 * Base of every fragment of the app (the index tabs, the bid lists and the withdrawal tabs).
 */
public class BaseFragment extends Fragment {

    /**
     * Set by IndexActivity from the "exitApp" extra while the app is being closed. While it is
     * true the index screen skips its GPS dialog and its other start-up work.
     */
    public static boolean exitApp = false;

    /**
     * Called by IndexActivity when this fragment's tab becomes the shown page. The page is then
     * refreshed, so a tab always shows current data when the user turns to it.
     */
    public void onTabSelected() {
        refreshFragment();
    }

    /**
     * 刷新fragment
     * The fragments load what they show in onResume, so a fragment that is resumed goes through
     * that loading again. One that is not resumed yet loads when it resumes.
     */
    public void refreshFragment() {
        if (isResumed()) {
            onResume();
        }
    }
}
