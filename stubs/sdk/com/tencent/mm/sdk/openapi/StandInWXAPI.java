/*
 * Part of the stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): the IWXAPI that
 * WXAPIFactory makes. It plays a WeChat whose user cancels every request: a pay request is answered
 * unpaid (a PayResp with ERR_USER_CANCEL delivered to the app's <package>.wxapi.WXPayEntryActivity),
 * and a share is answered cancelled (to <package>.wxapi.WXEntryActivity), the way WeChat returns
 * to those activities. handleIntent hands such an answer to the activity's handler.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

final class StandInWXAPI implements IWXAPI {
    private final Context context;
    private String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        this.appId = appId;
        return true;
    }

    /** False when no app id is registered, the request is of an unknown kind or the entry activity is missing. */
    @Override
    public boolean sendReq(BaseReq req) {
        if (appId == null || appId.isEmpty() || req == null) {
            return false;
        }
        BaseResp resp;
        String entryActivity;
        if (req instanceof PayReq) {
            PayResp payResp = new PayResp();
            payResp.prepayId = ((PayReq) req).prepayId;
            resp = payResp;
            entryActivity = ".wxapi.WXPayEntryActivity";
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
            entryActivity = ".wxapi.WXEntryActivity";
        } else {
            return false;
        }
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = req.transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + entryActivity);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /** Hands the response an intent from WeChat carries to the handler; false when it carries none. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        BaseResp resp;
        switch (BaseResp.typeOf(extras)) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        if (handler != null) {
            handler.onResp(resp);
        }
        return true;
    }
}
