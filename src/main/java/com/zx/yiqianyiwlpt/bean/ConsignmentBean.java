/*
 * Wraps a paged response whose content holds paging counters and a list of ConsignmentDetailBean
 * rows. ConsignmentContentBean is a non-static inner class, so it needs an enclosing
 * ConsignmentBean to be created.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

public class ConsignmentBean extends BaseResponseBean {

    /**
     * Public and also behind a getter and setter; null until set.
     */
    public ConsignmentContentBean content;

    public ConsignmentContentBean getContent() {
        return content;
    }

    public void setContent(ConsignmentContentBean content) {
        this.content = content;
    }

    /**
     * The int and boolean fields default to 0 and false when never set, and nothing here checks
     * them against the size of items.
     */
    public class ConsignmentContentBean{
        private int count;
        private boolean hasNext;
        /**
         * Returned by reference, and null rather than empty if never set.
         */
        private List<ConsignmentDetailBean> items;
        private int page;
        private int totalNum;

        public int getCount() {
            return count;
        }

        public List<ConsignmentDetailBean> getItems() {
            return items;
        }

        public int getPage() {
            return page;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public void setItems(List<ConsignmentDetailBean> items) {
            this.items = items;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }

}
