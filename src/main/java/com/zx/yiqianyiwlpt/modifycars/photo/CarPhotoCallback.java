/*
 * Callbacks through which CarQueryRequester reports a loaded vehicle record or a failed lookup.
 */
package com.zx.yiqianyiwlpt.modifycars.photo;

import com.zx.yiqianyiwlpt.bean.ModifyCarsContentBean;

/**
 *<pre>
 *  功能描述：运力查询回调
 *</pre>
 */
public interface CarPhotoCallback {
   void onCarLoaded(ModifyCarsContentBean modifyCarsContent);
   void onLoadFailed();
}
