/*
 * Robolectric tests drive the friends tab, a friend's detail screen and the new-friend request
 * screen. Each logs in through friendsTab after clearing FragmentFactory's static fragment list.
 * Rows are read with names, which runs frames until the list holds the expected count and then
 * reads from a ListView's adapter or each RecyclerView row's text. Taps on row children go through
 * tapChild as touch events, and returnTo pauses and resumes the main screen after another activity
 * finishes. One test sends a request from one driver and finds it at another, switching logins by
 * clearing ApplicationInfo between them.
 */
package com.zx.yiqianyiwlpt.messages;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.FriendManageContentBean;
import com.zx.yiqianyiwlpt.factory.FragmentFactory;
import com.zx.yiqianyiwlpt.ui.friendmanage.FriendDetailsActivity;
import com.zx.yiqianyiwlpt.ui.friendmanage.NewFriendActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The friends tab, a friend's detail and the new-friend requests. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Calls Host.server() ahead of each test, before any login the test makes.
     */
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Logs in and opens the friends tab of a new main screen (the tab fragments are kept statically). */
    static Activity friendsTab(String phone) throws Exception {
        // Clearing the static list makes the new main screen build its tab fragments again instead
        // of reusing ones left from an earlier login in the same process.
        FragmentFactory.fragments.clear();
        Activity index = Host.login(phone, "abc123");
        index.findViewById(R.id.friendManagerRB).performClick();
        Host.settle();
        return index;
    }

    /** The friend rows' names once the list holds n of them (frames run while the list lays out). */
    static List<String> names(View root, int listId, int n) {
        // Takes either a ListView or a RecyclerView by id. The wait needs the list visible, with
        // children laid out and exactly n entries, counted as adapter items for a ListView and as
        // child views otherwise.
        android.view.ViewGroup list = (android.view.ViewGroup) root.findViewById(listId);
        frames(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0 && count(list) == n);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // A ListView row is read from its adapter item as name(phone). A RecyclerView row is
            // read from friendNameTV in child i, so only rows already laid out can be read.
            if (list instanceof ListView) {
                FriendManageContentBean friend = (FriendManageContentBean) ((ListView) list).getAdapter().getItem(i);
                names.add(friend.getDriverName() + "(" + friend.getDriverBill() + ")");
            } else {
                names.add(Host.text(list.getChildAt(i), R.id.friendNameTV));
            }
        }
        return names;
    }

    private static int count(android.view.ViewGroup list) {
        return list instanceof ListView ? ((ListView) list).getAdapter().getCount() : list.getChildCount();
    }

    /** Runs the main looper and its clock (frames, layout) until the condition holds. */
    static void frames(java.util.function.BooleanSupplier condition) {
        // Each poll advances Host's clock by 20 before checking, so posted layout and frame work
        // runs between checks instead of only once.
        Host.waitFor(() -> {
            Host.runClock(20);
            return condition.getAsBoolean();
        });
    }

    /** Taps a child view of a list row with the finger (down and up). */
    static void tapChild(RecyclerView list, int i, int childId) {
        // The child's bounds are mapped into the list's coordinates, so the down and up events
        // land on its centre. Times 0 and 10 make a short press that the list dispatches to that
        // child.
        View child = list.getChildAt(i).findViewById(childId);
        android.graphics.Rect r = new android.graphics.Rect(0, 0, child.getWidth(), child.getHeight());
        list.offsetDescendantRectToMyCoords(child, r);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        Host.settle();
    }

    /** Comes back to an activity that another screen covered: it pauses and resumes with its fragments. */
    static void returnTo(Activity activity) {
        // Pause, resume and then onPostResume follow the order an activity goes through on coming
        // back to the front. onPostResume is protected, so it is reached by reflection.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        ReflectionHelpers.callInstanceMethod(activity, "onPostResume");
        Host.settle();
    }

    @Test
    public void friendsTabListsFriendsByLetterSearchesAndOpensADetail() throws Exception {
        Activity index = friendsTab("13916000201");
        View root = index.getWindow().getDecorView();
        // The two friends are listed in letter order, and each row's friendPhoneNumberTV holds its
        // letter header, L and W. manageNumIV shows one pending request.
        assertEquals("[李强(13700000002), 王磊(13700000003)]", names(root, R.id.myXlistview, 2).toString());
        ListView list = (ListView) index.findViewById(R.id.myXlistview);
        assertEquals("L", Host.text(list.getChildAt(0), R.id.friendPhoneNumberTV));
        assertEquals("W", Host.text(list.getChildAt(1), R.id.friendPhoneNumberTV));
        Host.waitFor(() -> "1".equals(Host.text(root, R.id.manageNumIV)));
        assertEquals(View.VISIBLE, index.findViewById(R.id.manageNumIV).getVisibility());

        // The side bar shows the letter under the finger.
        View sideBar = index.findViewById(R.id.sidebar);
        // The side bar is taken as 27 equal slots, and y is the centre of slot 22 (height × 22.5 /
        // 27), the slot expected to show W in curAlphaTV while the finger is down.
        float y = sideBar.getHeight() * (22 + 0.5f) / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("W", Host.text(root, R.id.curAlphaTV));
        assertEquals(View.VISIBLE, index.findViewById(R.id.curAlphaTV).getVisibility());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));

        ((EditText) index.findViewById(R.id.selectET)).setText("0003");
        index.findViewById(R.id.selectIV).performClick();
        assertEquals("[王磊(13700000003)]", names(root, R.id.myXlistview, 1).toString());
        ((EditText) index.findViewById(R.id.selectET)).setText("");
        index.findViewById(R.id.selectIV).performClick();
        assertEquals(2, names(root, R.id.myXlistview, 2).size());

        // Item 1 opens the detail of the second friend. For an existing friend the add button is
        // hidden and the call button shown.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = Host.follow();
        assertEquals(FriendDetailsActivity.class, detail.getClass());
        View card = detail.getWindow().getDecorView();
        Host.waitFor(() -> Host.text(card, R.id.friendNameTV).length() > 0);
        assertEquals("王磊", Host.text(card, R.id.friendNameTV));
        assertEquals("13700000003", Host.text(card, R.id.friendPhoneTV));
        assertEquals("粤B66789", Host.text(card, R.id.plateNumberTV));
        assertEquals(View.GONE, detail.findViewById(R.id.addFriendBtn).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.callBtn).getVisibility());
    }

    @Test
    public void agreedFriendRequestJoinsTheListAndClearsTheBadge() throws Exception {
        Activity index = friendsTab("13916000202");
        View root = index.getWindow().getDecorView();
        Host.waitFor(() -> "1".equals(Host.text(root, R.id.manageNumIV)));
        index.findViewById(R.id.addNewFriendRL).performClick();
        Activity requests = Host.follow();
        assertEquals(NewFriendActivity.class, requests.getClass());
        RecyclerView rows = (RecyclerView) requests.findViewById(R.id.friendRV);
        assertEquals("[赵敏(13700000004)]", names(requests.getWindow().getDecorView(), R.id.friendRV, 1).toString());

        // Agreeing to the single pending request empties the request list, which then shows its
        // empty text.
        tapChild(rows, 0, R.id.agreedToTV);
        Host.waitFor(() -> "已添加为好友".equals(ShadowToast.getTextOfLatestToast()));
        Host.waitFor(() -> requests.findViewById(R.id.emptyTV).getVisibility() == View.VISIBLE);
        assertEquals("暂无新朋友", Host.text(requests.getWindow().getDecorView(), R.id.emptyTV));
        // Finishing the request screen and then calling returnTo makes the main screen reload. The
        // list gains the new friend as a third row and the badge is hidden.
        requests.finish();

        returnTo(index);
        assertEquals("[李强(13700000002), 王磊(13700000003), 赵敏(13700000004)]",
                names(root, R.id.myXlistview, 3).toString());
        Host.waitFor(() -> index.findViewById(R.id.manageNumIV).getVisibility() == View.GONE);
    }

    @Test
    public void aDriverFoundByPhoneIsAskedAndSeesTheRequest() throws Exception {
        // The driver to be asked logs in first, so the phone search below has that account to
        // find. ApplicationInfo is then cleared before the asking driver logs in.
        Host.login("13916000204", "abc123");
        ApplicationInfo.getInstance().clearAll();
        Activity index = friendsTab("13916000203");
        index.findViewById(R.id.addNewFriendRL).performClick();
        Activity requests = Host.follow();
        ((EditText) requests.findViewById(R.id.selectET)).setText("13916000204");
        Shadows.shadowOf(requests).setCurrentFocus(requests.findViewById(R.id.selectET));
        requests.findViewById(R.id.selectIV).performClick();
        // The search result takes over the request list; the wait reruns names until its single
        // row ends with the searched phone.
        frames(() -> names(requests.getWindow().getDecorView(), R.id.friendRV, 1).get(0).endsWith("(13916000204)"));
        tapChild((RecyclerView) requests.findViewById(R.id.friendRV), 0, R.id.agreedToTV);
        Host.waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));

        // Asking again is answered with the server's note.
        tapChild((RecyclerView) requests.findViewById(R.id.friendRV), 0, R.id.agreedToTV);
        Host.waitFor(() -> "已发送过好友申请，请等待对方确认".equals(ShadowToast.getTextOfLatestToast()));

        // The asked driver finds the request among his new friends.
        ApplicationInfo.getInstance().clearAll();
        index.finish();
        Activity other = friendsTab("13916000204");
        View root = other.getWindow().getDecorView();
        // The asked driver's badge counts 2 pending requests, one of them from 13916000203, and
        // the check below accepts that one in either row.
        Host.waitFor(() -> "2".equals(Host.text(root, R.id.manageNumIV)));
        other.findViewById(R.id.addNewFriendRL).performClick();
        Activity incoming = Host.follow();
        List<String> names = names(incoming.getWindow().getDecorView(), R.id.friendRV, 2);
        assertEquals(true, names.get(0).endsWith("(13916000203)") || names.get(1).endsWith("(13916000203)"));
    }
}
