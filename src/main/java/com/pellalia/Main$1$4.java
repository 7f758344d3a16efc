package com.pellalia;

import android.app.Dialog;
import android.view.View;

	class Main$1$4 implements View.OnClickListener {
		final Main$1 outer;

		private final Dialog resetDialog;

		Main$1$4(Main$1 outer, Dialog dialog) {
			this.outer = outer;
			this.resetDialog = dialog;
		}

		public void onClick(View v) {
			// Posts message 1, which opens the version selection dialog.
			Main.handler.sendEmptyMessage(1);
			resetDialog.dismiss();
		}
	}
