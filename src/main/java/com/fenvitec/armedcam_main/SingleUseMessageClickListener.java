package com.fenvitec.armedcam_main;

import android.view.View;

/**
 * Click listener for messages that need to be hidden once, and then discarded.
 */

class SingleUseMessageClickListener implements View.OnClickListener {
	GameAC activity;

	SingleUseMessageClickListener(GameAC activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GameAC.handler.sendEmptyMessage(24);
		// Removed after the first click, so message 24 is sent once per attachment.
		v.setOnClickListener(null);
	}
}
