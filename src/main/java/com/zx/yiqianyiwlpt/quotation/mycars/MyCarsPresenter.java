/*
 * Connects the vehicle-list screen to MyCarsLoader. It forwards load and quote calls, receives
 * results through MyCarsView and passes them to the attached MyCarsListView. It also decides
 * whether the quote button is enabled.
 */
package com.zx.yiqianyiwlpt.quotation.mycars;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

public class MyCarsPresenter extends BasePresenter<MyCarsListView> implements MyCarsView {
	private final MyCarsLoader loader;
	private final Activity activity;

	public MyCarsPresenter(Activity activity, MyCarsListView listView) {
		attachView(listView);
		this.activity = activity;
		loader = new MyCarsLoader(activity, this);
	}

	/**
	 * The first character gets the emphasis red and the rest the normal text colour; blank text
	 * returns an empty builder. For "5 cars", "5" is red and " cars" uses the normal colour.
	 */
	public SpannableStringBuilder highlightText(String text) {
		SpannableStringBuilder style = new SpannableStringBuilder();

		if (!StringUtil.isBlank(text)) {
			style.append(text);
			style.setSpan(new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_emphasis_red_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_text_color)), 1, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		return style;
	}

	@Override
	public void showContent(MyCarsBean.MyCarsContentBean bean) {
		if (view != null) {
			view.showItems(bean.getItems());
		}
	}

	/**
	 * The button is enabled only when both the quote and the remark are non-blank; otherwise it is
	 * disabled and dimmed.
	 */
	public void updateButtonState(String quoteValue, String remarkValue) {
		if (StringUtil.isBlank(quoteValue) || StringUtil.isBlank(remarkValue)) {
			view.setButtonEnabled(false);
			view.setButtonColor(AppUtil.getColorRes(R.color.theme_text_white_off));
		} else {
			view.setButtonEnabled(true);
			view.setButtonColor(AppUtil.getColorRes(R.color.theme_button_text_white));
		}
	}

	public void submitQuote(String batchId, String id, String offer, String remark, String orderBidId) {
		loader.submitQuote(batchId, id, offer, remark, orderBidId);
	}

	/**
	 * Called after a quote succeeds, so the list switches to its no-items state.
	 */
	@Override
	public void showEmpty() {
		if (view != null) {
			view.showNoItems();
		}
	}

	public void loadMyCars(String batchId) {
		loader.loadMyCars(batchId);
	}
}
