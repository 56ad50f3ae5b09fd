/*
 * Screen contract the check-password presenter drives; a non-null return from showPwdError blocks
 * the request.
 */
package com.zx.yiqianyiwlpt.checkpassword;

import android.view.View;

public interface CheckPasswordView {

    void setButtonEnabled(boolean enabled);

    void setUserName(String userName);

    void setHint(String hint);

    void setPersonIcon(String localeUrl);

    void finish2();

    View showPwdError(View errorAnchorView);

    void setButtonTextColor(int colorId);

}
