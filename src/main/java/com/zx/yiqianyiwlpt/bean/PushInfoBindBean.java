/*
 * Wraps a response whose content carries an info string and a long id, both public fields that
 * also have getters and setters.
 */
package com.zx.yiqianyiwlpt.bean;

public class PushInfoBindBean extends BaseResponseBean {
    public PushInfoBindContentBean content;

    public PushInfoBindContentBean getContent() {
        return content;
    }

    public void setContent(PushInfoBindContentBean content) {
        this.content = content;
    }

    public class PushInfoBindContentBean {
        public String info;
        /**
         * A long that reads 0 when never set, so 0 cannot be told apart from a missing id.
         */
        public long pushRelatId;

        public String getInfo() {
            return info;
        }

        public long getPushRelatId() {
            return pushRelatId;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setPushRelatId(long pushRelatId) {
            this.pushRelatId = pushRelatId;
        }
    }
}
