/*
 * Shows short, centered toasts in the custom toast layout, taking either a literal message or a
 * string resource formatted with arguments.
 */
package com.meltavex.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Util {
    public static void showToast(Context context, String msg) {
        // A null context or a null or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View layout = View.inflate(context, R.layout.toast, null);
        TextView text = layout.findViewById(R.id.txt_toast_toast);
        text.setText(msg);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int formatResID, Object... args) {
        if (context == null) return;
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View layout = View.inflate(context, R.layout.toast, null);
        TextView text = layout.findViewById(R.id.txt_toast_toast);
        // Formats with String.format, so args must match the resource's format specifiers or an
        // IllegalFormatException is thrown.
        text.setText(String.format(context.getString(formatResID), args));
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
