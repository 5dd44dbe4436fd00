/*
 * Dismiss button for the how-to overlay: hides it, resumes the game, then commits "howto" as false
 * to shared preferences.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class HowToDismissListener implements View.OnClickListener
{
	final GameAC game;

	HowToDismissListener(GameAC game)
	{
		this.game = game;
	}

	@Override
	public void onClick(View v)
	{
		game.findViewById(R.id.howtolayout).setVisibility(View.GONE);
		game.resumeGame();
		game.howToShowing = false;
		GameAC.editor.putBoolean("howto", false);
		GameAC.editor.commit();
	}
}
