/*
 * Closes the reset-code dialog, then compares the shown code with the typed one, ignoring case. It
 * posts 21 to Main.handler for the wrong-code toast on a mismatch, or 3 to open reset confirmation
 * on a match.
 */
package com.pellalia;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

	class ResetCodeOkListener implements View.OnClickListener {
		private final Dialog resetDeviceDialog;
		private final TextView txtResetCode;
		private final EditText txtCode;

		ResetCodeOkListener(Dialog dialog, TextView txtResetCode,
				EditText txtCode) {
			this.resetDeviceDialog = dialog;
			this.txtResetCode = txtResetCode;
			this.txtCode = txtCode;
		}

		public void onClick(View v) {
			// Dismissing first means the entry dialog closes whether or not the code matches.
			resetDeviceDialog.dismiss();
			if (!txtResetCode.getText().toString()
					.equalsIgnoreCase(txtCode.getText().toString())) {
				Main.handler.sendEmptyMessage(21);
			} else
				Main.handler.sendEmptyMessage(3);
				
		}
	}
