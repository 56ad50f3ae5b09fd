package com.zx.yiqianyiwlpt.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zx.yiqianyiwlpt.Host;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** What the account tests do on the screens: type, tap, wait for the toast a tap brings. */
public final class Screens {
    private Screens() {
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps a view and waits until the toast it leads to is shown; returns the toast's text. */
    static String tapForToast(Activity screen, int id) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types phone and password on the login screen and taps 登录; returns the toast. */
    static String login(Activity login, String phone, String password) {
        type(login, LOGIN_PHONE, phone);
        type(login, R.id.passwordET, password);
        return tapForToast(login, R.id.loginBtn);
    }

    /** The password-login screen as a returning user meets it (the intro guide already seen). */
    static Activity loginScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("cwlptShareperference", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Asks the screen for an SMS code with its "get code" view; returns the toast. */
    static String requestCode(Activity screen, int phoneId, String phone, int codeButtonId) {
        type(screen, phoneId, phone);
        return tapForToast(screen, codeButtonId);
    }

    /**
     * The phone's part: the text message the stand-in's SMS gateway printed arrives, as the
     * system broadcasts it (SMS_RECEIVED with one SMS-DELIVER PDU, UCS-2 text).
     */
    public static void receiveSms(String code) {
        String body = "【" + RuntimeEnvironment.getApplication().getString(R.string.app_name)
                + "】您的验证码是" + code + "，请勿泄露。";
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String from = "10690000";
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            pdu.write(Character.digit(from.charAt(i + 1), 16) << 4 | Character.digit(from.charAt(i), 16));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        Host.settle();
    }

    /** Whether the session the app cached on the device holds the password in its sent form. */
    static boolean cachedSessionHolds(String password) throws java.io.IOException {
        java.io.File cached = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(),
                "AppDataManager/" + "applicationInfo".hashCode());
        return new String(java.nio.file.Files.readAllBytes(cached.toPath()), StandardCharsets.ISO_8859_1)
                .contains(com.zx.yiqianyiwlpt.utils.net.Base64Util.encryptString(password));
    }

    static final int LOGIN_PHONE = R.id.loginPhoneNumberET;
    static final int REGIST_PHONE = R.id.registPhoneNumberET;
}
