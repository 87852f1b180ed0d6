/*
 * Registers a new account from a username and password with this device's id (user/register).
 * Success saves the account as the current user, answers RESULT_OK and closes the screen; failure
 * shows the fail toast and the screen stays. BindAccountActivity reuses the screen for
 * user/guest_bind.
 */
package com.meltavex.sdk.activity;

import android.view.View;

import com.meltavex.sdk.R;
import com.meltavex.sdk.base.BaseActivity;
import com.meltavex.sdk.base.ClientAPP;
import com.meltavex.sdk.model.User;
import com.meltavex.sdk.net.RequestListener;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements RequestListener {

	@Override
	public int getViewID() {
		return R.layout.activity_regist;
	}

	@Override
	public void initView() {
		super.initView();
		registClickListener(R.id.btn_account_submit);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_account_submit) {
			User user = new User();
			user.setUsername(getViewString(R.id.et_account_username).trim());
			user.setPassword(getViewString(R.id.et_account_password).trim());
			user.setDeviceID(((ClientAPP) getApplication()).getDeviceID());
			submit(user);
		}
	}

	/**
	 * 注册账号
	 */
	protected void submit(User user) {
		user.register(this, this);
	}

	@Override
	public void onResult(int tag, JSONObject response) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFail(int tag, int errorCode, String failResult) {
		toastOnFail(errorCode, failResult);
	}
}
