package com.zx.yiqianyiwlpt.mvp.base;

/**
 * MVP的View
 */

public interface BaseView {
}
