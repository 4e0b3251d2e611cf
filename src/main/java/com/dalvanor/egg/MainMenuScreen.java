/*
 * Shows a menu background with a chicken sprite that rises from below the bottom edge and sinks
 * back, then starts the game on any touch. The constructor places the chicken at a random x just
 * below the screen. Each render draws the scene, moves the chicken, then checks for a touch. On a
 * touch it switches to a new GameScreen and frees its own two textures.
 */
package com.dalvanor.egg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class MainMenuScreen implements Screen {
    final EggGame game;
    OrthographicCamera camera;
    Texture menuBackground;
    Texture chickenImage;
    Rectangle chicken;
    boolean animateChickenUp;

    public MainMenuScreen(final EggGame eggGame) {
        this.game = eggGame;
        camera = new OrthographicCamera();
        camera.setToOrtho(false, eggGame.width, eggGame.height);

        menuBackground = new Texture(Gdx.files.internal("menuBackground.png"));
        chickenImage = new Texture(Gdx.files.internal("chicken.png"));

        chicken = new Rectangle();
		relocateChicken();
		// -139 equals the chicken height, so the first animateChicken call sees y <= -height and
		// starts it rising.
		chicken.y = -139; // start hidden below the bottom screen edge
		
		chicken.width = 116;
		chicken.height = 139;

    }

    private void relocateChicken() {
        // 116 is the chicken width, so the whole sprite fits across the screen.
        chicken.x = MathUtils.random(0, game.width - 116);
    }

    @Override
    public void render(float delta) {
        
        // tell the camera to update its matrices.
		camera.update();
        
        game.batch.setProjectionMatrix(camera.combined);
        
		game.batch.begin();
			game.batch.draw(menuBackground, 0, 0);
			game.batch.draw(chickenImage, chicken.x, chicken.y);
        game.batch.end();
        
        
        animateChicken();

        // process user input
        if (Gdx.input.isTouched()) {
            game.setScreen(new GameScreen(game));
            // Nothing later in render uses the textures after they are released here.
            dispose();
        }
    }

	// move the chicken up from below the screen and back down, at a new x each time
	private void animateChicken() {
		// A new x is picked only while the chicken is fully hidden, so it never jumps sideways
		// while visible.
		if (chicken.y <= -chicken.height) {
			animateChickenUp = true;
			relocateChicken();
		} else if (chicken.y >= -50) {
			animateChickenUp = false;
		}

		if (animateChickenUp) {
			// 90 units per second times frame time keeps the speed independent of frame rate.
			chicken.y += 90 * Gdx.graphics.getDeltaTime();
		} else {
			chicken.y -= 90 * Gdx.graphics.getDeltaTime();
		}

	}

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        menuBackground.dispose();
        chickenImage.dispose();
    }
}
