package com.dalvanor.egg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Iterator;

/**
 * One round of play: eggs fall from the top and are caught with the bucket, and the third lost egg
 * sends the game back to the menu.
 */
public class GameScreen implements Screen {
	EggGame game;

	private Texture eggImage, whiteEggImage, goldEggImage, bucketImage, background;
	private Sound dropSound, errorSound;
	private Music chickenMusic;
	private OrthographicCamera camera, fixedCamera;
	private Rectangle bucket;
	private Array<Rectangle> eggs;
	private long lastDropTime;
	private int eggsGathered, eggsLost;
	private Vector3 touchPos;
	private int accelerator;
	private final boolean hasAccelerometer;

	public GameScreen(final EggGame eggGame) {
		game = eggGame;
		// load the images for the background, the eggs and the bucket
		background = new Texture(Gdx.files.internal("background.png"));
		eggImage = new Texture(Gdx.files.internal("egg.png"));
		whiteEggImage = new Texture(Gdx.files.internal("egg_white.png"));
		goldEggImage = new Texture(Gdx.files.internal("egg_gold.png"));
		bucketImage = new Texture(Gdx.files.internal("bucket.png"));

		// load the sound effects and the chicken background "music"
		dropSound = Gdx.audio.newSound(Gdx.files.internal("drop.wav"));
		errorSound = Gdx.audio.newSound(Gdx.files.internal("errorSound.mp3"));
		chickenMusic = Gdx.audio.newMusic(Gdx.files.internal("chickens.mp3"));
		chickenMusic.setLooping(true);

		// create the cameras
		camera = new OrthographicCamera();
		camera.setToOrtho(false, eggGame.width, eggGame.height);

		fixedCamera = new OrthographicCamera();
		fixedCamera.setToOrtho(false, eggGame.width, eggGame.height);

		// create a Rectangle to logically represent the bucket
		bucket = new Rectangle();
		// 194 is the bucket width, and integer division is used, so a width of 800 gives x = 400 -
		// 97 = 303.
		bucket.x = game.width / 2 - 194 / 2; // center the bucket horizontally
		bucket.y = 20; // bottom left corner of the bucket is 20 pixels above
		// the bottom screen edge
		bucket.width = 194;
		bucket.height = 88;

		// create the eggs array and spawn the first egg
		eggs = new Array<Rectangle>();
		spawnEgg();
		// create a Vector3 to use for unprojecting the touch coordinates to
		// world coordinates
		touchPos = new Vector3();
		accelerator = 1;
		// accelerometer available?
		hasAccelerometer = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);

	}

	private void spawnEgg() {
		Rectangle egg = new Rectangle();
		// The upper bound of width - 64 keeps the whole 64-wide egg on screen, and y = height
		// starts it at the top edge.
		egg.x = MathUtils.random(0, game.width - 64);
		egg.y = game.height;
		egg.width = 64;
		egg.height = 64;
		eggs.add(egg);
		// Every spawn restarts the one-second timer checked in render, including the first spawn
		// from the constructor.
		lastDropTime = TimeUtils.nanoTime();
	}

	@Override
	public void render(float deltaTime) {
		// The background gets its own batch pass and is drawn first, so the bucket, text and eggs
		// land on top of it.
		fixedCamera.update();
        game.batch.setProjectionMatrix(fixedCamera.combined);

        game.batch.begin();
			game.batch.draw(background, 0, 0);
        game.batch.end();
        
		// tell the camera to update its matrices.
		camera.update();
		
		// tell the SpriteBatch to render in the
		// coordinate system specified by the camera.
		game.batch.setProjectionMatrix(camera.combined);
		game.batch.begin();
		game.batch.draw(bucketImage, bucket.x, bucket.y);
		
		game.font.draw(game.batch, "Eggs Collected: " + eggsGathered, 10, game.height - 10);
		game.font.draw(game.batch, "Eggs Lost: " + eggsLost, 10, game.height - 30);
		for (Rectangle egg : eggs) {
			// Colour and score thresholds differ: white shows from 6 and gold from 21, while
			// scoring gives 2 points from 6 and 10 from 15.
			if (accelerator > 20) {
				game.batch.draw(goldEggImage, egg.x, egg.y);
			} else if (accelerator > 5) {
				game.batch.draw(whiteEggImage, egg.x, egg.y);
			} else {
				game.batch.draw(eggImage, egg.x, egg.y);
			}
		}
		game.batch.end();

		// process user input
		if (Gdx.input.isTouched()) {
			touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			// Unproject turns screen coordinates (y down) into world coordinates, and the bucket
			// is then centred on the touch.
			camera.unproject(touchPos);
			bucket.x = touchPos.x - bucket.width / 2;
		}

		// keep the bucket within the screen
		if (bucket.x < 0) {
			bucket.x = 0;
		} else if (bucket.x > game.width - bucket.width) {
			bucket.x = game.width - bucket.width;
		}

		// check if we need to create a new egg
		if (TimeUtils.nanoTime() - lastDropTime > 1000000000)
			spawnEgg();

		// move the eggs, count any that leave the screen as lost and remove
		// those that hit the bucket. In both cases we play back
		// a sound effect as well.
		Iterator<Rectangle> iter = eggs.iterator();
		while (iter.hasNext()) {
			Rectangle egg = iter.next();
			// The base speed is 200 units per second times the accelerator, so an accelerator of 3
			// gives 600 per second.
			egg.y -= 200 * Gdx.graphics.getDeltaTime() * accelerator;
			if (hasAccelerometer) {
				// drift the egg sideways with the device tilt
				egg.x += Gdx.input.getAccelerometerY();
			}

			// An egg is lost at the bottom or when it drifts more than 7 units past either side.
			if (egg.y < 0 || egg.x < -7 || egg.x > game.width - (egg.width - 7)) {
				eggsLost++;
				if (eggsLost>2) {
					game.setScreen(new MainMenuScreen(game));
					 this.dispose();
					 return;
				}else {
					 errorSound.play();
					 iter.remove();
				}
			} else if (egg.overlaps(bucket)) {
				if (accelerator > 14) {
					eggsGathered = eggsGathered + 10;

				} else if (accelerator > 5) {
					eggsGathered = eggsGathered + 2;

				} else {
					eggsGathered++;
				}
				dropSound.play();
				iter.remove();

				// eggs fall faster as more are gathered
				if (eggsGathered > 10) {
					// Integer division: 25 gathered gives 2. The accelerator stays 1
					// up to 10, and it never drops because the count only rises.
					accelerator = eggsGathered / 10;
				}
			}
		}
	}
 

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		chickenMusic.play();
	}

	@Override
	public void hide() {

	}

	@Override
	public void dispose() {
		eggImage.dispose();
		bucketImage.dispose();
		dropSound.dispose();
		chickenMusic.dispose();
		errorSound.dispose();
		whiteEggImage.dispose();
		goldEggImage.dispose();
		background.dispose();
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

}
