/*
 * Shows the rules layout in a dialog with a transparent background. Its close image dismisses the
 * dialog, so unlike the dialogs that take a listener, the caller passes only a context.
 */
package com.peldato.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.peldato.app.R;

public class RuleDialog extends Dialog{

	private ImageView imageView;
	
	public RuleDialog(Context context) {
		super(context);
        setContentView(R.layout.item_rule);
        imageView = (ImageView) findViewById(R.id.rule_close);
        // The anonymous listener lives inside the dialog, so dismiss() here closes this dialog.
        imageView.setOnClickListener(new View.OnClickListener() {
			
            @Override
			public void onClick(View v) {
            	dismiss();
			}
		});
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
}
