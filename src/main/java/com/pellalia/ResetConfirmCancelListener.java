/*
 * Closes the reset confirmation dialog and posts nothing, so no version selection follows.
 */
package com.pellalia;

import android.app.Dialog;
import android.view.View;

	class ResetConfirmCancelListener implements View.OnClickListener {
		private final Dialog resetDialog;

		ResetConfirmCancelListener(Dialog dialog) {
			this.resetDialog = dialog;
		}

		public void onClick(View v) {
			resetDialog.dismiss();
		}
	}
