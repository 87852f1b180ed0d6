/*
 * Hosts a two-tab login screen whose pager holds a quick-login page at index 0 and an
 * account-login page at index 1. That index order is relied on in three places: the tab titles
 * array, onResume's choice of page from the last logged-in user, and onActivityResult, which
 * forwards every result to the page at index 0. The quick-login page calls back through onFinish
 * to close this activity.
 */
package com.meltavex.sdk.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.meltavex.sdk.R;
import com.meltavex.sdk.UserManager;
import com.meltavex.sdk.base.BaseActivity;
import com.meltavex.sdk.fragment.LoginFragment;
import com.meltavex.sdk.fragment.QuickLoginFragment;
import com.meltavex.sdk.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录Activity
 * 包含QuickLoginFragment(快速登录)及LoginFragment(账号登录)
 */
public class LoginActivity extends BaseActivity implements QuickLoginFragment.FragmentListener {
	private ViewPager viewPager;

	/**
	 * Filled in initView in the fixed order quick login, then account login; initView relies on
	 * initData having created the list first.
	 */
	private List<Fragment> fragments;

	@Override
	public int getViewID() {
		return R.layout.activity_login;
	}

	@Override
	protected void initData() {
		super.initData();
		fragments = new ArrayList<>();
	}

	@Override
	public void initView() {
		TabLayout tbl_selection = getView(R.id.tl_login_select);
		viewPager = getView(R.id.vp_login_contentView);

		tbl_selection.setupWithViewPager(viewPager); // 绑定tabLayout与ViewPager

		QuickLoginFragment quickLoginFragment = new QuickLoginFragment();
		quickLoginFragment.setFragmentListener(this);                       // 设置监听器
		fragments.add(quickLoginFragment);                                  // 将Fragment加入List
		fragments.add(new LoginFragment()); // 将Fragment加入List

		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Nullable
			@Override
			public CharSequence getPageTitle(int position) {
				// Titles are matched to fragments by position, so adding a third fragment without
				// a third title makes getPageTitle throw ArrayIndexOutOfBoundsException.
				String[] titles = {"快速登录", "账号登录"};
				return titles[position];
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 根据最后登录的用户类型选择显示的页面
		User lastUser = UserManager.getInstance(this).getLastLoginUser();
		// With no previous user the pager stays on its current page.
		if (lastUser != null) {
			if (lastUser.getIsGuest()) {
				viewPager.setCurrentItem(0, true);  // 显示快速登录
			} else {
				viewPager.setCurrentItem(1, true);  // 显示账号登录
			}
		}
	}

	/**
	 * Forwarding by index 0 assumes the quick-login page stays first in fragments.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 将result传递给QuickLoginFragment处理
		fragments.get(0).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFinish() {
		finish();
	}
}
