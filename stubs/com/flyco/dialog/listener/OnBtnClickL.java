// Working replacement for FlycoDialog's com.flyco.dialog.listener.OnBtnClickL (not served here):
// the listener a dialog button calls.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
