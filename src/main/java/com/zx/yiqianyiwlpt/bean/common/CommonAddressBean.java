/*
 * Holds the common-address reply: envelope status and message plus a content object with a count
 * and the address rows.
 */
package com.zx.yiqianyiwlpt.bean.common;

import com.zx.yiqianyiwlpt.bean.BaseResponseBean;

import java.util.List;

/**
 * Reply of the common-address list request.
 */
public class CommonAddressBean extends BaseResponseBean {

    private CommonAddressContentBean content;

    public CommonAddressContentBean getContent() {
        return content;
    }

    public void setContent(CommonAddressContentBean content) {
        this.content = content;
    }

    /**
     * content of the common-address list: totalNum rows in items.
     */
    public static class CommonAddressContentBean {

        /**
         * An int, so 0 when never set; it is kept apart from items, and nothing here checks that
         * it equals items.size().
         */
        private int totalNum;
        /**
         * Null when never set.
         */
        private List<CommonAddressItemBean> items;

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public List<CommonAddressItemBean> getItems() {
            return items;
        }

        public void setItems(List<CommonAddressItemBean> items) {
            this.items = items;
        }
    }
}
