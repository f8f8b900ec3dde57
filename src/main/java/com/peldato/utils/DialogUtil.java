/*
 * Shows a ProgressDialog through a single eagerly created instance and remembers the last dialog
 * shown, so that dismissDialog can close it later.
 */
package com.peldato.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

    private static DialogUtil instance = new DialogUtil();

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        return instance;
    }

    /**
     * Holds only the most recent dialog, so each show replaces the reference, and dismissDialog
     * closes only the last one shown.
     */
    ProgressDialog mDialog = null;

    public ProgressDialog showProgressDialog(Context ctx, String msg, boolean cancelable) {

        mDialog = new ProgressDialog(ctx);
        mDialog.setMessage(msg);
        mDialog.setCancelable(cancelable);
        mDialog.show();
        return mDialog;
    }

    public ProgressDialog getProgressDialog(Context ctx, int msg_id, boolean cancelable) {

        // Resolves the string resource through the given context and then shows the dialog;
        // despite the name, the dialog is shown.
        return showProgressDialog(ctx, ctx.getString(msg_id), cancelable);
    }

    public void dismissDialog() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
