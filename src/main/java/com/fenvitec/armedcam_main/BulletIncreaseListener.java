/*
 * Raises the game's bullet count by one, stopping at 8, then pushes the new count to
 * updateSettings.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class BulletIncreaseListener implements View.OnClickListener
{
	final GameAC game;

	BulletIncreaseListener(GameAC game)
	{
		this.game = game;
	}

	@Override
	public void onClick(View v)
	{
		if (game.bulletCount < 8)
			game.updateSettings(++game.bulletCount);
	}
}
