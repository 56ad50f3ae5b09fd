/*
 * Requote-mode list page, whose items open the quotation form with the car fixed.
 */
package com.zx.yiqianyiwlpt.ui.index.bid;

public class MyQuotationFragment extends BidListFragment {
    @Override
    public boolean isRequotate() {
        return true;
    }
}
