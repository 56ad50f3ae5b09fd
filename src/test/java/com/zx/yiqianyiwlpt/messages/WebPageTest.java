/*
 * Drives the in-app web page screen from two entry points: the wallet's withdrawal-rules link
 * after login, and the login screen's user and privacy protocol links. The wallet test reaches the
 * screen through the mine tab and waits for the rules address to be stored in the system config
 * table before it clicks. It then checks the loaded address against the server root and fetches
 * that address over HTTP to confirm it serves HTML. Page loads are played by calling the shadow
 * web view's client callbacks and pushing history entries by hand, so the loading overlay and the
 * back key can be checked against that history.
 */
package com.zx.yiqianyiwlpt.messages;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.database.SystemConfigDbUtil;
import com.zx.yiqianyiwlpt.ui.LoginActivity;
import com.zx.yiqianyiwlpt.ui.webview.WebViewDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The web page screen, from the wallet rules and the login screen's protocol links. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    /** What the phone's browser engine gets for the address. */
    static String fetch(String url) throws Exception {
        // The status check fails the test on anything but 200; getResponseCode sends the request,
        // so the body read next belongs to that same response.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException rather
            // than return an empty string.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Reads the header text, which tells which page the shared web view screen was opened for; it
     * fails with a ClassCastException if R.id.title is not a TextView.
     */
    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    /** The phone's back key: down and up. */
    static void pressBack(Activity activity) {
        // Sends a full press, down then up, so a handler that acts on either phase of the key sees
        // it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void walletRulesPageShowsTheServedPageAndBackWalksItsHistory() throws Exception {
        Activity index = Host.login("13916000301", "abc123");
        index.findViewById(R.id.personCenterRB).performClick();
        Host.settle();
        index.findViewById(R.id.myWalletTV).performClick();
        Activity wallet = Host.follow();
        // Polls until the system config table holds WITHDRAWAL_RULES_URL, so the rules link is
        // clicked only after that value is stored.
        Host.waitFor(() -> SystemConfigDbUtil.getInstance(wallet).getCfgValueByName("WITHDRAWAL_RULES_URL") != null);
        wallet.findViewById(R.id.cashRuleTV).performClick();
        Activity web = Host.follow();
        assertEquals(WebViewDetailActivity.class, web.getClass());
        assertEquals(web.getString(R.string.cash_rule), title(web));

        WebView view = (WebView) web.findViewById(R.id.noticeDetailWV);
        // The shadow renders nothing; it records each load, and getLastLoadedUrl gives the address
        // of the latest one.
        ShadowWebView page = Shadows.shadowOf(view);
        String rules = Host.server().root() + "/web/withdraw_rules";
        assertEquals(rules, page.getLastLoadedUrl());
        // The shadow fetches no content, so the served page is checked separately with a real HTTP
        // request to the same address.
        assertTrue(fetch(rules).contains("<html"));
        // Robolectric does not drive the client callbacks on its own, so the test calls them in
        // page order: the overlay is shown on start and hidden once finished.
        page.getWebViewClient().onPageStarted(view, rules, null);
        assertEquals(View.VISIBLE, web.findViewById(R.id.loadingPage).getVisibility());
        page.getWebViewClient().onPageFinished(view, rules);
        // The shadow keeps no history of its own, so the rules page is pushed as the first entry
        // for the back key to work against.
        page.pushEntryToHistory(rules);
        assertEquals(View.GONE, web.findViewById(R.id.loadingPage).getVisibility());

        // A link on the page opens inside the screen; back returns to the rules, then leaves.
        String about = Host.server().root() + "/web/about";
        // A true return means the client took the link and loaded it in this same web view, which
        // the last-loaded address then confirms.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, about));
        assertEquals(about, page.getLastLoadedUrl());
        page.pushEntryToHistory(about);
        pressBack(web);
        // With two history entries the first back press goes back once inside the page and leaves
        // the screen open.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        pressBack(web);
        // Lets pending main-looper work run before isFinishing is read after the second press.
        Host.settle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void loginProtocolLinksOpenTheirFixedPages() throws Exception {
        Host.server();
        // Written with commit() before the activity is built, so LoginActivity finds isFirstIn
        // already false when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("cwlptShareperference", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstIn", false).commit();
        // setup() runs create, start and resume, leaving the login screen ready for clicks.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginPhoneNumberET)).setText("13916000302");
        login.findViewById(R.id.userProtocolTV).performClick();
        Activity web = Host.follow();
        assertEquals(WebViewDetailActivity.class, web.getClass());
        assertEquals(web.getString(R.string.protocol), title(web));
        // The protocol addresses are absolute literals, not built from the server root as the
        // rules address is.
        assertEquals("http://www.platform.example/about_meH5/agreement.html",
                Shadows.shadowOf((WebView) web.findViewById(R.id.noticeDetailWV)).getLastLoadedUrl());

        // The second link is clicked on the same login screen; web is reassigned to the screen
        // that click opens.
        login.findViewById(R.id.loginProtocolTV).performClick();
        web = Host.follow();
        assertEquals(web.getString(R.string.privacy_agreement_protocol), title(web));
        assertEquals("http://www.platform.example/about_meH5/privacy_agreement.html",
                Shadows.shadowOf((WebView) web.findViewById(R.id.noticeDetailWV)).getLastLoadedUrl());
    }
}
