/*
 * Maps the clicked position to a key through gunKeys, so the list must stay in the same order as
 * that key list.
 */
package com.fenvitec.armedcam_main;

import android.view.View;
import android.widget.AdapterView;

/**
 * Define an item click listener to select the clicked gun.
 */

class ListItemClickListener implements AdapterView.OnItemClickListener {
	GameAC activity;

	ListItemClickListener(GameAC activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterView,
                             View view,
                             int position,
                             long row) {
		// On success the menu is hidden first and message 1 goes out only while the game is
		// active; a failed selection leaves the menu open.
		if (activity.selectGun(activity.gunKeys.get(position))) {
			activity.hideMenuVG(false);
			if (GameAC.active) {
				GameAC.handler.sendEmptyMessage(1);
			}
		}
	}
}
