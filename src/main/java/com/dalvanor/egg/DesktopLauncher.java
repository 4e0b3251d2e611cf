/*
 * Builds the game first so its 800 by 480 fields can size the window, then opens a desktop window
 * titled Egg Game and runs the game in it.
 */
package com.dalvanor.egg;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window of the game's world size.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		EggGame game = new EggGame();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Egg Game");
		config.setWindowedMode(game.width, game.height);
		new Lwjgl3Application(game, config);
	}
}
