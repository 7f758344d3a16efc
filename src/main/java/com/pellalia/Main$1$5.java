package com.pellalia;

import android.app.Dialog;
import android.view.View;

	class Main$1$5 implements View.OnClickListener {
		final Main$1 outer;
		private final Dialog resetDialog;

		Main$1$5(Main$1 outer, Dialog dialog) {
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
