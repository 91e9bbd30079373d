/*
 * Plays the word-search game through MainActivity's screens under Robolectric, each test starting
 * from the fresh activity that GameTestBase launches. Tests move between the flipper's children (0
 * first screen, 1 category list, 2 game, 3 score board) by clicks, back presses and drags aimed at
 * the grid's own cell starts. They then check views, the sound pool and the store. Several tests
 * reach package fields such as dialog, tv and lookupPoints directly. Values kept in the store
 * carry across a relaunch inside one test, which the settings and resume tests rely on.
 */
package com.beltedor.quiz.wordfinderfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.amazon.device.ads.AdTargetingOptions;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game played through its screens, one feature a test. */
public class MainActivityTest extends GameTestBase {

	/**
	 * A word counts as crossed out when its label's paint carries the strike-through flag; the
	 * mask ignores any other paint flags.
	 */
	private boolean crossedOut(int index) {
		return (activity.tv[index].getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	private void openMenu() {
		// A key event with the menu code opens the game's menu dialog; the assertion guards every
		// later tap on its buttons.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(activity.dialog.isShowing());
	}

	private void findAll() {
		for (int n = 0; n < grid.lookupPoints.size(); n++) {
			// Only words with solved still 0 are dragged, so words already marked by solve or an
			// earlier drag are left alone.
			if (grid.lookupPoints.get(n).solved == 0) {
				find(n);
			}
		}
	}

	@Test
	public void startShowsFirstScreenWithStoredSettings() {
		// Settings are written and then the activity is torn down and relaunched, so the new
		// activity has to read them from the store. A toggleOffset of "1" must turn the finger
		// offset on.
		DBAdapter db = db();
		db.updateWidth("15");
		db.updateHeight("14");
		db.addSolvedWords("toggleOffset", "1");
		controller.pause().stop().destroy();
		launch();
		assertEquals(0, activity.bigFlipper.getDisplayedChild());
		assertEquals("New Game", ((TextView) activity.firstscreen.findViewById(R.id.btnNewGame)).getText());
		assertEquals(15, grid.xsize);
		assertEquals(14, grid.ysize);
		assertTrue(activity.fingerOffset);
	}

	@Test
	public void optionsStepsSetsAndCancels() {
		activity.firstscreen.findViewById(R.id.btnOptions).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		EditText width = activity.txtNumberArr[0];
		assertEquals("12", width.getText().toString());
		// Ten presses from the default 12 stop at 20, so the picker caps width there. Then one
		// minus on width and one on the second picker give 19 and 11 once confirmed.
		for (int i = 0; i < 10; i++) {
			activity.myNumberpicker.findViewById(R.id.plusButton).performClick();
		}
		assertEquals("20", width.getText().toString());
		activity.myNumberpicker.findViewById(R.id.minusButton).performClick();
		activity.myNumberpicker.findViewById(R.id.minusButtonC).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("19", db().getWidth());
		assertEquals("11", db().getHeight());
		assertEquals(19, grid.xsize);
		assertEquals(11, grid.ysize);

		activity.firstscreen.findViewById(R.id.btnOptions).performClick();
		activity.txtNumberArr[0].setText("16");
		// The negative button discards the typed 16, and the stored width stays 19.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("19", db().getWidth());

		activity.firstscreen.findViewById(R.id.btnOptions).performClick();
		// A number beyond int range, and far above 20, is replaced by the default 12, both in the
		// field and in the store.
		activity.txtNumberArr[0].setText("99999999999");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("12", activity.txtNumberArr[0].getText().toString());
		assertEquals("12", db().getWidth());
	}

	@Test
	public void newGameListsCategoriesWithXp() {
		// XP is stored under the category name plus " XP". Fish is row 1 because rows follow
		// CATEGORIES order, and Words, with nothing stored, shows 0.
		db().addSolvedWords("Fish XP", "3");
		newGame();
		assertEquals(1, activity.bigFlipper.getDisplayedChild());
		ListAdapter rows = activity.cv.getAdapter();
		assertEquals(14, rows.getCount());
		View fish = rows.getView(1, null, activity.cv);
		assertEquals("Fish", ((TextView) fish.findViewById(R.id.label)).getText());
		assertEquals("3 XP", ((TextView) fish.findViewById(R.id.points)).getText());
		View words = rows.getView(0, null, activity.cv);
		assertEquals("0 XP", ((TextView) words.findViewById(R.id.points)).getText());
	}

	@Test
	public void categoryShowsItsPuzzleAndWords() throws Exception {
		newGame();
		openCategory("Country Names");
		assertEquals(2, activity.bigFlipper.getDisplayedChild());
		assertEquals("Country Names", grid.current_category);
		// words holds the whole list of 138. lookupPoints holds only the words placed in this
		// puzzle, with one label each across the two table rows.
		assertEquals(138, grid.words.length);
		TableRow top = activity.gamescreen.findViewById(R.id.topTable);
		TableRow bottom = activity.gamescreen.findViewById(R.id.bottomTable);
		assertEquals(grid.lookupPoints.size(), top.getChildCount() + bottom.getChildCount());
		List<String> countries = Arrays.asList(grid.words);
		for (DrawView.LookPoint word : grid.lookupPoints) {
			String shown = activity.tv[word.index].getText().toString();
			// Each label shows its placed word in upper case, and that word must come from the
			// category's list.
			assertTrue(shown, countries.contains(grid.originalAddedWords[word.index]));
			assertEquals(grid.originalAddedWords[word.index].toUpperCase(), shown);
		}
		long seed = Long.valueOf(db().getSeed("Country Names"));
		// The test accepts either the stored seed or that seed plus one as the grid's starting
		// seed.
		assertTrue(grid.startingSeed == seed || grid.startingSeed == seed + 1);
	}

	@Test
	public void dragFindsWordEitherWay() {
		newGame();
		openCategory("Fish");
		// find drags from the last letter to the first, so a reversed drag counts. One word found
		// gives one solved mark, one highlight in points, XP of 1 and the win sound.
		DrawView.LookPoint word = find(0);
		assertTrue(crossedOut(word.index));
		assertEquals(1, word.solved);
		assertEquals(1, grid.points.size());
		assertEquals("1", activity.getSolvedWords("Fish XP"));
		// The sound pool is a private field of the sound manager, so it is read by reflection and
		// Robolectric's shadow is asked which sounds played.
		SoundPool sounds = ReflectionHelpers.getField(activity.mSoundManager, "mSoundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.win));

		DrawView.LookPoint second = grid.lookupPoints.get(1);
		// This drag runs from the first letter to the last, the other direction, and raises the XP
		// to 2.
		drag(second.x, second.y, second.x2, second.y2);
		assertTrue(crossedOut(second.index));
		assertEquals("2", activity.getSolvedWords("Fish XP"));
		// Going back to the category list rereads XP, so the Fish row now shows 2.
		activity.onBackPressed();
		idle();
		View fish = activity.cv.getAdapter().getView(1, null, activity.cv);
		assertEquals("2 XP", ((TextView) fish.findViewById(R.id.points)).getText());
	}

	@Test
	public void menuDialogActions() {
		newGame();
		openCategory("Cars");
		find(0);
		// The seed is taken before the menu actions so the new-game button can be shown to replace
		// it.
		String seed = db().getSeed("Cars");

		openMenu();
		// layoutButton3 toggles the finger offset, stores it under toggleOffset and closes the
		// menu.
		tap(activity.layoutButton3);
		assertTrue(activity.fingerOffset);
		assertEquals("1", activity.getSolvedWords("toggleOffset"));
		assertFalse(activity.dialog.isShowing());

		openMenu();
		// Drawing onto a 400 by 400 bitmap in landscape mode checks that the flipped layout draws
		// without throwing.
		tap(activity.layoutButton4);
		assertTrue(grid.landscapeMode);
		grid.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

		openMenu();
		// layoutButton2 solves the puzzle. Word 1, never dragged, is now solved and crossed out,
		// and the stored codes begin "1 1 " for words 0 and 1.
		tap(activity.layoutButton2);
		DrawView.LookPoint solved = grid.lookupPoints.get(1);
		assertEquals(1, solved.solved);
		assertTrue(crossedOut(solved.index));
		assertTrue(activity.getSolvedWords("Cars").startsWith("1 1 "));

		openMenu();
		// layoutButton1 starts over: it sets a new seed, clears the stored codes and leaves no
		// word solved or crossed out.
		tap(activity.layoutButton1);
		assertNotEquals(seed, db().getSeed("Cars"));
		assertEquals("", activity.getSolvedWords("Cars"));
		for (DrawView.LookPoint word : grid.lookupPoints) {
			assertEquals(0, word.solved);
			assertFalse(crossedOut(word.index));
		}
	}

	@Test
	public void menuButtonOpensMenu() {
		newGame();
		openCategory("Fish");
		tap(activity.gamescreen.findViewById(R.id.imgMnuBtn));
		assertTrue(activity.dialog.isShowing());
	}

	@Test
	public void winAsksNameAndOkShowsScoreBoard() throws Exception {
		newGame();
		// Every word is found by dragging, and the win check then shows the menu with a separate
		// name dialog over it.
		openCategory("Mythology");
		findAll();
		waitForWinCheck();
		assertTrue(activity.dialog.isShowing());
		Dialog nameDialog = ShadowDialog.getLatestDialog();
		assertNotSame(activity.dialog, nameDialog);
		((EditText) nameDialog.findViewById(R.id.txtName)).setText("Ann");
		nameDialog.findViewById(R.id.btnOK).performClick();
		idle();
		assertEquals(3, activity.bigFlipper.getDisplayedChild());
		assertEquals("Ann", db().getName());
		ListAdapter board = activity.getListView().getAdapter();
		assertEquals(1, board.getCount());
		View row = board.getView(0, null, activity.getListView());
		assertEquals("Ann", ((TextView) row.findViewById(R.id.label)).getText());
		// The row for the score just entered is set apart by the background color 0xFFFFBE21.
		assertEquals(0xFFFFBE21, ((ColorDrawable) row.getBackground()).getColor());
		assertFalse(activity.dialog.isShowing());

		// Reopening the same finished puzzle runs the win check again. This time the latest dialog
		// is the menu itself, so no name is asked twice.
		activity.onBackPressed();
		newGame();
		openCategory("Mythology");
		waitForWinCheck();
		assertTrue(activity.dialog.isShowing());
		assertSame(activity.dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void winCancelReturnsToFirstScreen() throws Exception {
		newGame();
		openCategory("Mythology");
		findAll();
		waitForWinCheck();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		idle();
		assertEquals(0, activity.bigFlipper.getDisplayedChild());
		assertFalse(activity.dialog.isShowing());
		// Cancel returns to the first screen without storing any score.
		assertFalse(db().getScores().moveToFirst());
	}

	@Test
	public void winWithSolveAsksNoName() throws Exception {
		newGame();
		openCategory("Mythology");
		// After solve, finishing the puzzle shows only the menu and asks no name.
		grid.solve();
		findAll();
		waitForWinCheck();
		assertTrue(activity.dialog.isShowing());
		assertSame(activity.dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void scoreBoardBackReturnsToFirstScreen() {
		activity.showScoreBoard();
		activity.findViewById(R.id.btnScoreBack).performClick();
		assertEquals(0, activity.bigFlipper.getDisplayedChild());
	}

	@Test
	public void resumeRebuildsSolvedPuzzle() {
		newGame();
		openCategory("Sports");
		// The letters are kept so the rebuilt puzzle can be compared cell by cell.
		char[][] before = letters();
		DrawView.LookPoint found = find(2);
		activity.onBackPressed();
		// Reopening the category rebuilds the same letters from the stored seed and restores word
		// 2 as solved.
		openCategory("Sports");
		assertArrayEquals(before, letters());
		assertEquals(1, grid.lookupPoints.get(2).solved);
		assertTrue(crossedOut(found.index));

		// A full relaunch leaves only the store behind. Word 2 comes back solved while word 1,
		// never found, stays unsolved.
		controller.pause().stop().destroy();
		launch();
		newGame();
		openCategory("Sports");
		assertArrayEquals(before, letters());
		assertEquals(1, grid.lookupPoints.get(2).solved);
		assertEquals(0, grid.lookupPoints.get(1).solved);
	}

	@Test
	public void backMovesUpOneScreen() {
		newGame();
		openCategory("Fish");
		activity.onBackPressed();
		assertEquals(1, activity.bigFlipper.getDisplayedChild());
		activity.onBackPressed();
		assertEquals(0, activity.bigFlipper.getDisplayedChild());
		activity.showScoreBoard();
		activity.onBackPressed();
		assertEquals(0, activity.bigFlipper.getDisplayedChild());
		// Back on the first screen finishes the activity instead of moving to another screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreGamesOpensStorePage() {
		View more = activity.firstscreen.findViewById(R.id.btnMoreTrivia);
		more.performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getData().toString().startsWith("amzn://apps/android?p="));

		// From here Robolectric fails to start an intent that nothing handles, and only the web
		// page intent is given a handler. The second click must therefore fall back from the store
		// link to that page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"http://www.amazon.com/gp/mas/dl/android?p=com.beltedor.games.wwmsanda&showAll=1"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		more.performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void titleImageOpensAbout() {
		// The title image opens the about dialog, and a tap on its top frame closes it.
		activity.firstscreen.findViewById(R.id.imgBtrFace).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.findViewById(R.id.aboutDlg_topFrame).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void firstAdLoadRebuildsSamePuzzle() {
		// The first ad load happens during launch, and the banner is placed inside the game
		// screen's ad slot.
		assertTrue(activity.adLoaded);
		assertSame(activity.gamescreen.findViewById(R.id.adViewWin), activity.adView.getParent());
		newGame();
		openCategory("Fish");
		find(0);
		char[][] before = letters();
		// Clearing adLoaded makes the next load count as the first again. The puzzle that follows
		// must keep the same letters and solved word.
		activity.adLoaded = false;
		activity.adView.loadAd(new AdTargetingOptions());
		idle();
		assertTrue(activity.adLoaded);
		assertArrayEquals(before, letters());
		assertEquals(1, grid.lookupPoints.get(0).solved);

		activity.adLoaded = false;
		activity.adView.loadAd(new AdTargetingOptions());
		// Pause clears adsshouldload. The load posted before it must not set adLoaded once the
		// activity is destroyed.
		controller.pause();
		assertFalse(activity.adsshouldload);
		controller.stop().destroy();
		idle();
		assertFalse(activity.adLoaded);
	}

	@Test
	public void optionsMenuItems() {
		newGame();
		openCategory("Fish");
		String seed = db().getSeed("Fish");
		// The options menu items repeat the menu dialog's actions: finger offset, flip, solve and
		// new game.
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertTrue(activity.fingerOffset);
		assertEquals("1", activity.getSolvedWords("toggleOffset"));
		shadowOf(activity).clickMenuItem(R.id.menu_flip);
		assertTrue(grid.landscapeMode);
		shadowOf(activity).clickMenuItem(R.id.menu_solve);
		assertEquals(1, grid.lookupPoints.get(0).solved);
		shadowOf(activity).clickMenuItem(R.id.menu_newgame);
		assertNotEquals(seed, db().getSeed("Fish"));
		assertEquals(0, grid.lookupPoints.get(0).solved);
	}
}
