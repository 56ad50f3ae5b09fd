/*
 * Screen operations the bind presenter drives: success display and messages.
 */
package com.zx.yiqianyiwlpt.bind;

public interface BindView {
    void showSuccess();
    void showMessage(String message);
}
