/*
 * Fixes the world at 800 by 480, creates the shared batch and font on startup, opens the menu, and
 * frees both on dispose.
 */
package com.dalvanor.egg;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The game: holds the world size, the one batch and font that both screens draw with, and starts
 * on the menu.
 */
public class EggGame extends Game {
	final int width = 800;
	final int height = 480;
	SpriteBatch batch;
	BitmapFont font;

	@Override
	public void create() {
		batch = new SpriteBatch();
		// libGDX's built-in default font
		font = new BitmapFont();
		// Comes after the batch and font are built, so the menu never renders without them.
		setScreen(new MainMenuScreen(this));
	}

	@Override
	public void dispose() {
		batch.dispose();
		font.dispose();
	}
}
