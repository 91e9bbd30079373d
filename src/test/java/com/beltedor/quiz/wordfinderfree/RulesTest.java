/*
 * Checks the rules under the game by calling MainActivity and DrawView members directly. These
 * cover time formatting, size bounds, the stored solved-word codes, seeded grid building,
 * touch-to-cell mapping, score board trimming and the word lists. Tests that need a puzzle open a
 * category first; the rest work from the first screen GameTestBase launches.
 */
package com.beltedor.quiz.wordfinderfree;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The rules under the game: timing, sizes, stored words, grid, touch, scores and word lists. */
public class RulesTest extends GameTestBase {

	@Test
	public void hmsDropsHoursUnderAnHourAndSignsNegativeSpans() {
		// 3725400 ms is 1 h 2 min 5.4 s, and the fraction is dropped. Under an hour the hours
		// field is left out, 999 ms shows as 00:00, and a negative span keeps its sign in front.
		assertEquals(" 01:02:05", activity.getHMS(3725400));
		assertEquals(" 02:05", activity.getHMS(125000));
		assertEquals(" 00:00", activity.getHMS(999));
		assertEquals(" -02:05", activity.getHMS(-125000));
		assertEquals(" -01:02:05", activity.getHMS(-3725400));
	}

	@Test
	public void sizeKeepsTenToTwentyElseTwelve() {
		// MyString is an inner class, so it is built with the activity as its outer instance.
		MainActivity.MyString size = activity.new MyString("15");
		size.setStr("10");
		assertEquals(10, size.getValue());
		size.setStr("20");
		assertEquals(20, size.getValue());
		// An empty value, one below 10 or one above 20 each resets str to "12".
		for (String wrong : new String[] {"", "9", "21"}) {
			size.setStr(wrong);
			assertEquals("12", size.str);
		}
	}

	@Test
	public void solvedWordsParseIntoThirtySlots() {
		int[] slots = new int[30];
		StringBuilder many = new StringBuilder();
		// This writes 35 codes alternating 1 and 8. Only 30 slots are read, so slots 28 and 29
		// hold 1 and 8 and the rest are dropped.
		for (int i = 0; i < 35; i++) {
			many.append(i % 2 == 0 ? "1 " : "8 ");
		}
		activity.addSolvedWords("Cars", many.toString());
		activity.getSolvedWords("Cars", slots);
		assertEquals(1, slots[28]);
		assertEquals(8, slots[29]);

		// A leading space is skipped, and slots past the three given codes are cleared to 0 rather
		// than kept from the previous read.
		activity.addSolvedWords("Cars", " 8 1 0 ");
		activity.getSolvedWords("Cars", slots);
		assertArrayEquals(new int[] {8, 1, 0, 0}, Arrays.copyOf(slots, 4));
		assertEquals(0, slots[28]);

		activity.addSolvedWords("Cars", "");
		activity.getSolvedWords("Cars", slots);
		assertEquals(30, countOf(slots, 0));
	}

	private static int countOf(int[] values, int value) {
		int count = 0;
		for (int v : values) {
			count += v == value ? 1 : 0;
		}
		return count;
	}

	@Test
	public void solvedWordCodesAreOneEightAndZero() {
		newGame();
		openCategory("Fish");
		int placed = grid.lookupPoints.size();
		// The stored string always has 30 codes: 1 for the solved word, 8 for each other placed
		// word and 0 for unused slots.
		grid.addSolvedWord(2);
		String[] codes = activity.getSolvedWords("Fish").split(" ");
		assertEquals(30, codes.length);
		for (int i = 0; i < 30; i++) {
			assertEquals(i == 2 ? "1" : i < placed ? "8" : "0", codes[i]);
		}
	}

	@Test
	public void seedRebuildsSameGridWithEveryWordReadable() {
		newGame();
		openCategory("Programming");
		// The same seed must give the same letters and word list, and a different seed different
		// letters.
		grid.generateLetters(false, 42);
		char[][] first = letters();
		String[] words = grid.originalAddedWords.clone();
		grid.generateLetters(false, 7);
		assertFalse(Arrays.deepEquals(first, grid.rowLetters));
		grid.generateLetters(false, 42);
		assertArrayEquals(first, grid.rowLetters);
		assertArrayEquals(words, grid.originalAddedWords);
		assertTrue(grid.lookupPoints.size() > 0);
		for (DrawView.LookPoint lp : grid.lookupPoints) {
			// A word's end points lie on one straight line, so the sign of each difference gives
			// the step. Reading from start to end must spell the word forward or backward.
			int dx = Integer.signum(lp.x2 - lp.x), dy = Integer.signum(lp.y2 - lp.y);
			StringBuilder read = new StringBuilder();
			for (int i = lp.x, j = lp.y; ; i += dx, j += dy) {
				read.append(grid.rowLetters[i][j]);
				if (i == lp.x2 && j == lp.y2) {
					break;
				}
			}
			String word = grid.originalAddedWords[lp.index].toUpperCase();
			assertTrue(read + " " + word, read.toString().equals(word)
					|| read.reverse().toString().equals(word));
		}
	}

	@Test
	public void touchSnapsToCellAndFingerOffsetLiftsIt() {
		// A touch just inside cell (3, 5) picks that cell. The returned point is offset
		// textspacing/3.6 to the right and heightSpacing/3 up from the cell start.
		float[] at = grid.calculatePosition(grid.xstart[3] + 1, grid.ystart[5]);
		assertEquals(grid.xstart[3] + grid.textspacing / 3.6f, at[0], 0.01f);
		assertEquals(grid.ystart[5] - grid.heightSpacing / 3, at[1], 0.01f);
		assertEquals(3, grid.tmpXIndex);
		assertEquals(5, grid.tmpYIndex);

		// In phase 1 a touch sets only the end cell. A point far off the grid clamps to the last
		// column and row, while the start cell stays 3.
		grid.phase = 1;
		grid.calculatePosition(10000, 10000);
		assertEquals(grid.xsize - 1, grid.tmpX2Index);
		assertEquals(grid.ysize - 1, grid.tmpY2Index);
		assertEquals(3, grid.tmpXIndex);

		grid.phase = 0;
		activity.toggleFingerOffset();
		// With the finger offset on, a touch two thirds of textspacing lower still picks row 5.
		grid.calculatePosition(grid.xstart[3] + 1, grid.ystart[5] + (grid.textspacing / 3) * 2);
		assertEquals(5, grid.tmpYIndex);
	}

	@Test
	public void tapWithoutDragFindsNothing() {
		newGame();
		openCategory("Fish");
		DrawView.LookPoint word = grid.lookupPoints.get(0);
		// A drag that starts and ends on one cell, and a bare press and release on another, find
		// no word and store no codes.
		drag(word.x, word.y, word.x, word.y);
		touch(grid, MotionEvent.ACTION_DOWN, x(word.x2), y(word.y2));
		touch(grid, MotionEvent.ACTION_UP, x(word.x2), y(word.y2));
		assertEquals(0, word.solved);
		assertEquals("", activity.getSolvedWords("Fish"));
	}

	@Test
	public void scoreBoardKeepsBestFifty() {
		DBAdapter db = db();
		// The 55 scores are stored negated, so p55 at -55 is best. getScores trims the table to
		// the best 50 and lists p55 first.
		for (int i = 1; i <= 55; i++) {
			db.insertIntoScores("p" + i, "12 X 12  00:" + i, -i);
		}
		activity.getScores();
		Cursor left = db.getScores();
		assertEquals(50, left.getCount());
		left.moveToFirst();
		assertEquals("p55", left.getString(0));
		left.close();
		assertEquals("p55", activity.getListView().getAdapter().getView(0, null, null)
				.<android.widget.TextView>findViewById(R.id.label).getText());

		// A winning entry ranked 51, past the 50 kept, is still shown as an extra row, and
		// rankOnListLocation points at it.
		activity.winningString = "late";
		activity.winningList = new ArrList("late", "late", "0", "51");
		activity.getScores();
		assertEquals(51, activity.getListView().getAdapter().getCount());
		assertEquals(51, activity.rankOnListLocation);
	}

	@Test
	public void everyWordListHoldsItsCountOfValidWords() {
		newGame();
		for (String category : CustomListView.CATEGORIES) {
			openCategory(category);
			assertEquals(category, grid.current_category);
			Set<String> seen = new HashSet<>();
			for (String word : grid.words) {
				// Every word must be 3 to 9 letters from A to Z and appear once per category,
				// ignoring case. wordcount must equal the list length.
				assertTrue(category + ": " + word, word != null && word.matches("[A-Za-z]{3,9}"));
				assertTrue(category + " twice: " + word, seen.add(word.toLowerCase()));
			}
			assertEquals(grid.wordcount, grid.words.length);
			// Going back returns to the category list so the next category can be opened.
			activity.onBackPressed();
		}
	}
}
