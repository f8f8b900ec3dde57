/*
 * Shows the pay-success layout in a dialog with no title bar and a transparent background. Clicks
 * on its start button go to the listener the caller provides.
 */
package com.peldato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.app.R;

public class PaySucDialog extends Dialog{

	private ImageButton mButton;
	private ImageView mTitle;
	private TextView mText;
	
	public PaySucDialog(Context context, View.OnClickListener listener) {
		super(context);
		// This call must come before setContentView; requesting a window feature after content has
		// been added makes Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_pay_success);
        mButton = (ImageButton) findViewById(R.id.item_pay_start);
        // Lets the start button take focus, for example under key or D-pad navigation.
        mButton.setFocusable(true);
        mTitle = (ImageView) findViewById(R.id.item_pay_title);
        mText = (TextView) findViewById(R.id.item_pay_text);
        
        mButton.setOnClickListener(listener);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
}
