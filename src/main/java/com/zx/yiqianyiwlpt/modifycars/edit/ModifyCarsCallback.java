/*
 * Callbacks through which ModifyCarsRequester reports plate lookups, saves and the end of a save
 * to its presenter.
 */
package com.zx.yiqianyiwlpt.modifycars.edit;

import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;

/**
 *<pre>
 *  功能描述：运力修改回调
 *</pre>
 */
public interface ModifyCarsCallback {
    void  onCarLoaded(ModifyCarsContentBean cars, boolean autoAdd);
    void  onAddSuccess();
    void  onAddFailure();
    void  hideProgress();
    void  onCarNotFound();
}
