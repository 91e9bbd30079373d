/*
 * Builds the category screen as a ListView whose adapter reads the fixed CATEGORIES array and a
 * parallel xp array filled from the store. A tap on a row hands that category's name to
 * MainActivity.goToCategory. readScores fills xp before the adapter first draws, and
 * getScoresThread reruns it later and tells the adapter its data changed, so the rows show new XP.
 */
package com.beltedor.quiz.wordfinderfree;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The category screen: one row per word list that MainActivity.goToCategory knows, with the XP
 * earned in it. A tap on a row starts that category's game.
 */
public class CustomListView extends ListView {
	/**
	 * The order sets both the row number shown and the xp slot, since xp[i] is read and written
	 * with the same index as CATEGORIES[i].
	 */
	static final String[] CATEGORIES = {"Words", "Fish", "Country Names", "Nautical Terms",
			"Clothing", "Military", "Astronomy", "Sports", "SAT", "Programming", "Pokemon", "Cars",
			"List Of Elements", "Mythology"};

	private final MainActivity mac;
	private final DBAdapter dbase;
	private final String[] xp = new String[CATEGORIES.length];
	private final BaseAdapter adapter;

	public CustomListView(Context context, MainActivity mac, DBAdapter dbase) {
		super(context);
		this.mac = mac;
		this.dbase = dbase;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// This runs before the adapter exists, so the first getView finds every xp slot filled; an
		// unfilled slot would show "null XP".
		readScores();
		adapter = new BaseAdapter() {
			public int getCount() {
				return CATEGORIES.length;
			}

			public Object getItem(int position) {
				return CATEGORIES[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when the list offers one, and all three texts are set
				// each time so no stale value stays.
				View row = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.row, parent, false);
				((TextView) row.findViewById(R.id.txtNumber)).setText((position + 1) + ".");
				((TextView) row.findViewById(R.id.label)).setText(CATEGORIES[position]);
				((TextView) row.findViewById(R.id.points)).setText(xp[position] + " XP");
				return row;
			}
		};
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomListView.this.mac.goToCategory(CATEGORIES[position]);
			}
		});
	}

	/** The XP that DrawView stores under "<category> XP", 0 where there is none. */
	private void readScores() {
		for (int i = 0; i < CATEGORIES.length; i++) {
			String value = dbase.getSolvedWords(CATEGORIES[i] + " XP");
			// An empty string from the store means no XP is stored yet, which is shown as 0; any
			// other text is shown as stored.
			xp[i] = value.equals("") ? "0" : value;
		}
	}

	public void getScoresThread() {
		// A Handler made here binds to the calling thread's Looper, so the reread and refresh run
		// on that thread at a later turn, not inside this call.
		Handler refresh = new Handler();
		refresh.post(new Runnable() {
			public void run() {
				readScores();
				adapter.notifyDataSetChanged();
			}
		});
	}
}
