/*
 * Applies the spinner choice to the pet in slot Main.screenSelect when OK is pressed. Spinner
 * position minus one becomes the version, so position 3 gives 2 and position 0 gives -1. The
 * slot's first-run flag and menu selection are cleared either way.
 */
package com.pellalia;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

	class VersionOkListener implements View.OnClickListener {
		private final Spinner verSelectList;
		private final Dialog versionSelectDialog;

		VersionOkListener(Spinner spinner, Dialog dialog) {
			this.verSelectList = spinner;
			this.versionSelectDialog = dialog;
		}

		public void onClick(View v) {
			petthread.device_version[Main.screenSelect] = verSelectList
					.getSelectedItemPosition() - 1;
			petthread.firstrun[Main.screenSelect] = false;
			Main.inMenuSelect[Main.screenSelect] = 0;
			// Position 0 stores -1 and skips initialization, the notice and the animation reset;
			// the dialog still closes below.
			if (verSelectList.getSelectedItemPosition() != 0) {
				vpetservice
						.initialize(Main.screenSelect);
				vpetservice
				.setNotice(12, Main.screenSelect);
				Main.animeframedelay[Main.screenSelect] = 0;
			}
			versionSelectDialog.dismiss();
			
		}
	}
