/*
 * Binds exception-management rows, each holding two alternative blocks in one layout: a fee block
 * for the reimbursement type and a base block for every other type. The shared fields (exception
 * number, type name, handling state, creation date) are set first. The type then decides which
 * block is shown and filled. Taps on itemLL go to the adapter's child-click listener.
 */
package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ExcepManageContentBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;

/**
 * 异常管理适配器
 */
public class ExceptionManageAdapter extends BaseQuickAdapter<ExcepManageContentBean, BaseViewHolder> {

    private Activity activity;

    public ExceptionManageAdapter(Activity activity) {
        super(R.layout.adapter_exception_manage);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExcepManageContentBean excepManageContentBean) {
        baseViewHolder.setText(R.id.exceptionOrederTV, excepManageContentBean.getExceptionNum())
                .setText(R.id.goodsStatTV, excepManageContentBean.getExceptionTypeName())
                .setText(R.id.processingStateTV, excepManageContentBean.getHandleStatusName())
                .setText(R.id.timeTV, excepManageContentBean.getCreateDate());
        // appCode (the reimbursement type) is turned into a string to compare it with the text
        // exception type. A null type fails the match and takes the base branch.
        if (("" + ServerConfig.appCode).equals(excepManageContentBean.getExceptionType())) {
            // setGone(id, false) hides a view and true shows it. Both blocks are set in each
            // branch because a recycled row may arrive showing the other block.
            baseViewHolder.setGone(R.id.baseExceptionLL, false);
            baseViewHolder.setGone(R.id.feeExceptionLL, true);
            // Fee rows show the batch, order, customer, end-work name, fee type and notes, along
            // with the raw value returned by getFeeAmount.
            baseViewHolder.setText(R.id.feeBatchNumTV, excepManageContentBean.getBatchNum())
                    .setText(R.id.feeOrderNumTV, excepManageContentBean.getOrderNum())
                    .setText(R.id.feeCustNameTV, excepManageContentBean.getCustName())
                    .setText(R.id.feeEndWorkNameTV, excepManageContentBean.getEndWorkName())
                    .setText(R.id.feeFeeAmountTV, excepManageContentBean.getFeeAmount())
                    .setText(R.id.feeFeeTypeNameTV, excepManageContentBean.getFeeTypeName())
                    .setText(R.id.feeRemarkTV, excepManageContentBean.getNotes());
        } else {
            baseViewHolder.setGone(R.id.baseExceptionLL, true);
            baseViewHolder.setGone(R.id.feeExceptionLL, false);
            // The base block puts the customer name in the goods field and shows the exception
            // count beside the order number.
            baseViewHolder.setText(R.id.orderNumTV, excepManageContentBean.getOrderNum())
                    .setText(R.id.exceptionNumTV, excepManageContentBean.getExceptionCount())
                    .setText(R.id.companyTV, excepManageContentBean.getTenantName())
                    .setText(R.id.goodsNameTV, excepManageContentBean.getCustName())
                    .setText(R.id.excptionContentTV, excepManageContentBean.getNotes());
        }

        baseViewHolder.addOnClickListener(R.id.itemLL);
    }
}
