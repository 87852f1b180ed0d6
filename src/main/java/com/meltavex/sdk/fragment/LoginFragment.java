/*
 * Account login screen: initData loads the saved non-guest users into an adapter before the view
 * exists, and initView attaches it to the username field so choosing an entry fills its stored
 * password. onResume aligns the dropdown with the username row and prefills the last non-guest
 * login. The login button builds a User from the typed fields plus the device ID and sends it with
 * this fragment as listener, finishing the activity on success and toasting on failure. The
 * adapter's row button deletes a saved user and reloads the list.
 */
package com.meltavex.sdk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.meltavex.sdk.R;
import com.meltavex.sdk.UserListAdapter;
import com.meltavex.sdk.UserManager;
import com.meltavex.sdk.activity.InputPsdActivity;
import com.meltavex.sdk.activity.RegistActivity;
import com.meltavex.sdk.base.BaseFragment;
import com.meltavex.sdk.callback.ButtonClickListener;
import com.meltavex.sdk.model.User;
import com.meltavex.sdk.net.RequestListener;

import java.util.List;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements ButtonClickListener, RequestListener {

    private static final String TAG = "LoginFragment";

    private AutoCompleteTextView etUsername;
    private EditText etPassword;
    private UserListAdapter mUserListAdapter;

    private String password;
    private List<User> userList;

    @Override
    protected int getViewID() {
        return R.layout.pager_login_normal_login;
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs from onCreate, before initView, so the adapter already exists when initView
        // attaches it.
        userList = UserManager.getInstance(getActivity()).userListWithoutGuest();
        mUserListAdapter = new UserListAdapter(getActivity(), userList);
        mUserListAdapter.setButtonClickListener(this);
    }

    @Override
    protected void initView() {
        etUsername = getView(R.id.et_login_username);
        etPassword = getView(R.id.et_login_password);
        etUsername.setAdapter(mUserListAdapter);
        etUsername.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the password is filled here; the username text comes from the field's own
                // completion.
                etPassword.setText(((User) mUserListAdapter.getItem(position)).getPassword());
            }
        });
        registClickListener(R.id.btn_login_login, R.id.btn_login_register,
                R.id.btn_login_username_drop, R.id.txt_login_forgetPassword);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers measuring until after layout, when the row's width and position are real.
        // The dropdown is made as wide as the row and shifted by the x difference so it lines up
        // with the row's left edge; for example, a row at x 0 and a field at x 48 give an offset
        // of -48.
        getView(R.id.ll_login_username).post(new Runnable() {
            @Override
            public void run() {
                etUsername.setDropDownWidth(getView(R.id.ll_login_username).getWidth());
                float offset = getView(R.id.ll_login_username).getX() - etUsername.getX();
                etUsername.setDropDownHorizontalOffset((int) offset);
                etUsername.setDropDownVerticalOffset(0);
            }
        });

        User lastUser = UserManager.getInstance(getActivity()).getLastLoginUserWithoutGuest();
        if (lastUser != null) {
            // Passing false sets the text without filtering, so the dropdown does not pop open on
            // resume.
            etUsername.setText(lastUser.getUsername(), false);
            etPassword.setText(lastUser.getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        // The base onClick is empty; dispatch is by view id below.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.btn_login_login) {
            userLogin();
        } else if (viewId == R.id.btn_login_register) {
            startActivity(new Intent(getContext(), RegistActivity.class));
        } else if (viewId == R.id.txt_login_forgetPassword) {
            startActivity(new Intent(getContext(), InputPsdActivity.class));
        } else if (viewId == R.id.btn_login_username_drop) {
            if (etUsername.isPopupShowing()) {
                etUsername.dismissDropDown();
            } else {
                etUsername.showDropDown();
            }
        }
    }

    public void userLogin() {
        String username = etUsername.getText().toString().trim();
        // Values are trimmed, so surrounding spaces typed in either field are not sent.
        String password = etPassword.getText().toString().trim();
        User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        user.setDeviceID(getApp().getDeviceID());
        // A fresh User is built on each attempt, and the outcome returns to onResult or onFail
        // here.
        user.login(getContext(), this);
    }


    @Override
    public void onResult(int tag, JSONObject response) {
        // getActivity() is null if the response arrives after the fragment was detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onFail(int tag, int errorCode, String errMsg) {
        toastOnFail(errorCode, errMsg);
    }

    @Override
    public void onButtonClick(View v, int position) {
        // After deleting, the list is reloaded from UserManager rather than removing one row, and
        // the adapter is cleared and refilled so the dropdown matches what is stored.
        UserManager.getInstance(getActivity()).deleteUser((User) mUserListAdapter.getItem(position));
        userList.clear();
        userList.addAll(UserManager.getInstance(getActivity()).userListWithoutGuest());
        mUserListAdapter.clear();
        mUserListAdapter.addAll(userList);
    }
}
