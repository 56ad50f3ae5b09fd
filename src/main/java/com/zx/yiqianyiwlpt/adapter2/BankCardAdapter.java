package com.zx.yiqianyiwlpt.adapter2;

import android.app.Activity;
import android.widget.ImageView;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.BankCardBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;

/**
 * 银行卡适配器
 */
public class BankCardAdapter extends a_2<BankCardBean.BankCardContentBean, b_2> {

    private Activity activity;

    public BankCardAdapter(Activity activity) {
        super(R.layout.adapter_bank_card_list);
        this.activity = activity;
    }

    @Override
    protected void a(b_2 baseViewHolder, BankCardBean.BankCardContentBean bankCardBean) {
        baseViewHolder.a(R.id.bankCardNameTV, bankCardBean.getBankName())
                .a(R.id.bankCardTypeTV, bankCardBean.getAcctName())
                .a(R.id.bankCardNumberTV, StringUtil.maskMiddle(bankCardBean.getAcctNo()));
        // Both branches write bankCardIV, so a reused row gets this card's image source and not
        // the last card's. A blank path falls back to bank_102.
        if (!StringUtil.isBlank(bankCardBean.getImagePath())) {
            Picasso.with(activity).load(bankCardBean.getImagePath()).transform(new CircleTransform()).fit().into((ImageView) baseViewHolder.b(R.id.bankCardIV));
        } else {
            baseViewHolder.a(R.id.bankCardIV, R.drawable.bank_102);
        }
        baseViewHolder.a(R.id.bankCardItemRL);
    }
}
