/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.InitListener): told when a synthesizer
 * has initialised; code 0 is success.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
