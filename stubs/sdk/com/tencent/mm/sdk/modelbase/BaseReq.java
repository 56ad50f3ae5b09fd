/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq): a request the app sends
 * to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** The app's own id for the request; WeChat returns it in the response. */
    public String transaction;

    /** One of ConstantsAPI's command types. */
    public abstract int getType();
}
