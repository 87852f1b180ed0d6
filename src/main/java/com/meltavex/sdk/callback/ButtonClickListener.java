/*
 * Callback for a button inside a list row; it receives the clicked view and the row's position.
 */
package com.meltavex.sdk.callback;

import android.view.View;

public interface ButtonClickListener {
    void onButtonClick(View view, int position);
}
