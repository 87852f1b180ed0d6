/*
 * Shared base for the SDK's screens. It builds the layout, then runs the initData and initView
 * hooks. It also gives subclasses helpers to find views, register this activity as their click
 * listener, read and write TextView text, and show string-resource toasts through Util.showToast.
 */
package com.meltavex.sdk.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.meltavex.sdk.R;
import com.meltavex.sdk.Util;

/**
 * The base of every activity, the twin of BaseFragment: onCreate sets the content view from
 * getViewID(), then calls initData(), then initView().
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected static final int POST = Request.Method.POST;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getViewID());
        // initData runs before initView, so a subclass can read its intent extras before wiring
        // views, and both run after setContentView so findViewById finds the layout's views.
        initData();
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract int getViewID();

    protected void initData() {
    }

    protected void initView() {
    }

    protected <T extends View> T getView(int id) {
        return findViewById(id);
    }

    protected void registClickListener(int... ids) {
        for (int id : ids) {
            getView(id).setOnClickListener(this);
        }
    }

    protected void toast(@StringRes int resId) {
        // The cast passes a null varargs array rather than an array holding one null element.
        toast(resId, (Object[]) null);
    }

    protected void toast(@StringRes int resId, Object... args) {
        Util.showToast(this, resId, args);
    }

    protected void toastOnFail(int errorCode, String errorMessage) {
        // Formats toast_fail with the message as its first argument and the error code as its
        // second.
        toast(R.string.toast_fail, errorMessage, errorCode);
    }

    protected String getViewString(int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) getView(id)).getText().toString();
    }

    protected void setViewString(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }
}
