package com.zx.yiqianyiwlpt.bean;

/**
 * Reply of inCode 601030 when a bank card is bound (SMS code sent): only status and message are
 * read.
 */
public class ReceiveAuthCodeBean extends BaseResponseBean {
}
