/*
 * Callbacks through which a bind request reports its outcome.
 */
package com.zx.yiqianyiwlpt.bind;

public interface BindListener {
    void onBindSuccess();
    void onBindResult(String tagLockNo, String platformTagNo, String message, boolean shouldBind);
}
