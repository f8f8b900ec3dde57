/*
 * Shows the ball-fail layout as a dialog over a transparent window. Clicks on its image button go
 * to the listener the caller supplies, and nothing here dismisses the dialog, so that listener
 * decides what happens.
 */
package com.peldato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.app.R;

public class BallFailDialog extends Dialog{

	private ImageView mButton;
	private ImageView mTitle;
	private TextView mText;
	
	public BallFailDialog(Context context, View.OnClickListener listener) {
        super(context);
        // Views are looked up only after setContentView, because findViewById searches the layout
        // it inflated.
        setContentView(R.layout.item_ball_fail);
        mButton = (ImageView) findViewById(R.id.item_fail_btn);
        mTitle = (ImageView) findViewById(R.id.item_pay_title);
        mText = (TextView) findViewById(R.id.item_pay_text);
        
        mButton.setOnClickListener(listener);
        // Replaces the default dialog background with a transparent one so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
}
