/*
 * Shows the help string in a TextView built in code, padded by 16 pixels on each side and used as
 * the whole content view.
 */
package com.solnotra.wordattack;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tvHelp = new TextView(this);
		tvHelp.setPadding(16, 16, 16, 16);
		tvHelp.setText(R.string.help_text);
		setContentView(tvHelp);
	}
}
