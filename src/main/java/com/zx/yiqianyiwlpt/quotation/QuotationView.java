/*
 * Callbacks QuotationLoader uses to report a page, a failure, or a non-success status.
 */
package com.zx.yiqianyiwlpt.quotation;

import com.zx.yiqianyiwlpt.bean.QuotationBean;

public interface QuotationView {
	void showContent(QuotationBean.QuotationContentBean content);
	
	void onLoadFailed();
	
	void onLoadFinished();
}
