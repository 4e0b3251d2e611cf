/*
 * Drives the real EggGame through its screens by rendering single frames and scripting touch and
 * tilt between them. A headless application is created once per class, and the GL and graphics
 * globals are swapped in so no GPU or window is needed. Each test then builds a fresh game and
 * input. Private round state (eggs, counters, accelerator, drop time) is read and overwritten by
 * reflection to stage exact situations, and every string drawn through the replacement font is
 * logged for assertions.
 */
package com.dalvanor.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays the real game on libGDX's headless backend, one frame of 0.1 s at a time on the test thread.
 */
public class EggGameTest {
	/**
	 * Every frame advances by exactly this delta, so one frame at accelerator 1 moves an egg down
	 * 200 * 0.1 = 20 units.
	 */
	static final float FRAME = 0.1f;

	/** Stand-in for touch and the accelerometer. */
	static class TestInput extends MockInput {
		boolean touched, accelerometer;
		int x, y;
		float accelerometerY;

		@Override
		public boolean isTouched() {
			return touched;
		}

		@Override
		public int getX() {
			return x;
		}

		@Override
		public int getY() {
			return y;
		}

		@Override
		public float getAccelerometerY() {
			return accelerometerY;
		}

		@Override
		public boolean isPeripheralAvailable(Peripheral peripheral) {
			// The accelerometer counts as present only when the flag is set, which lets a test set
			// a tilt value that the game must ignore.
			return peripheral == Peripheral.Accelerometer && accelerometer;
		}
	}

	TestInput input;
	EggGame game;
	/**
	 * JUnit makes a new test instance per method, so this log starts empty for each test and only
	 * grows across that test's frames.
	 */
	List<String> drawnText = new ArrayList<String>();

	@BeforeClass
	public static void startHeadless() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // no frames of its own: the tests render them
		// The Gdx assignments below come after this constructor, so they replace whatever it
		// installed.
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		// Stand-in for the GPU: shaders compile and link, handles and locations are non-zero, and
		// programs list no active attributes or uniforms.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) {
						// args[1] is the queried parameter; writing 1 at index 0 reports compile
						// and link success, while 0 for the active attribute and uniform counts
						// makes shader setup skip per-location queries.
						int name = (Integer) args[1];
						((IntBuffer) args[2]).put(0,
								name == GL20.GL_ACTIVE_ATTRIBUTES || name == GL20.GL_ACTIVE_UNIFORMS ? 0 : 1);
					}
					Class<?> type = method.getReturnType();
					// Every int-returning call yields 1, so created handles and looked-up
					// locations are never zero; booleans give false, floats 0, and everything
					// else, void included, gets null.
					return type == int.class ? 1 : type == boolean.class ? false : type == float.class ? 0f : null;
				});
		// Fixed size matching EggGame's world, and a constant delta so movement per frame is
		// exact.
		Gdx.graphics = new MockGraphics() {
			@Override
			public float getDeltaTime() {
				return FRAME;
			}

			@Override
			public int getWidth() {
				return 800;
			}

			@Override
			public int getHeight() {
				return 480;
			}
		};
	}

	@Before
	public void startGame() {
		// Gdx.input is static, so a fresh instance per test keeps one test's touch or tilt from
		// leaking into the next.
		Gdx.input = input = new TestInput();
		game = new EggGame();
		game.create();
		// Installed after create(), and the override records each string before drawing it
		// normally.
		game.font = new BitmapFont() {
			@Override
			public GlyphLayout draw(Batch batch, CharSequence text, float x, float y) {
				drawnText.add(text.toString());
				return super.draw(batch, text, x, y);
			}
		};
	}

	void frame() {
		// Game.render hands the current screen Gdx.graphics' delta, which is always FRAME here.
		game.render();
	}

	/**
	 * Holds the touch for exactly one frame at mid-height, then releases it so later frames see no
	 * touch.
	 */
	void touch(int x) {
		input.touched = true;
		input.x = x;
		input.y = 240;
		frame();
		input.touched = false;
	}

	GameScreen startRound() {
		// Any touch on the menu switches screens; the cast fails the test if it did not.
		touch(400);
		return (GameScreen) game.getScreen();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	static void setField(Object owner, String name, Object value) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		// Field.set unboxes for primitive fields, so passing 0 writes an int field directly.
		field.set(owner, value);
	}

	/** Leaves one egg at (x, y) and no other. */
	static Rectangle onlyEgg(GameScreen round, float x, float y) throws Exception {
		Array<Rectangle> eggs = field(round, "eggs");
		eggs.clear();
		Rectangle egg = new Rectangle(x, y, 64, 64);
		eggs.add(egg);
		return egg;
	}

	@Test
	public void startShowsTheMenuWithTheChickenBobbingFromBelow() {
		MainMenuScreen menu = (MainMenuScreen) game.getScreen();
		assertEquals(-139, menu.chicken.y, 0);
		float top = -139, lastX = menu.chicken.x, lastY = menu.chicken.y;
		boolean sankAgain = false, movedSideways = false;
		for (int i = 0; i < 60; i++) {
			frame();
			top = Math.max(top, menu.chicken.y);
			sankAgain |= top >= -50 && menu.chicken.y <= -139;
			if (menu.chicken.x != lastX) {
				assertTrue("moves sideways only while hidden", lastY <= -139);
				movedSideways = true;
			}
			assertTrue(menu.chicken.x >= 0 && menu.chicken.x <= 800 - 116);
			lastX = menu.chicken.x;
			lastY = menu.chicken.y;
		}
		assertTrue(top >= -50 && top < -40);
		assertTrue(sankAgain);
		assertTrue(movedSideways);
	}

	@Test
	public void aTouchOnTheMenuStartsARound() {
		touch(100);
		assertTrue(game.getScreen() instanceof GameScreen);
	}

	@Test
	public void theBucketFollowsTheTouchAndCatchesAnEgg() throws Exception {
		GameScreen round = startRound();
		touch(300);
		Rectangle bucket = field(round, "bucket");
		assertEquals(300 - 97, bucket.x, 0);
		onlyEgg(round, 220, 60);
		frame();
		assertEquals(0, ((Array<?>) field(round, "eggs")).size);
		assertEquals(1, (int) field(round, "eggsGathered"));
		frame();
		assertTrue(drawnText.contains("Eggs Collected: 1"));
	}

	@Test
	public void aLostEggCountsAndTheThirdEndsTheRound() throws Exception {
		GameScreen round = startRound();
		for (int lost = 1; lost <= 2; lost++) {
			onlyEgg(round, 700, 15);
			frame();
			assertEquals(0, ((Array<?>) field(round, "eggs")).size);
			frame();
			assertTrue(drawnText.contains("Eggs Lost: " + lost));
			assertSame(round, game.getScreen());
		}
		onlyEgg(round, 700, 15);
		((Array<Rectangle>) field(round, "eggs")).add(new Rectangle(500, 15, 64, 64)); // lost in the same frame
		frame();
		assertTrue(game.getScreen() instanceof MainMenuScreen);
		assertEquals("the round stops at the third lost egg", 3, (int) field(round, "eggsLost"));
	}

	@Test
	public void theTiltDriftsEggsAndOneFarPastASideIsLost() throws Exception {
		input.accelerometer = true;
		input.accelerometerY = 1;
		GameScreen round = startRound();
		Rectangle egg = onlyEgg(round, 400, 300);
		frame();
		assertEquals(401, egg.x, 0);
		onlyEgg(round, 742, 300); // 743 is the last x within 7 units of the right edge
		frame();
		assertEquals(0, (int) field(round, "eggsLost"));
		frame();
		assertEquals(1, (int) field(round, "eggsLost"));
		input.accelerometerY = -1;
		onlyEgg(round, -6, 300);
		frame();
		assertEquals(1, (int) field(round, "eggsLost"));
		frame();
		assertEquals(2, (int) field(round, "eggsLost"));
	}

	@Test
	public void withoutAnAccelerometerEggsFallStraight() throws Exception {
		input.accelerometerY = 5;
		Rectangle egg = onlyEgg(startRound(), 400, 300);
		frame();
		assertEquals(400, egg.x, 0);
	}

	@Test
	public void theBucketStaysInsideTheScreen() throws Exception {
		GameScreen round = startRound();
		Rectangle bucket = field(round, "bucket");
		touch(50);
		assertEquals(0, bucket.x, 0);
		touch(750);
		assertEquals(800 - 194, bucket.x, 0);
	}

	@Test
	public void scoringAndTheSpeedUpFollowTheAccelerator() throws Exception {
		GameScreen round = startRound();
		Rectangle bucket = field(round, "bucket");
		int[][] pointsByAccelerator = {{5, 1}, {6, 2}, {14, 2}, {15, 10}};
		for (int[] row : pointsByAccelerator) {
			setField(round, "eggsGathered", 0);
			setField(round, "accelerator", row[0]);
			onlyEgg(round, bucket.x, 60 + 200 * FRAME * row[0]); // still over the bucket after this frame
			frame();
			assertEquals("accelerator " + row[0], row[1], (int) field(round, "eggsGathered"));
		}
		// The 30th catch must raise the accelerator from 1 to 3, so the next fall is 200 * 0.1 * 3
		// = 60 units, from 300 down to 240.
		setField(round, "eggsGathered", 29);
		setField(round, "accelerator", 1);
		onlyEgg(round, bucket.x, 60);
		frame();
		assertEquals(3, (int) field(round, "accelerator"));
		Rectangle egg = onlyEgg(round, bucket.x, 300);
		frame();
		assertEquals(300 - 200 * FRAME * 3, egg.y, 0.001);
	}

	@Test
	public void aNewEggSpawnsAtTheTopOnceASecondHasPassed() throws Exception {
		GameScreen round = startRound();
		Array<Rectangle> eggs = field(round, "eggs");
		eggs.clear();
		setField(round, "lastDropTime", TimeUtils.nanoTime() - 500000000L);
		frame();
		assertEquals(0, eggs.size);
		setField(round, "lastDropTime", TimeUtils.nanoTime() - 1100000000L);
		frame();
		assertEquals(1, eggs.size);
		Rectangle egg = eggs.first();
		assertEquals(480 - 200 * FRAME, egg.y, 0.001);
		assertTrue(egg.x >= 0 && egg.x <= 800 - 64);
	}
}
