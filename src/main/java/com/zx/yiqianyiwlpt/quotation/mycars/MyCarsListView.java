/*
 * Display for a batch's vehicle list: empty state, the items, and the quote button's enabled state
 * and colour.
 */
package com.zx.yiqianyiwlpt.quotation.mycars;

import com.zx.yiqianyiwlpt.bean.MyCarsBean;

import java.util.List;

public interface MyCarsListView {
	void showNoItems();

	void showItems(List<MyCarsBean.MyCarsItemBean> items);

	void setButtonEnabled(boolean enabled);

	void setButtonColor(int color);
}
