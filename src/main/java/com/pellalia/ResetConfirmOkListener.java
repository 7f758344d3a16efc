/*
 * Confirms a reset by posting message 1, which opens version selection, then closes the
 * confirmation dialog.
 */
package com.pellalia;

import android.app.Dialog;
import android.view.View;

	class ResetConfirmOkListener implements View.OnClickListener {
		private final Dialog resetDialog;

		ResetConfirmOkListener(Dialog dialog) {
			this.resetDialog = dialog;
		}

		public void onClick(View v) {
			Main.handler.sendEmptyMessage(1);
			resetDialog.dismiss();
		}
	}
