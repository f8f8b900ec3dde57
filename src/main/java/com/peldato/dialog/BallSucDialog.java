/*
 * Shows the ball-success layout as a dialog with a transparent background. Its button forwards
 * clicks to the caller's listener, and the name and phone fields are public so that listener can
 * read what the user typed.
 */
package com.peldato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldato.app.R;

public class BallSucDialog extends Dialog{

	/**
	 * The fields are public so callers can reach these views directly, for example reading mName
	 * and mPhone inside the click listener.
	 */
	public ImageView mButton;
	public EditText mName;
	public EditText mPhone;
	
	public BallSucDialog(Context context, View.OnClickListener listener) {
        super(context);
        setContentView(R.layout.item_ball_success);
        mButton = (ImageView) findViewById(R.id.item_suc_btn);
        
        mButton.setOnClickListener(listener);
        
        mName = (EditText) findViewById(R.id.subject_success_edit_name);
        mPhone = (EditText) findViewById(R.id.subject_success_edit_phone);
        
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
}
