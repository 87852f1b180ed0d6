/*
 * Binds this device's guest account to a username and password (user/guest_bind): the screen of
 * RegistActivity with its own layout, sending the bind request instead. The backend keeps the
 * guest's user id, so the saved guest row is replaced by the bound account.
 */
package com.meltavex.sdk.activity;

import com.meltavex.sdk.R;
import com.meltavex.sdk.model.User;

public class BindAccountActivity extends RegistActivity {

	@Override
	public int getViewID() {
		return R.layout.activity_bind_account;
	}

	/**
	 * 绑定游客账号
	 */
	@Override
	protected void submit(User user) {
		user.bind(this, this);
	}
}
