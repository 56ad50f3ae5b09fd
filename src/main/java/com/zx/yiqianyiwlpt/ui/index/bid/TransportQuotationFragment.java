/*
 * New-quote list page, whose items open the quotation form with a selectable car.
 */
package com.zx.yiqianyiwlpt.ui.index.bid;

public class TransportQuotationFragment extends BidListFragment {

    @Override
    public boolean isRequotate() {
        return false;
    }

}
