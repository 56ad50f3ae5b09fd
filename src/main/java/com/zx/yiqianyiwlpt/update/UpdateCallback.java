/*
 * Outcomes of an update prompt: cancelled, confirmed, or failed with a result string.
 */
package com.zx.yiqianyiwlpt.update;

public interface UpdateCallback {
    void onUpdateCancelled();
    void onUpdateConfirmed();
    void onUpdateError(String result);
}
