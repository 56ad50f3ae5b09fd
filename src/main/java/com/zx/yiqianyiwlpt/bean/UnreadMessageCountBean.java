/*
 * Holds the unread-count reply: envelope status and message plus a content object whose one value
 * is the count as text, so a caller parses it before comparing with zero.
 */
package com.zx.yiqianyiwlpt.bean;

/**
 * Reply of inCode 660023 (unread message count).
 */
public class UnreadMessageCountBean extends BaseResponseBean {

    private UnreadMessageCountContentBean content;

    public UnreadMessageCountContentBean getContent() {
        return content;
    }

    public void setContent(UnreadMessageCountContentBean content) {
        this.content = content;
    }

    /**
     * totalUnReadCount: the number of unread messages, as text.
     */
    public static class UnreadMessageCountContentBean {

        /**
         * Null when never set, so parsing it needs a check first.
         */
        private String totalUnReadCount;

        public String getTotalUnReadCount() {
            return totalUnReadCount;
        }

        public void setTotalUnReadCount(String totalUnReadCount) {
            this.totalUnReadCount = totalUnReadCount;
        }
    }
}
