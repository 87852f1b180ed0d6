/*
 * The password check before binding or unbinding e-mail and phone. The user to check comes as a
 * User extra under INPUT_PSD_USER; the typed password matching that user's saved password answers
 * RESULT_OK and closes the screen, a wrong one toasts and the screen stays. Without a user extra
 * the input cannot be checked, so confirm toasts format_error.
 */
package com.meltavex.sdk.activity;

import android.text.TextUtils;
import android.view.View;

import com.meltavex.sdk.R;
import com.meltavex.sdk.base.BaseActivity;
import com.meltavex.sdk.model.User;

public class InputPsdActivity extends BaseActivity {

	public final static String INPUT_PSD_USER = "com_meltavex_input_psd_user";

	private User user;

	@Override
	public int getViewID() {
		return R.layout.activity_input_psd;
	}

	@Override
	protected void initData() {
		super.initData();
		user = (User) getIntent().getSerializableExtra(INPUT_PSD_USER);
	}

	@Override
	public void initView() {
		super.initView();
		registClickListener(R.id.btn_inputPsd_confirm);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_inputPsd_confirm) {
			if (user == null) {
				toast(R.string.format_error); // 传入的参数错误
			} else if (TextUtils.equals(user.getPassword(), getViewString(R.id.et_inputPsd_password))) {
				setResult(RESULT_OK);
				finish();
			} else {
				toast(R.string.password_error);
			}
		}
	}
}
