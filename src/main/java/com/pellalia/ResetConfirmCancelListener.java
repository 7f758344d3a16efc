package com.pellalia;

import android.app.Dialog;
import android.view.View;

	class ResetConfirmCancelListener implements View.OnClickListener {
		final DialogHandler outer;
		private final Dialog resetDialog;

		ResetConfirmCancelListener(DialogHandler outer, Dialog dialog) {
			this.outer = outer;
			this.resetDialog = dialog;
		}

		/**
		 * Cancel closes the confirmation without posting any message.
		 */
		public void onClick(View v) {
			resetDialog.dismiss();
		}
	}
