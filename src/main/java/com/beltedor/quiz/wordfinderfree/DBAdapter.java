package com.beltedor.quiz.wordfinderfree;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The game's store: grid size and last name entered (settings), one text value per key for the
 * solved words, XP and finger offset (solved), each category's puzzle seed (seeds) and the
 * score board (scores, kept negated so the best score sorts first).
 */
public class DBAdapter {
	private static final String DATABASE_NAME = "wordfinder.db";
	/**
	 * Raising this runs onUpgrade, which is empty, so existing tables keep their shape.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String SETTINGS = "settings";
	private static final String SOLVED = "solved";
	private static final String SEEDS = "seeds";
	private static final String SCORES = "scores";

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The three key-value tables share one shape; key is the primary key, so each key
			// holds at most one row.
			for (String table : new String[] {SETTINGS, SOLVED, SEEDS}) {
				db.execSQL("CREATE TABLE " + table + " (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
			}
			// AUTOINCREMENT never reuses an id, so ids rise with insertion order, which getScores
			// uses to put the older of two equal scores first.
			db.execSQL("CREATE TABLE " + SCORES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "name TEXT, text TEXT, score INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBAdapter(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * Must run before any get, put or query, as db is null until then.
	 */
	public DBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/** The value stored under key in table, or fallback when there is none. */
	private String get(String table, String key, String fallback) {
		// The key is bound as a parameter, so any text, quotes included, is matched literally.
		Cursor c = db.query(table, new String[] {"value"}, "key = ?", new String[] {key},
				null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : fallback;
		} finally {
			c.close();
		}
	}

	private void put(String table, String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// CONFLICT_REPLACE swaps an existing key's row for the new one instead of failing.
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public String getWidth() {
		return get(SETTINGS, "width", "12");
	}

	public String getHeight() {
		return get(SETTINGS, "height", "12");
	}

	public void updateWidth(String width) {
		put(SETTINGS, "width", width);
	}

	public void updateHeight(String height) {
		put(SETTINGS, "height", height);
	}

	public String getName() {
		return get(SETTINGS, "name", "");
	}

	public void updateName(String name) {
		put(SETTINGS, "name", name);
	}

	public String getSolvedWords(String key) {
		return get(SOLVED, key, "");
	}

	public void addSolvedWords(String key, String value) {
		put(SOLVED, key, value);
	}

	/** The category's seed; a category that has none gets a new one, which is stored. */
	public String getSeed(String category) {
		// A null fallback marks a missing row; a stored empty string is returned unchanged.
		String seed = get(SEEDS, category, null);
		if (seed == null) {
			// The seed is the current nanoTime as decimal text, stored at once so later calls
			// return the same one.
			seed = "" + System.nanoTime();
			updateSeed(category, seed);
		}
		return seed;
	}

	public void updateSeed(String category, String seed) {
		put(SEEDS, category, seed);
	}

	public void insertIntoScores(String name, String text, int score) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("text", text);
		values.put("score", score);
		db.insert(SCORES, null, values);
	}

	/** Columns name, text, score and _id, best (lowest stored) score first. */
	public Cursor getScores() {
		// Lowest stored first: with -55 and -1 stored, -55 comes first.
		return db.query(SCORES, new String[] {"name", "text", "score", "_id"}, null, null,
				null, null, "score ASC, _id ASC");
	}

	public void deleteScore(String id) {
		db.delete(SCORES, "_id = ?", new String[] {id});
	}
}
