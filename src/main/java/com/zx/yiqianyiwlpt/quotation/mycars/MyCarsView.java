/*
 * Callbacks MyCarsLoader uses to show loaded vehicles or clear them after quoting.
 */
package com.zx.yiqianyiwlpt.quotation.mycars;

import com.zx.yiqianyiwlpt.bean.MyCarsBean;

public interface MyCarsView {
	void showContent(MyCarsBean.MyCarsContentBean bean);

	void showEmpty();
}
