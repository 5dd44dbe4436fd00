/*
 * Lowers the game's bullet count by one, stopping at 1, then pushes the new count to
 * updateSettings.
 */
package com.fenvitec.armedcam_main;

import android.view.View;

class BulletDecreaseListener implements View.OnClickListener
{
	final GameAC game;

	BulletDecreaseListener(GameAC game)
	{
		this.game = game;
	}

	@Override
	public void onClick(View v)
	{
		if (game.bulletCount > 1)
			game.updateSettings(--game.bulletCount);
	}
}
