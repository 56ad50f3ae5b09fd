/*
 * Screen contract for changing the password; each show...Error returns an anchor view, and a
 * non-null one blocks the request.
 */
package com.zx.yiqianyiwlpt.modifypassword;

import android.view.View;

public interface ModifyPwdView {

    void setButtonEnabled(boolean enabled);

    void setUserName(String userName);

    void setHint(String hint);

    void setPersonIcon(String localeUrl);

    void finish3();

    View showOldPwdError(View errorAnchorView);

    View showNewPwdError(View errorAnchorView);

    void setButtonTextColor(int colorId);

}
