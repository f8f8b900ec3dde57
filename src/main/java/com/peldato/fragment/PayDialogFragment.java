/*
 * Dialog fragment that adds no behaviour to DialogFragment.
 */
package com.peldato.fragment;

import android.support.v4.app.DialogFragment;

public class PayDialogFragment extends DialogFragment {
}
