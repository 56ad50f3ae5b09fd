package com.zx.yiqianyiwlpt.mine;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** Logs in and opens the "mine" tab of the main screen. */
    static Activity mineTab(String phone) throws Exception {
        Activity index = Host.login(phone, "abc123");
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        return index;
    }

    @Test
    public void mineTabShowsProfileFromServer() throws Exception {
        Activity index = Host.login("13913000001", "abc123");
        JsonObject user = Host.server().account.userByPhone("13913000001");
        user.addProperty("userName", "王师傅");
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        java.util.List<String> texts = Host.visibleTexts(index);
        assertTrue(texts.toString(), texts.contains("王师傅"));
        assertTrue(texts.toString(), texts.contains("13913000001"));
    }
}
