/*
 * Display side of the quotation list: appends a page of items and toggles loading.
 */
package com.zx.yiqianyiwlpt.quotation;

import com.zx.yiqianyiwlpt.bean.QuotationBean;

import java.util.List;

public interface QuotationItemsView {
	void appendItems(List<QuotationBean.QuotationContentBean.QuotationItemBean> items);

	void showLoading();

	void hideLoading();
}
