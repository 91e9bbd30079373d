package com.beltedor.quiz.wordfinderfree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Starts the game on Robolectric and plays it through its views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	ActivityController<MainActivity> controller;
	MainActivity activity;
	DrawView grid;
	private DBAdapter store;

	@Before
	public void start() {
		launch();
	}

	void launch() {
		// setup() runs create, start, resume and visible, so the views exist before a test reads
		// them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		grid = activity.drawView;
	}

	/** The game's store, opened once a test and closed after it. */
	DBAdapter db() {
		// Opened lazily, so a test that never uses the store opens no second connection.
		if (store == null) {
			store = new DBAdapter(activity).open();
		}
		return store;
	}

	@After
	public void closeStore() {
		if (store != null) {
			store.close();
		}
	}

	static void idle() {
		// Runs the tasks queued on the main looper, such as Handler posts from clicks, before the
		// test checks their effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A press and release, as a finger taps a view that acts on touch. */
	static void tap(View view) {
		// 1, 1 lands just inside the view's top left corner.
		touch(view, MotionEvent.ACTION_DOWN, 1, 1);
		touch(view, MotionEvent.ACTION_UP, 1, 1);
	}

	/** Where a finger lands to pick cell (i, j), allowing for the finger offset. */
	float x(int i) {
		// One pixel right of the cell's start, so the point falls inside column i.
		return grid.xstart[i] + 1;
	}

	float y(int j) {
		// With the offset on, the finger lands two thirds of textspacing lower to pick the same
		// row; a spacing of 30 adds 20.
		return grid.ystart[j] + (activity.fingerOffset ? (grid.textspacing / 3) * 2 : 0);
	}

	void drag(int i, int j, int i2, int j2) {
		touch(grid, MotionEvent.ACTION_DOWN, x(i), y(j));
		touch(grid, MotionEvent.ACTION_MOVE, x(i2), y(j2));
		touch(grid, MotionEvent.ACTION_UP, x(i2), y(j2));
	}

	/** Drags word n of the puzzle from its last letter back to its first. */
	DrawView.LookPoint find(int n) {
		DrawView.LookPoint word = grid.lookupPoints.get(n);
		// Going last to first checks that a reversed selection also counts.
		drag(word.x2, word.y2, word.x, word.y);
		return word;
	}

	/** A copy of the letter grid as it stands. */
	char[][] letters() {
		char[][] copy = new char[grid.xsize][];
		for (int i = 0; i < grid.xsize; i++) {
			// Each row is cloned so later grid changes leave the copy as it was.
			copy[i] = grid.rowLetters[i].clone();
		}
		return copy;
	}

	void newGame() {
		activity.firstscreen.findViewById(R.id.btnNewGame).performClick();
		idle();
	}

	void openCategory(String name) {
		int position = java.util.Arrays.asList(CustomListView.CATEGORIES).indexOf(name);
		// A null view still runs the click listener with the position.
		activity.cv.performItemClick(null, position, position);
		idle();
	}

	/** Waits out the highlight threads, whose last step is the win check that shows the menu. */
	void waitForWinCheck() throws InterruptedException {
		// At most 100 polls, 100 ms apart, about ten seconds; it returns without failing, and
		// callers assert the dialog themselves.
		for (int wait = 0; wait < 100 && (activity.dialog == null || !activity.dialog.isShowing()); wait++) {
			Thread.sleep(100);
			idle();
		}
	}
}
