package com.pellalia;

import android.app.Dialog;
import android.view.View;

	class Main$1$3 implements View.OnClickListener {
		final Main$1 outer;
		private final Dialog resetDeviceDialog;

		Main$1$3(Main$1 outer, Dialog dialog) {
			this.outer = outer;
			this.resetDeviceDialog = dialog;
		}

		/**
		 * Cancel only closes the code dialog. No message is posted.
		 */
		public void onClick(View v) {
			resetDeviceDialog.dismiss();

		}
	}
