// Stands for FlycoDialog's com.flyco.dialog.widget.NormalDialog (not served here). The app's own
// InputDialog beside it is that same two-style alert (title, line, content, divider, up to three
// buttons) under another name, so NormalDialog is InputDialog.
package com.flyco.dialog.widget;

import android.content.Context;

public class NormalDialog extends InputDialog {

    public NormalDialog(Context context) {
        super(context);
    }
}
