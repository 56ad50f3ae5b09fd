/*
 * Callbacks the requester uses to start the code countdown and report login.
 */
package com.zx.yiqianyiwlpt.login;

public interface LoginListener {
	void startCountdown();

	void onLoginSuccess();
}
