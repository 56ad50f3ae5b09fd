/*
 * Fetches one page of quotations and reports the outcome to a QuotationView. The request uses
 * inCode 620042 when own is true and 620041 otherwise. It sends the current vehicle id, the user
 * type and the page number, all taken from ApplicationInfo. A 200 reply with content goes to
 * showContent, and a 200 reply without content calls nothing. Any other status calls
 * onLoadFinished. No reply at all, including a post that threw, calls onLoadFailed.
 */
package com.zx.yiqianyiwlpt.quotation;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.QuotationBean;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class QuotationLoader {
	private final Activity activity;
	private final QuotationView view;
	
	public QuotationLoader(Activity activity, QuotationView view) {
		this.activity = activity;
		this.view = view;
	}

	public void loadQuotation(final int page, final boolean own) {
		new NetworkTask(activity) {
			private QuotationBean quotation;

			@Override
			public void onResult() {
				if (quotation != null) {
					if (quotation.getStatus() == 200) {
						if (quotation.getContent() != null) {
							QuotationBean.QuotationContentBean content = quotation.getContent();
							view.showContent(content);
						}
					} else {
						view.onLoadFinished();
					}
				} else {
					view.onLoadFailed();
				}
			}

			@Override
			public void loadData() {
				Map<String, Object> content = new HashMap<String, Object>();
				ApplicationInfo info = ApplicationInfo.getInstance();
				content.put("currentVehicleId", info.getCurrentVehicleId());
				content.put("ownVehicle", info.getUserType());
				content.put("page", page);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inCode", own ? "620042" : "620041");
				map.put("tokenId", info.getTokenId());
				map.put("content", content);

				try {
					quotation = HttpManager.postRequest(activity, map, QuotationBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.startTask();
	}
}
