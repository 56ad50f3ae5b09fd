/*
 * Wraps a friend list response. Its content is a FriendManageItemsBean, which in turn holds the
 * FriendManageContentBean entries.
 */
package com.zx.yiqianyiwlpt.bean;

public class FriendManageBean extends BaseResponseBean {

    private FriendManageItemsBean content;

    public FriendManageItemsBean getContent() {
        return content;
    }

    public void setContent(FriendManageItemsBean content) {
        this.content = content;
    }
}
