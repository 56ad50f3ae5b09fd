/*
 * Hands the content of a successful personal-info response to whoever displays it.
 */
package com.zx.yiqianyiwlpt.mine;

import com.zx.yiqianyiwlpt.bean.MineInfoBean;

public interface MineInfoCallback {
    void showInfo(MineInfoBean.MineInfoContentBean contentBean);

}
