/*
 * Loads the vehicles for a quotation batch and submits a price quote for one of them, reporting
 * back through MyCarsView. Both requests post an inCode, the tokenId and a content map through
 * HttpManager.postRequest. The load reports only a 200 reply that has content and leaves the view
 * unchanged on every other outcome. A successful quote shows a toast and calls showEmpty.
 */
package com.zx.yiqianyiwlpt.quotation.mycars;

import android.app.Activity;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.utils.net.NetworkTask;

import java.util.HashMap;
import java.util.Map;

public class MyCarsLoader {
	private final Activity activity;
	private final MyCarsView presenter;

	public MyCarsLoader(Activity activity, MyCarsView presenter) {
		this.activity = activity;
		this.presenter = presenter;
	}

	public void loadMyCars(final String batchId) {
		new NetworkTask(activity) {
			private MyCarsBean bean;

			@Override
			public void onResult() {
				if (bean != null && bean.getStatus() == 200 && bean.getContent() != null) {
					MyCarsBean.MyCarsContentBean content = bean.getContent();
					presenter.showContent(content);
				}
			}

			@Override
			public void loadData() {
				Map<String, Object> content = new HashMap<String, Object>();
				ApplicationInfo info = ApplicationInfo.getInstance();
				content.put("batchId", batchId);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inCode", "670082");
				map.put("tokenId", info.getTokenId());
				map.put("content", content);

				try {
					bean = HttpManager.postRequest(activity, map, MyCarsBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.startTask();
	}

	public void submitQuote(final String batchId, final String id, final String offer, final String remark, final String orderBidId) {
		new AsyncDialogTask(activity) {
			private CommonInfoBean result;

			@Override
			public void doInBackground() {
				Map<String, Object> content = new HashMap<String, Object>();
				content.put("batchId", batchId);
				// A non-blank orderBidId is sent under the key orderBidId and id is then not sent;
				// otherwise id is sent under the key id.
				String quoteId = StringUtil.isBlank(orderBidId) ? "id" : "orderBidId";
				String quoteValue = StringUtil.isBlank(orderBidId) ? id : orderBidId;
				content.put(quoteId, quoteValue);
				// the offer is sent as an integer in hundredths
				int off = 0;
				// Math.round picks the nearest whole value after scaling: an offer of "12.5"
				// becomes 1250.0 and is sent as "1250". A blank offer is sent as "0".
				if (!StringUtil.isBlank(offer)) {
					Double price = Double.valueOf(offer) * 100;
					off = (int) Math.round(price);
				}
				content.put("offer", String.valueOf(off));
				content.put("remark", remark);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inCode", "623024");
				map.put("tokenId", ApplicationInfo.getInstance().getTokenId());
				map.put("content", content);

				try {
					result = HttpManager.postRequest(activity, map, CommonInfoBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess() {
				if (result != null) {
					if (result.status == 200) {
						// A 200 reply without content ends here with no toast.
						if (result.getContent() == null) {
							return;
						}
						String flag = result.getContent().getFlag();
						if (ServerConfig.yesFlag.equals(flag)) {
							AppUtil.showToast(activity.getString(R.string.quotate_success));
							presenter.showEmpty();
						} else {
							AppUtil.showToast(activity.getString(R.string.quotate_error));
						}
					} else if (result.getStatus() == 501) {
						AppUtil.showToast(result.getMessage());
					} else if (result.getStatus() == 500) {
						AppUtil.showToastRes(R.string.server_error);
					}
				} else {
					AppUtil.showToastRes(R.string.server_busy);
				}
			}

			@Override
			public String getMessage() {
				return AppUtil.getString2(R.string.quotating);
			}

		}.execute();
	}

}
