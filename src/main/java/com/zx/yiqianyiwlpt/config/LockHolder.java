/*
 * Exposes one static final object that callers can synchronize on as a shared monitor.
 */
package com.zx.yiqianyiwlpt.config;

public class LockHolder {
    public static final Object lock = "";
}
