package com.beltedor.quiz.wordfinderfree;

/**
 * One row of the score board: the player's name, the text shown beside it (grid size and
 * playing time, such as "12 X 12  02:05"), the stored score and the rank shown.
 */
public class ArrList {
	private String name;
	private String date;
	private String score;
	private String number;

	/**
	 * All four are kept as given, as text; nothing here parses or checks them.
	 */
	public ArrList(String name, String date, String score, String number) {
		this.name = name;
		this.date = date;
		this.score = score;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getNumber() {
		return number;
	}
}
