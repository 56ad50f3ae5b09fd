/*
 * Single-column picker whose items come from static data of code type "20", loaded and shown by
 * BaseSinglePicker.
 */
package com.zx.yiqianyiwlpt.widget.carpicker;

import android.content.Context;
import android.util.AttributeSet;

//银行卡类型选择器
public class BankCardTypePicker extends BaseSinglePicker {
    public BankCardTypePicker(Context context, AttributeSet xmlAttr) {
        super(context, xmlAttr);
    }

    @Override
    public String getType() {
        return "20";
    }
}
