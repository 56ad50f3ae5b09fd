/*
 * Wraps a response whose content pairs one order id with a list of route entries. Each entry
 * carries an id, a name, a sort value and a work type. Both nested types are non-static inner
 * classes and need an enclosing ChangeTransitBean to be created.
 */
package com.zx.yiqianyiwlpt.bean;

import java.util.List;

/**
 * 中转运单--未完成中转的运单
 */

public class ChangeTransitBean extends BaseResponseBean{
    public ChangeTransitContentBean content;

    public ChangeTransitContentBean getContent() {
        return content;
    }

    public void setContent(ChangeTransitContentBean content) {
        this.content = content;
    }

    public class ChangeTransitContentBean {
        public String orderId;
        /**
         * The list keeps whatever order it was set in; nothing here sorts it by the sort field.
         */
        public List<ChangeTransitItemBean> orderRouteArray;

        public String getOrderId() {
            return orderId;
        }

        public List<ChangeTransitItemBean> getOrderRouteArray() {
            return orderRouteArray;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderRouteArray(List<ChangeTransitItemBean> orderRouteArray) {
            this.orderRouteArray = orderRouteArray;
        }
    }

    public class ChangeTransitItemBean {
        public String ordRouteId;
        public String routeName;
        /**
         * A boxed Integer, so it can be null. Unboxing a null into an int, as in int s =
         * item.getSort(), throws NullPointerException.
         */
        public Integer sort;
        public String workType;

        public String getOrdRouteId() {
            return ordRouteId;
        }

        public String getRouteName() {
            return routeName;
        }

        public Integer getSort() {
            return sort;
        }

        public String getWorkType() {
            return workType;
        }

        public void setOrdRouteId(String ordRouteId) {
            this.ordRouteId = ordRouteId;
        }

        public void setRouteName(String routeName) {
            this.routeName = routeName;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        public void setWorkType(String workType) {
            this.workType = workType;
        }
    }
}
