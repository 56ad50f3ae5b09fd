/*
 * Binds each bank card row with the bank name, the account name and the account number with its
 * middle masked by StringUtil.maskMiddle, plus a round bank logo. Taps on the row go to the
 * adapter's child-click listener.
 */
package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.BankCardBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;

/**
 * 银行卡适配器
 */
public class BankCardAdapter extends BaseQuickAdapter<BankCardBean.BankCardContentBean, BaseViewHolder> {

    private Activity activity;

    public BankCardAdapter(Activity activity) {
        super(R.layout.adapter_bank_card_list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BankCardBean.BankCardContentBean bankCardBean) {
        baseViewHolder.setText(R.id.bankCardNameTV, bankCardBean.getBankName())
                .setText(R.id.bankCardTypeTV, bankCardBean.getAcctName())
                .setText(R.id.bankCardNumberTV, StringUtil.maskMiddle(bankCardBean.getAcctNo()));
        // With a non-blank image path, Picasso loads it, crops it to a circle and fits it to the
        // view's measured size. Otherwise the bundled bank_102 drawable is set, so a recycled row
        // with a blank path does not keep the previous card's logo.
        if (!StringUtil.isBlank(bankCardBean.getImagePath())) {
            Picasso.with(activity).load(bankCardBean.getImagePath()).transform(new CircleTransform()).fit().into((ImageView) baseViewHolder.getView(R.id.bankCardIV));
        } else {
            baseViewHolder.setImageResource(R.id.bankCardIV, R.drawable.bank_102);
        }
        baseViewHolder.addOnClickListener(R.id.bankCardItemRL);
    }
}
