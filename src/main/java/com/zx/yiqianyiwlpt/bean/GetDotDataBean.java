/*
 * Wraps three goods totals (count, volume and weight) as Strings under content; callers must parse
 * them before doing arithmetic.
 */
package com.zx.yiqianyiwlpt.bean;

public class GetDotDataBean extends BaseResponseBean {
    /**
     * Public as well as having accessors, so it can be read or replaced directly without going
     * through setContent.
     */
    public GetDotDataContentBean content;

    public GetDotDataContentBean getContent() {
        return content;
    }

    public void setContent(GetDotDataContentBean content) {
        this.content = content;
    }

    /**
     * An inner (non-static) class, so creating one with new needs an enclosing GetDotDataBean
     * instance.
     */
    public class GetDotDataContentBean {

        private String goodsCount;
        private String goodsVolume;
        private String goodsWeight;

        public String getGoodsCount() {
            return goodsCount;
        }

        public String getGoodsVolume() {
            return goodsVolume;
        }

        public String getGoodsWeight() {
            return goodsWeight;
        }

        public void setGoodsCount(String goodsCount) {
            this.goodsCount = goodsCount;
        }

        public void setGoodsVolume(String goodsVolume) {
            this.goodsVolume = goodsVolume;
        }

        public void setGoodsWeight(String goodsWeight) {
            this.goodsWeight = goodsWeight;
        }

    }
}
