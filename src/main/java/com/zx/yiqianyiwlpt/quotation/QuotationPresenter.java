/*
 * Serves as the QuotationLoader's callback and relays each outcome to the attached
 * QuotationItemsView. From each loaded page it remembers whether the server reports more pages.
 */
package com.zx.yiqianyiwlpt.quotation;

import android.app.Activity;

import com.zx.yiqianyiwlpt.bean.QuotationBean;
import com.zx.yiqianyiwlpt.mvp.BasePresenter;

public class QuotationPresenter extends BasePresenter<QuotationItemsView> implements QuotationView{
	private static final String TAG = "com.zx.yiqianyiwlpt.g.c.b.d";
	private final QuotationLoader loader;
	private final Activity activity;
	/**
	 * True before any page has loaded; each page with content overwrites it with the server's
	 * value.
	 */
	private boolean hasNext = true;
	
	public QuotationPresenter(Activity activity, QuotationItemsView view){
		attachView(view);
		this.activity = activity;
		loader = new QuotationLoader(activity, this);
	}
	
	public void loadQuotation(int page, boolean own){
		loader.loadQuotation(page, own);
	}

	@Override
	public void showContent(QuotationBean.QuotationContentBean content) {
		if (view != null) {
			setHasNext(content.isHasNext());
			// An empty page appends nothing but still ends in onLoadFinished.
			if (content.getItems().size() > 0) {
				view.appendItems(content.getItems());
			}
			onLoadFinished();
		}
	}
	
	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
	
	@Override
	public void onLoadFailed() {
		if (view != null) {
			view.hideLoading();
		}
	}

	public boolean isHasNext() {
		return hasNext;
	}
	
	@Override
	public void onLoadFinished() {
		if (view != null) {
			view.showLoading();
		}
	}


}
