/*
 * Template base for fragments: onCreate calls initData before any view exists, onCreateView
 * inflates the layout a subclass returns from getViewID, and onViewCreated calls initView once
 * that view is ready. Subclasses therefore look up widgets in initView and route clicks from ids
 * passed to registClickListener through their own onClick.
 */
package com.meltavex.sdk.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.sdk.R;
import com.meltavex.sdk.Util;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager; the container only supplies
        // layout parameters.
        return inflater.inflate(getViewID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

    /**
     * Returns null until the root view exists, so it is usable from initView onward; the generic
     * return type casts to whatever the caller assigns.
     */
    protected <T extends View> T getView(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    /**
     * Every id must exist in the inflated layout, since a missing one makes getView(id) return
     * null and setOnClickListener throw.
     */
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
        Util.showToast(getActivity(), resId, args);
    }

    /**
     * The message and then the code are passed as format arguments to R.string.toast_fail.
     */
    protected void toastOnFail(int errorCode, String errorMessage) {
        toast(R.string.toast_fail, errorMessage, errorCode);
    }

    /**
     * The cast succeeds only when the running Application is a ClientAPP; getContext() is null
     * once the fragment is detached.
     */
    protected ClientAPP getApp() {
        return (ClientAPP) getContext().getApplicationContext();
    }

    protected void toast(String msg) {
        Util.showToast(getContext(), msg);
    }
}
