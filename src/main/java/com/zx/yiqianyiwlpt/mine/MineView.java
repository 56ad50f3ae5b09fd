package com.zx.yiqianyiwlpt.mine;

public interface MineView {
    /**
     * 显示用户头像
     *
     * @param path 地址
     */
    void showPersonIcon(String path);


    /**
     * Gets View.VISIBLE or View.GONE from the presenter.
     */
    void setAuthButtonVisibility(int visibility);

    /**
     * 设置认证名称
     *
     * @param authState 名称
     */
    void setAuthStateName(String authState);

    /**
     * 设置认证信用
     *
     * @param credit 信用
     */
    void setCredit(String credit);

    /**
     * 设置用户名
     *
     * @param userName 用户名
     */
    void setUserName(String userName);

    /**
     * 设置手机号
     *
     * @param userPhone 手机号
     */
    void setPhone(String userPhone);


    /**
     * Gets View.VISIBLE or View.GONE.
     */
    void setStatusVisibility(int visibility);


}
