/*
 * Turns message codes posted to Main.handler into dialogs and toasts on Main.context: 1 opens
 * version selection, 2 opens reset-code entry, 3 opens reset confirmation, and 21 shows a
 * wrong-code toast. The reset flow is chained through the listeners rather than run here. Code
 * entry's OK posts 21 or 3, and confirmation's OK posts 1, so a confirmed reset ends in version
 * selection. Each case builds a fresh Dialog, wires its buttons to listener objects holding that
 * dialog, then shows it.
 */
package com.pellalia;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

	class DialogHandler extends Handler {
		public void handleMessage(Message msg) {
			// Any other msg.what value matches no case and does nothing.
			switch (msg.what) {
			case 1:
				// --------------
				// Show Version Selection dialog
				// --------------
				
				final Dialog version_select_dialog = new Dialog(Main.context);
				final Spinner ver_select_list;
				final Button ver_select_OK_btn;

				version_select_dialog.setTitle(
						"Version Selection");
				version_select_dialog.setContentView(R.layout.version_select);
				// Not cancelable, so the back key or an outside tap cannot close it; only the OK
				// button dismisses it.
				version_select_dialog.setCancelable(false);
				ver_select_list = (Spinner) version_select_dialog
						.findViewById(R.id.spnVersion);


				ArrayAdapter<CharSequence> versionTypeADPT = ArrayAdapter
						.createFromResource(Main.context,
								R.array.Version_array,
								android.R.layout.simple_spinner_item);
				versionTypeADPT
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				ver_select_list.setAdapter(versionTypeADPT);
				ver_select_list.setOnItemSelectedListener(new Main.VersionList());
				ver_select_OK_btn = (Button) version_select_dialog.findViewById(R.id.btnVEROK);
				// The listener reads the spinner's position only when OK is pressed, not on each
				// selection.
				ver_select_OK_btn
						.setOnClickListener(new VersionOkListener(ver_select_list,
								version_select_dialog));
				
				version_select_dialog.show();
				break;
			case 2:
				// --------------
				// Show Reset Inputcode dialog
				// --------------

				final Dialog resetDeviceDialog = new Dialog(Main.context);
				final TextView txtResetCode;
				final EditText txtCode;
				final Button btnResetCodeOK;
				final Button btnResetCodeCancel;

				resetDeviceDialog.setTitle("Reset Device");
				resetDeviceDialog.setContentView(R.layout.reset_inputcode);

				txtResetCode = (TextView) resetDeviceDialog
						.findViewById(R.id.txtResetCode);
				txtCode = (EditText) resetDeviceDialog
						.findViewById(R.id.txtCode);
				btnResetCodeOK = (Button) resetDeviceDialog
						.findViewById(R.id.resetCodeOK);
				btnResetCodeCancel = (Button) resetDeviceDialog
						.findViewById(R.id.resetCodeCancel);

				// nextInt(999999) yields 0 to 999998, padded to six digits, so 42 shows as
				// "000042"; the user must type this shown code back.
				String _code = String.format("%06d", Main.rand.nextInt(999999));
				txtResetCode.setText(_code);

				// The OK listener gets both the shown code and the input field, so it compares
				// them at click time.
				btnResetCodeOK.setOnClickListener(new ResetCodeOkListener(
						resetDeviceDialog, txtResetCode, txtCode));
				btnResetCodeCancel.setOnClickListener(new ResetCodeCancelListener(
						resetDeviceDialog));
				
				resetDeviceDialog.show();
				break;
			case 3:
				// --------------
				// Show Reset Confirmation dialog
				// --------------

				final Dialog resetDialog = new Dialog(Main.context);
				final Button btnResetOK, btnResetCancel;

				resetDialog.setTitle("Reset Device");
				resetDialog.setContentView(R.layout.reset_confirming);

				btnResetOK = (Button) resetDialog.findViewById(R.id.resetOK);
				btnResetCancel = (Button) resetDialog
						.findViewById(R.id.resetCancel);

				// Confirming posts message 1 back to this handler, which reopens version
				// selection.
				btnResetOK.setOnClickListener(new ResetConfirmOkListener(resetDialog));
				btnResetCancel.setOnClickListener(new ResetConfirmCancelListener(
						resetDialog));
				resetDialog.show();
				break;

			// Posted by ResetCodeOkListener when the typed code does not match the shown one.
			case 21:
				Toast.makeText(Main.context, "Wrong code! Reset Failed!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
