/*
 * Receives a message's detail content, or a signal that loading failed.
 */
package com.zx.yiqianyiwlpt.ui.mine.message.detail;

import com.zx.yiqianyiwlpt.bean.MessageDetailBean;

public interface MessageDetailCallback {
    void onDetailLoaded(MessageDetailBean.MessageDetailContentBean content);
    void onDetailFailed();
}
