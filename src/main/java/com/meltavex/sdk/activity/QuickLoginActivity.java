/*
 * Lets a returning user pick a saved account from a spinner and log in, and also offers binding an
 * account, registering, or binding and unbinding e-mail and phone. Saved users come from
 * UserManager, and the adapter shows a copy of that list. Binding contact info first needs a
 * password check through InputPsdActivity (request code 3) unless the selected user has already
 * passed it. Bind-account and register use request code 1 and on success restart at LoginActivity.
 */
package com.meltavex.sdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.meltavex.sdk.R;
import com.meltavex.sdk.UserListAdapter;
import com.meltavex.sdk.UserManager;
import com.meltavex.sdk.base.BaseActivity;
import com.meltavex.sdk.callback.ButtonClickListener;
import com.meltavex.sdk.model.User;
import com.meltavex.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 快速登录对话框，显示用户列表
 * 可绑定账号
 */

public class QuickLoginActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, ButtonClickListener {

	/**
	 * Cleared only when InputPsdActivity returns RESULT_OK for request 3, and set again whenever
	 * the selection changes, so a passed check applies to one user at a time.
	 */
	private boolean needVerify = true; // 是否需要验证原密码

	/**
	 * Set from the spinner selection; userLogin does nothing while it is null.
	 */
	private User user;   // 选择的用户
	private UserListAdapter mUserListAdapter;
	private List<User> userList;

	private AppCompatSpinner userListView;    // 用户选择列表

	@Override
	public int getViewID() {
		return R.layout.activity_quick_login;
	}

	@Override
	protected void initData() {
		super.initData();
		userList = UserManager.getInstance(this).userList();
		// With no saved users, the activity closes and opens the full login screen instead.
		if (userList.isEmpty()) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
		}
		mUserListAdapter = new UserListAdapter(this, userList);
		mUserListAdapter.setButtonClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();

		userListView = getView(R.id.spinner_quickLogin_userList);
		userListView.setAdapter(mUserListAdapter);
		userListView.setOnItemSelectedListener(this);

		registClickListener(R.id.btn_quickLogin_login,          // 进入游戏
				R.id.btn_quickLogin_bindAccount,     // 绑定账号
				R.id.btn_login_regist,               // 注册账号
				R.id.btn_quickLogin_bindContactInfo  // 绑定联系信息
		);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_quickLogin_login) {
			userLogin();
		} else if (id == R.id.btn_quickLogin_bindAccount) {
			startActivityForResult(new Intent(this, BindAccountActivity.class), 1);
		} else if (id == R.id.btn_login_regist) {
			startActivityForResult(new Intent(this, RegistActivity.class), 1);
		} else if (id == R.id.btn_quickLogin_bindContactInfo) {
			if (needVerify) {
				// Passes the selected user to InputPsdActivity; request code 3 routes a successful
				// result on to selectBindType.
				startActivityForResult(new Intent(this, InputPsdActivity.class)
						.putExtra(InputPsdActivity.INPUT_PSD_USER, user), 3);
			} else {
				selectBindType();
			}
		} else if (id == R.id.bt_itemQuickLogin_delete) {
			// 由 onButtonClick 处理
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		user = userList.get(position);
		needVerify = true; // 修改用户恢复原密码校验
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 covers both bind-account and register, and success in either opens
		// LoginActivity and closes this one.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		} else if (requestCode == 3) { // 密码验证
			if (resultCode == RESULT_OK) {
				needVerify = false;
				selectBindType();
			}
		}
	}

	// region 用户操作
	private void userLogin() {
		if (user != null) {
			user.login(this, new RequestListener() {
				@Override
				public void onResult(int tag, JSONObject response) {
					finish();
				}

				@Override
				public void onFail(int tag, int errorCode, String failResult) {
					toastOnFail(errorCode, failResult);
				}
			});
		}
	}

	/**
	 * 选择绑定方式及更换
	 */
	private void selectBindType() {
		// bindItems and bindTypes are filled in step so a dialog index maps to a mode: slot 0 is
		// always mail and slot 1 always phone. Example: a user with an e-mail but no phone number
		// gets [unbind mail, bind phone] and bindTypes [4, 1], so tapping the second item opens
		// BindMailPhoneActivity in bind-phone mode.
		String[] bindItems = new String[2];
		final List<Integer> bindTypes = new ArrayList<>();
		if (TextUtils.isEmpty(user.getEmail())) {
			bindItems[0] = getString(R.string.bind_mail);
			bindTypes.add(BindMailPhoneActivity.CONTACT_INFO_TYPE_BIND_MAIL);
		} else {
			bindItems[0] = getString(R.string.unbind_mail);
			bindTypes.add(BindMailPhoneActivity.CONTACT_INFO_TYPE_UNBIND_MAIL);
		}

		if (TextUtils.isEmpty(user.getPhoneNum())) {
			bindItems[1] = getString(R.string.bind_phone);
			bindTypes.add(BindMailPhoneActivity.CONTACT_INFO_TYPE_BIND_PHONE);
		} else {
			bindItems[1] = getString(R.string.unbind_phone);
			bindTypes.add(BindMailPhoneActivity.CONTACT_INFO_TYPE_UNBIND_PHONE);
		}

		new AlertDialog.Builder(this)
				.setTitle(R.string.select)
				.setItems(bindItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Started without a request code, so onActivityResult here is not called
						// when the bind screen finishes.
						startActivity(new Intent(QuickLoginActivity.this, BindMailPhoneActivity.class)
								.putExtra(BindMailPhoneActivity.CONTACT_INFO_TYPE, bindTypes.get(which))
								.putExtra(BindMailPhoneActivity.CONTACT_INFO_USER, user));
					}
				})
				.show();
	}
	// endregion

	@Override
	public void onButtonClick(View view, int position) {
		if (view.getId() == R.id.bt_itemQuickLogin_delete) {
			// Deletes the tapped row's user, then refills the list from UserManager and shows it
			// again in the adapter, which keeps its own copy of the rows.
			UserManager.getInstance(this).deleteUser(userList.get(position));
			userList.clear();
			userList.addAll(UserManager.getInstance(this).userList());
			mUserListAdapter.clear();
			mUserListAdapter.addAll(userList);
			// Once the last saved user is removed, falls back to the full login screen.
			if (userList.size() == 0) {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				// The spinner keeps its position, so it may now show another user than the one
				// selected; select what it shows.
				onItemSelected(userListView, null, Math.min(userListView.getSelectedItemPosition(), userList.size() - 1), 0);
			}
		}
	}
}
