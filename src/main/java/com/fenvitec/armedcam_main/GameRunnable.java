/*
 * Runnable that forwards each run to the game's performScheduledTask method.
 */
package com.fenvitec.armedcam_main;

class GameRunnable implements Runnable
{
	final GameAC game;

	GameRunnable(GameAC game)
	{
		this.game = game;
	}

	@Override
	public void run()
	{
		game.performScheduledTask();
	}
}
