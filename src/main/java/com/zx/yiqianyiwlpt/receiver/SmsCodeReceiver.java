/*
 * Listens for incoming SMS broadcasts and joins the message parts that come from the first sender
 * in the batch. If that text names the app and holds a six-digit code, the code goes to a
 * listener. onReceive collects the text and calls findCode, which applies the pattern in
 * extractCode; a match goes to the listener set through setListener. The listener lives in a
 * static field, so every instance shares the last one set, and one must already be set before a
 * matching message arrives.
 */
package com.zx.yiqianyiwlpt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeReceiver extends BroadcastReceiver {
    /**
     * 验证码正则，6个数字,并且前面和后面不跟着其它数字
     */
    public String extractCode = "(?<!\\d)\\d{6}(?!\\d)";
    //短信广播的action
    public String smsAction = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * 短信监听成功后的结果回调
     */
    public interface SmsCodeListener {
        void onCodeReceived(String code);
    }

    /**
     * 查找内容是否含有验证码信息
     *
     * @param content 内容
     * @return 验证码
     */
    private String findCode(String content) {
        // Null or empty text returns null before the pattern is compiled.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Pattern pattern = Pattern.compile(extractCode);
        Matcher matcher = pattern.matcher(content);
        // Only the first six-digit run is used, and it is dropped unless the whole text also
        // contains the app_name string.
        if (matcher.find()) {
            if (!content.contains(AppUtil.getString2(R.string.app_name))) {//判断短信是否属于此应用
                return null;
            }
            return matcher.group();
        }
        return null;
    }

    /**
     * Static, so setListener on any instance replaces the listener for all instances.
     */
    private static SmsCodeListener listener;

    public void setListener(SmsCodeListener listener) {
        // Written through this, but it sets the shared static field.
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if (action.equals(smsAction)) {
            // 发件人地址
            String addressStr = "";
            // 短信内容
            String contentStr = "";

            Bundle bundle = intent.getExtras();
            // A long SMS arrives as several PDUs in the "pdus" extra, and each one is decoded on
            // its own.
            Object[] pdus = (Object[]) bundle.get("pdus");
            for (Object pdu : pdus) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                String address = sms.getDisplayOriginatingAddress();
                String content = sms.getDisplayMessageBody();

                // The first part with a non-empty sender fixes addressStr. Earlier parts without a
                // sender are skipped, and later parts are appended only when their sender equals
                // it, so parts from another sender in the same broadcast are dropped.
                if (StringUtil.isBlank(addressStr)) {
                    if (!TextUtils.isEmpty(address)) {
                        addressStr = address;
                        contentStr += content;
                    }
                } else {
                    if (addressStr.equals(address)) {
                        contentStr += content;
                    }
                }

            }
            // If no part had a sender, nothing is searched.
            if (!TextUtils.isEmpty(addressStr)) {
                String code = findCode(contentStr);
                LogUtil.logDebug("SMSBroadcastReceiver", "contentStr length:" + contentStr.length());
                LogUtil.logDebug("SMSBroadcastReceiver", "code found:" + !TextUtils.isEmpty(code));
                if (!TextUtils.isEmpty(code)) {
                    listener.onCodeReceived(code);//验证码结果回调
                }
            }
        }
    }
}
