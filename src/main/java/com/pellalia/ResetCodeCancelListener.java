/*
 * Closes the reset-code entry dialog without posting any message, so the reset flow stops there.
 */
package com.pellalia;

import android.app.Dialog;
import android.view.View;

	class ResetCodeCancelListener implements View.OnClickListener {
		private final Dialog resetDeviceDialog;

		ResetCodeCancelListener(Dialog dialog) {
			this.resetDeviceDialog = dialog;
		}

		public void onClick(View v) {
			resetDeviceDialog.dismiss();

		}
	}
