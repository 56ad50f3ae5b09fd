/*
 * Wraps one friend detail record as content beside the fields inherited from BaseResponseBean;
 * content stays null until set.
 */
package com.zx.yiqianyiwlpt.bean;

public class FriendDetailBean extends BaseResponseBean{

    private FriendDetailContentBean content;

    public FriendDetailContentBean getContent() {
        return content;
    }

    public void setContent(FriendDetailContentBean content) {
        this.content = content;
    }
}
