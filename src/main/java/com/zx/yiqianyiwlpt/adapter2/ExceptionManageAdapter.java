package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ExcepManageContentBean;
import com.zx.yiqianyiwlpt.config.ServerConfig;

/**
 * 异常管理适配器
 */
public class ExceptionManageAdapter extends a_2<ExcepManageContentBean, b_2> {

    private Activity activity;

    public ExceptionManageAdapter(Activity activity) {
        super(R.layout.adapter_exception_manage);
        this.activity = activity;
    }

    @Override
    protected void a(b_2 baseViewHolder, ExcepManageContentBean excepManageContentBean) {
        baseViewHolder.a(R.id.exceptionOrederTV, excepManageContentBean.getExceptionNum())
                .a(R.id.goodsStatTV, excepManageContentBean.getExceptionTypeName())
                .a(R.id.processingStateTV, excepManageContentBean.getHandleStatusName())
                .a(R.id.timeTV, excepManageContentBean.getCreateDate());
        // appCode (the reimbursement type) is turned into a string to compare it with the text
        // exception type. A null type fails the match and takes the base branch.
        if (("" + ServerConfig.appCode).equals(excepManageContentBean.getExceptionType())) {
            // Both flags are set in each branch because a reused row may have shown the other
            // exception type before.
            baseViewHolder.a(R.id.baseExceptionLL, false);
            baseViewHolder.a(R.id.feeExceptionLL, true);
            baseViewHolder.a(R.id.feeBatchNumTV, excepManageContentBean.getBatchNum())
                    .a(R.id.feeOrderNumTV, excepManageContentBean.getOrderNum())
                    .a(R.id.feeCustNameTV, excepManageContentBean.getCustName())
                    .a(R.id.feeEndWorkNameTV, excepManageContentBean.getEndWorkName())
                    .a(R.id.feeFeeAmountTV, excepManageContentBean.getFeeAmount())
                    .a(R.id.feeFeeTypeNameTV, excepManageContentBean.getFeeTypeName())
                    .a(R.id.feeRemarkTV, excepManageContentBean.getNotes());
        } else {
            baseViewHolder.a(R.id.baseExceptionLL, true);
            baseViewHolder.a(R.id.feeExceptionLL, false);
            baseViewHolder.a(R.id.orderNumTV, excepManageContentBean.getOrderNum())
                    .a(R.id.exceptionNumTV, excepManageContentBean.getExceptionCount())
                    .a(R.id.companyTV, excepManageContentBean.getTenantName())
                    .a(R.id.goodsNameTV, excepManageContentBean.getCustName())
                    .a(R.id.excptionContentTV, excepManageContentBean.getNotes());
        }

        baseViewHolder.a(R.id.itemLL);
    }
}
