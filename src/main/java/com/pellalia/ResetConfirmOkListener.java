package com.pellalia;

import android.app.Dialog;
import android.view.View;

	class ResetConfirmOkListener implements View.OnClickListener {
		final DialogHandler outer;

		private final Dialog resetDialog;

		ResetConfirmOkListener(DialogHandler outer, Dialog dialog) {
			this.outer = outer;
			this.resetDialog = dialog;
		}

		public void onClick(View v) {
			// Posts message 1, which opens the version selection dialog.
			Main.handler.sendEmptyMessage(1);
			resetDialog.dismiss();
		}
	}
