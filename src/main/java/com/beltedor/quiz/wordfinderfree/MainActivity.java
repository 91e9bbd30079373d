/*
 * Runs a word-search game as one activity. A ViewFlipper shows the first screen, the category
 * list, the game screen and a score board, and every navigation handler branches on
 * currentbigFlipperChild, so that field must always change together with the displayed child. A
 * DBAdapter opened in onCreate holds the grid size, a seed and solved words per category, the
 * player name and the scores. getBaseTextSize turns grid and screen size into a font size and
 * spacings that are handed to DrawView, and this activity exposes word-list, sound, score and
 * dialog helpers to the view it is passed to. A background thread reloads the banner ad each
 * minute until onPause bumps a generation counter.
 */
package com.beltedor.quiz.wordfinderfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Also acts as the ad listener, so onAdLoaded can resize the grid once the banner takes up screen
 * space.
 */
public class MainActivity extends ListActivity implements AdListener  {
	AdLayout adView;
	private String packageNameUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.beltedor.games.wwmsanda&showAll=1";
	private String packageNameUrl2 = "amzn://apps/android?p=com.beltedor.games.wwmsanda&showAll=1";
	/**
	 * Gates ad creation in onCreate, the refresh thread in onResume and adView.destroy in
	 * onDestroy; with it false, adView stays null.
	 */
	boolean loadingamazon = true;
	int xsize = 12;
	int ysize = 12;
	MyString strXsize = new MyString("12");
	MyString strYsize = new MyString("12");
	private ListView listView;
	CustomListView cv;
	float relativeFontSize=14;
	float BottomrelativeFontSize=14;
	DrawView drawView;
	/**
	 * Filled by getBaseTextSize with the values for the largest font that fits; DrawView receives
	 * copies through its constructor, updateValues or updateDrawViewAfterAds, so later changes
	 * reach it only through those calls.
	 */
	int width, spacing,horizontalSpacing;
	AlertDialog alert;
	int leftHalf;
	View firstscreen;
	View categorys;
	View gamescreen;
	LinearLayout wordlistView;
	int artificialspacerW, artificialspacerH;
	/**
	 * Mirrors the flipper: 0 first screen, 1 categories, 2 game, 3 score board.
	 */
	int currentbigFlipperChild = 0;
	private DBAdapter dbase;
	float densityMultiplier;
	Typeface tf;
	/**
	 * Guards getScores; set false right after dbase.open in onCreate and true before closing on
	 * the old back-key path.
	 */
	boolean databaseIsClosed = true;
	private IconicAdapter adapter = null;
	private ArrayList<ArrList> array = null;
	SoundManager mSoundManager= new SoundManager();
	Handler winHandler = new Handler();
	ViewFlipper bigFlipper;
	/**
	 * A refresh thread keeps looping only while its captured copy of currentAdsIndex still matches
	 * and adsshouldload is true, so bumping the index retires all running threads.
	 */
	int currentAdsIndex = 0;
	boolean adsshouldload = true;
	/**
	 * Sizes tv; addTextView and getSolvedWords index up to this bound, so it must be at least the
	 * number of words a puzzle places.
	 */
	int wordsPerPuzzle = 30;
	TextView [] tv = new TextView[wordsPerPuzzle];
	/**
	 * Counts addTextView calls since the last clearTextViews; its parity picks the top or bottom
	 * row.
	 */
	int counter = 0;
	LinearLayout mnubutton = null;
	LinearLayout layoutButton1 =null;
	LinearLayout layoutButton2 = null;
	LinearLayout layoutButton3 = null;
	LinearLayout layoutButton4 = null;
	/**
	 * Loaded from the database in onCreate and flipped by toggleFingerOffset; DrawView reads it
	 * through the activity it holds.
	 */
	boolean fingerOffset = true;
	/**
	 * Set by getBottomTextSize when the long side is less than 1.3 times the short side.
	 */
	boolean squareScreen = false;
	/**
	 * The SoundPool and database are released here; the ad view is destroyed only when ads were
	 * set up, because otherwise adView is null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing database connection
		dbase.close(); 
		mSoundManager.mSoundPool.release();
		if (loadingamazon) {
			adsshouldload = false;
			adView.destroy();
		}
	}

	/**
	 * Clearing adsshouldload and incrementing currentAdsIndex makes any sleeping refresh thread
	 * exit after its next wake-up instead of posting a load.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		adsshouldload = false;
		currentAdsIndex++;
	}

	/**
	 * Starts a fresh refresh thread with the current index; it waits a full minute before its
	 * first reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adsshouldload = true;
		if (loadingamazon)
			refreshAds();
	}
	/**
	 * Runs on a plain thread that only sleeps; the ad work is posted to winHandler, which was
	 * created on the UI thread, so the views are touched there.
	 */
	public void refreshAds() {

		Thread thread =  new Thread(){
			@Override
			public void run(){
				// Captured once; onPause changes the field, and the mismatch ends this loop.
				int localIndex = currentAdsIndex;
				try {
					// The first sleep comes before the loop test, so a thread retired within that
					// minute still ends without loading.
					sleep(60000);
					while (adsshouldload && localIndex==currentAdsIndex) {
						winHandler.post(new Runnable() {
							public void run() {
								if (adView!=null) {
									// Match the ad container height to the ad.
									int height = adView.getHeight();
									if (height > 10) { // ignore heights of 10 or less.
										// The container is resized to the ad's last measured
										// height before the next load; the load runs even when the
										// height test fails.
										View adViewWin= gamescreen.findViewById(R.id.adViewWin);
										RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)adViewWin.getLayoutParams();
										layoutParams.height= height;
										adViewWin.setLayoutParams(layoutParams);
									}
									AdTargetingOptions opt = new AdTargetingOptions();
									adView.loadAd(opt);
								}
							}
						});
						sleep(60000);
					}
				}catch(InterruptedException ie){
					ie.printStackTrace();
				}
			}};
			thread.start();
	}

	/**
	 * Set by either score-dialog button so the dismiss listener can tell a button close from a
	 * back-key or outside close.
	 */
	boolean buttonPressed = false;
	/**
	 * Set when a score is entered and compared with each board row to pick the highlighted layout
	 * and the row to scroll to.
	 */
	String winningString="";
	/**
	 * Holds the newly entered score so getScores can append it when it is not among the rows read
	 * back.
	 */
	ArrList winningList = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		// Everything below reads stored settings, so the database must be open before any of it
		// runs.
		dbase = new DBAdapter(this); 
		dbase.open();
		databaseIsClosed = false;
		tf=Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Roboto-Light.ttf");
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(1, R.raw.win);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Width and height are stored as strings and parsed here; a non-numeric stored value would
		// throw.
		xsize = Integer.valueOf(dbase.getWidth());
		ysize = Integer.valueOf(dbase.getHeight());
		strXsize.setStr("" + xsize);
		strYsize.setStr("" + ysize);
		// The offset flag is kept under the pseudo-category "toggleOffset" in the solved-words
		// store, as "1" or "0".
		fingerOffset = dbase.getSolvedWords("toggleOffset").equals("1");
		cv = new CustomListView(this,this,dbase);

		LayoutInflater inflater = getLayoutInflater();
		categorys = inflater.inflate(R.layout.categorys, null, false);
		LinearLayout scoreBoard =(LinearLayout) categorys.findViewById(R.id.scoreBoard);

		scoreBoard.addView(cv);

		// Each addView at index 0 pushes the earlier children back, leaving first screen 0,
		// categories 1, game screen 2, with the layout's own child after them at 3.
		bigFlipper = (ViewFlipper) findViewById(R.id.bigFlipper);
		gamescreen = inflater.inflate(R.layout.activity_main, null, false);
		firstscreen = inflater.inflate(R.layout.firstscreen, null, false);

		bigFlipper.addView(gamescreen,0);
		bigFlipper.addView(categorys,0);
		bigFlipper.addView(firstscreen,0);
		bigFlipper.setDisplayedChild(0);

		// get text size
		getBaseTextSize(false);

		// Also sets squareScreen, which the button sizing further down reads.
		getBottomTextSize();
		wordlistView = (LinearLayout) gamescreen.findViewById(R.id.WordListView);
		LinearLayout dvholder =  (LinearLayout) gamescreen.findViewById(R.id.DVholder);
		// Must follow getBaseTextSize, because the constructor copies relativeFontSize, spacing,
		// horizontalSpacing and leftHalf by value.
		drawView = new DrawView(this,relativeFontSize,xsize,ysize,spacing,horizontalSpacing,leftHalf,this);
		dvholder.addView(drawView);
		// The first load runs here and refreshAds starts the one-minute reload thread; onResume,
		// which follows onCreate, starts another with the same index.
		if (loadingamazon) {
			AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");

			// Create an ad.
			adView = new AdLayout(this);
			// Registering this activity routes load events to onAdLoaded, which refits the grid
			// once the banner is measured.
			adView.setListener(this);

			// Add the ad to your activity view layout.
			LinearLayout layout= (LinearLayout) gamescreen.findViewById(R.id.adViewWin);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layout.addView(adView, lp);
			// Call the loadAd() method to fetch and load an ad.
			AdTargetingOptions opt = new AdTargetingOptions();
			adView.loadAd(opt);
			refreshAds();
		}
		// The adapter keeps this initial list; getScores later assigns a new list to array, which
		// returnRes copies into the adapter.
		array = new ArrayList<ArrList>();
		listView = getListView();
		// Rows are disabled by IconicAdapter, so the transparent selector and choice mode have no
		// visible selection effect.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setSelector(android.R.color.transparent);
		this.adapter = new IconicAdapter(MainActivity.this,
				R.layout.row, array);
		setListAdapter(adapter);

		// Main menu buttons
		Button btnNew = (Button) firstscreen
				.findViewById(R.id.btnNewGame);		
		// Only acts on the first screen, so a repeated tap during the slide cannot start a second
		// transition.
		btnNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (currentbigFlipperChild==0) {
					currentbigFlipperChild=1;
					bigFlipper.setInAnimation(inFromRightAnimation());
					bigFlipper.setOutAnimation(outToLeftAnimation());
					bigFlipper.setDisplayedChild(1);
					// Refreshes the score list whenever the category screen is entered.
					cv.getScoresThread();
				}				
			}
		});

		Button btnOptions = (Button) firstscreen
				.findViewById(R.id.btnOptions);		
		btnOptions.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// B is null, so only the width and height fields of the picker are shown and
				// saved.
				createNumberInputDlg("Set Width And Height",strXsize,null,strYsize);
			}
		});

		Button btnMoreTrivia = (Button) firstscreen
				.findViewById(R.id.btnMoreTrivia);		
		btnMoreTrivia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try
				{
					// The app-store scheme is tried first; if starting it throws, for example with
					// no handler, the web form is tried, and a second failure is ignored.
					Uri uri = Uri.parse(packageNameUrl2);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					try
					{
						Uri uri = Uri.parse(packageNameUrl);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} catch (Exception e2) {

					}
				}

			}
		});

		// The header image opens the about dialog.
		firstscreen.findViewById(R.id.imgBtrFace).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAboutDialog();
			}
		});

		// Attach fonts and sizes to the main menu buttons.
		if (squareScreen) {
			btnNew.setTextSize(BottomrelativeFontSize+12);
			btnMoreTrivia.setTextSize(BottomrelativeFontSize+12);
			btnOptions.setTextSize(BottomrelativeFontSize+12);
			// On squarish screens replace the default 12x12 grid with 13x10.
			if (dbase.getWidth().equals("12") && dbase.getHeight().equals("12")) {
				dbase.updateWidth("13");
				dbase.updateHeight("10");
				xsize = Integer.valueOf(dbase.getWidth());
				ysize = Integer.valueOf(dbase.getHeight());
				strXsize.setStr(""+xsize);
				strYsize.setStr(""+ysize);
				// The stored grid just changed, so the font and spacing are recomputed and pushed
				// to DrawView, which was built with the old 12x12 values.
				getBaseTextSize(false);
				drawView.updateValues(relativeFontSize, xsize, ysize, spacing, horizontalSpacing, leftHalf);
			}	
		}
		else {
			btnNew.setTextSize(BottomrelativeFontSize+22);
			btnMoreTrivia.setTextSize(BottomrelativeFontSize+22);
			btnOptions.setTextSize(BottomrelativeFontSize+22);
		}
		btnNew.setTypeface(tf);
		btnMoreTrivia.setTypeface(tf);
		btnOptions.setTypeface(tf);

		// Leaves the score board for the first screen; taps on other screens do nothing.
		Button btnScoreBack = (Button) findViewById(R.id.btnScoreBack);
		btnScoreBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (currentbigFlipperChild == 3){
					currentbigFlipperChild = 0;
					bigFlipper.setDisplayedChild(0);
				}
			}
		});
	}
	/**
	 * Called with a category name; it only acts on the category screen, moves to the game screen
	 * and rebuilds the grid from that category's stored seed.
	 */
	public void goToCategory(String current_category) {
		if (currentbigFlipperChild == 1) { // a category can only be picked from the category screen.
			currentbigFlipperChild=2;
			bigFlipper.setInAnimation(inFromRightAnimation());
			bigFlipper.setOutAnimation(outToLeftAnimation());
			bigFlipper.setDisplayedChild(2);
			if (!drawView.current_category.equals(current_category)) {// reload the word list only when the category changes.
				// The name is lower-cased before every comparison, so matching ignores case.
				if (current_category.toLowerCase().equals("fish")) {
					drawView.preLoadText(R.raw.fish,267);
				}else if (current_category.toLowerCase().equals("country names")) {
					drawView.preLoadText(R.raw.country_names,138);
				}else if (current_category.toLowerCase().equals("nautical terms")) {
					drawView.preLoadText(R.raw.nautical_terms,350);
				}else if (current_category.toLowerCase().equals("clothing")) {
					drawView.preLoadText(R.raw.clothes,187);
				}else if (current_category.toLowerCase().equals("military")) {
					drawView.preLoadText(R.raw.military,174);
				}
				else if (current_category.toLowerCase().equals("astronomy")) {
					drawView.preLoadText(R.raw.astronomy,102);
				}
				else if (current_category.toLowerCase().equals("sports")) {
					drawView.preLoadText(R.raw.sports,207);
				}
				else if (current_category.toLowerCase().equals("sat")) {
					drawView.preLoadText(R.raw.sat,439);
				}
				else if (current_category.toLowerCase().equals("programming")) {
					drawView.preLoadText(R.raw.programming,209);
				}
				else if (current_category.toLowerCase().equals("pokemon")) {
					drawView.preLoadText(R.raw.pokemon,134);
				}
				else if (current_category.toLowerCase().equals("cars")) {
					drawView.preLoadText(R.raw.cars,114);
				}
				else if (current_category.toLowerCase().equals("list of elements")) {
					drawView.preLoadText(R.raw.elements,54);
				}
				else if (current_category.toLowerCase().equals("mythology")) {
					drawView.preLoadText(R.raw.mythology,89);
				}
				else { // default category is words.
					drawView.preLoadText(R.raw.words,4069);
				}
			}
			// After an ad has loaded, the screen height left for the grid is smaller, so the size
			// is recomputed with the ad's height taken off before the grid is built.
			if (adLoaded) {
				getBaseTextSize(true);
				drawView.updateDrawViewAfterAds(relativeFontSize, xsize, ysize, spacing, horizontalSpacing, leftHalf);
			}
			drawView.current_category = current_category;
			// The seed stored per category is passed in, so returning to a category gives the grid
			// built from the same seed; a non-numeric stored seed would make Long.valueOf throw.
			String seed = dbase.getSeed(drawView.current_category);
			drawView.generateLetters(true,Long.valueOf(seed));
			drawView.invalidate();

			// Resets the clock that showScoreInputDialog subtracts from.
			startedPlaying = getSomeTimeValue();
		}
	}

	/**
	 * index must be below wordsPerPuzzle (30). A TextView is created once per slot and then reused,
	 * and its strike-through from the previous game is cleared. Words alternate between the top and
	 * bottom rows by call order, and counter is reset only by clearTextViews.
	 */
	public void addTextView(String word, int index) {
		
		TableRow.LayoutParams lparams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		lparams.setMargins(5, 0, 15, 0);

		// Views are made only on first use of a slot, so font and colour set here are not
		// reapplied on later games.
		if (tv[index] == null) {
			tv[index]= new TextView(this);
			tv[index].setLayoutParams(lparams);
			tv[index].setTextSize(BottomrelativeFontSize+4);
			tv[index].setTextColor(Color.BLACK);
			tv[index].setTypeface(Typeface.MONOSPACE);
		}

		// Clears only the strike-through bit and keeps the other paint flags.
		tv[index].setPaintFlags(tv[index].getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		tv[index].setText(word.toUpperCase());

		TableRow topTable = (TableRow) gamescreen.findViewById(R.id.topTable);
		TableRow bottomTable = (TableRow) gamescreen.findViewById(R.id.bottomTable);
		// A reused view that still has a parent makes addView throw; the exception is swallowed,
		// counter still advances and the word text is already updated.
		try {
			if (counter%2==0) {
				topTable.addView(tv[index]);
			}
			else{
				bottomTable.addView(tv[index]);
			}
		} catch (Exception e) {

		}
		counter++;
	}
	/**
	 * i must be a slot already filled by addTextView, otherwise tv[i] is null.
	 */
	public void crossOutText(int i) {
		tv[i].setPaintFlags(tv[i].getPaintFlags() |
				Paint.STRIKE_THRU_TEXT_FLAG);
	}
	/**
	 * The in-game menu dialog; rebuilt by each createDialog call and also dismissed from the score
	 * dialog's dismiss listener.
	 */
	Dialog dialog; 
	/**
	 * Builds the four-item in-game menu; onKeyDown and the menu button call it and then show the
	 * dialog.
	 */
	public void createDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.itemlist);
		// Pressing the menu key again while the game screen shows closes the dialog; returning
		// false still lets the dialog's own handling see the key.
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						if (currentbigFlipperChild == 2) {// 2 = gamescreen is showing.
							dialog.dismiss();
						}

					}

				}
				return false;
			}});


		TextView text = (TextView) dialog.findViewById(R.id.text3);
		text.setTextSize(BottomrelativeFontSize+4);
		text.setText("Toggle Offset");
		text.setTypeface(tf);
		ImageView image = (ImageView) dialog.findViewById(R.id.image3);
		if (fingerOffset) {
			image.setImageResource(R.drawable.toggleon);            
		} else {
			image.setImageResource(R.drawable.toggleoff);  
		}
		// Icons are square at 15% of the screen width, so for a 720-pixel screen each is 108
		// pixels on a side; all four share one params object.
		int mcw = (int)(width * 0.15f);
		android.widget.LinearLayout.LayoutParams parms = new
		LinearLayout.LayoutParams(mcw, mcw);
		parms.leftMargin = 5;
		parms.rightMargin = 5;
		parms.bottomMargin = 5;
		parms.topMargin = 5;
		image.setLayoutParams(parms);

		text = (TextView) dialog.findViewById(R.id.text);
		text.setTextSize(BottomrelativeFontSize+4);
		text.setText("New Game");
		text.setTypeface(tf);
		ImageView tmpImage = (ImageView) dialog.findViewById(R.id.image);
		tmpImage.setImageResource(R.drawable.newgame);  
		tmpImage.setLayoutParams(parms);


		text = (TextView) dialog.findViewById(R.id.text2);
		text.setTextSize(BottomrelativeFontSize+4);
		text.setText("Solve");
		text.setTypeface(tf);
		ImageView tmpImage1 = (ImageView) dialog.findViewById(R.id.image2);
		tmpImage1.setImageResource(R.drawable.solve);  
		tmpImage1.setLayoutParams(parms);

		text = (TextView) dialog.findViewById(R.id.text4);
		text.setTextSize(BottomrelativeFontSize+4);
		text.setText("Rotate");
		text.setTypeface(tf);
		ImageView tmpImage2 = (ImageView) dialog.findViewById(R.id.image4);
		tmpImage2.setImageResource(R.drawable.rotate);    
		tmpImage2.setLayoutParams(parms);

		layoutButton1 = (LinearLayout) dialog.findViewById(R.id.itemlistbutton1);
		// Each item follows the same pattern: press highlights, release acts and closes, and
		// dragging outside the item closes the menu without acting.
		layoutButton1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = true;
				int grayCol = Color.parseColor("#FFFFFFFF");
				int highlightCol = Color.parseColor("#FFBE21");
				switch (event.getAction()) {
				case android.view.MotionEvent.ACTION_DOWN: {
					layoutButton1.setBackgroundColor(highlightCol);
					break;
				}
				case android.view.MotionEvent.ACTION_UP: {

					layoutButton1.setBackgroundColor(grayCol);

					// Start a new game with a fresh seed.
					String seed = ""+ System.nanoTime();
					// Stores the new seed and an empty solved list before regenerating, so the
					// category resumes on this new puzzle later.
					dbase.updateSeed(drawView.current_category , seed);
					dbase.addSolvedWords(drawView.current_category, "");
					drawView.generateLetters(false, Long.valueOf(seed));
					drawView.invalidate();
					startedPlaying = getSomeTimeValue();
					// Close Dialouge
					dialog.dismiss();
					break;
				}
				case android.view.MotionEvent.ACTION_MOVE: {

					// Touch coordinates are relative to the item, so the item's bounds are the
					// rectangle from 0,0 to its width and height.
					Rect r = new Rect(0, 0, 0, 0);
					r.right = layoutButton1.getWidth();
					r.bottom = layoutButton1.getHeight();
					boolean intersects = r.contains((int) event.getX(), (int) event.getY());

					if (!intersects) { // touch point is outside of the view
						dialog.dismiss();
						handled = false;
					}
					break;
				}
				default:
					handled = false;
				}

				// Returning true for down keeps the following move and up events coming to this
				// listener.
				return handled;
			}	
		});
		layoutButton2 = (LinearLayout) dialog.findViewById(R.id.itemlistbutton2);
		layoutButton2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = true;
				int grayCol = Color.parseColor("#FFFFFFFF");
				int highlightCol = Color.parseColor("#FFBE21");
				switch (event.getAction()) {
				case android.view.MotionEvent.ACTION_DOWN: {
					layoutButton2.setBackgroundColor(highlightCol);
					break;
				}
				case android.view.MotionEvent.ACTION_UP: {

					layoutButton2.setBackgroundColor(grayCol);

					// Close Dialouge
					dialog.dismiss();	
					// The menu is closed first, then the puzzle is solved.
					drawView.solve();
					break;
				}
				case android.view.MotionEvent.ACTION_MOVE: {

					Rect r = new Rect(0, 0, 0, 0);
					r.right = layoutButton2.getWidth();
					r.bottom = layoutButton2.getHeight();
					boolean intersects = r.contains((int) event.getX(), (int) event.getY());

					if (!intersects) { // touch point is outside of the view
						dialog.dismiss();
						handled = false;
					}
					break;
				}
				default:
					handled = false;
				}

				return handled;
			}	
		});


		layoutButton3 = (LinearLayout) dialog.findViewById(R.id.itemlistbutton3);
		layoutButton3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = true;
				int grayCol = Color.parseColor("#FFFFFFFF");
				int highlightCol = Color.parseColor("#FFBE21");
				switch (event.getAction()) {
				case android.view.MotionEvent.ACTION_DOWN: {
					layoutButton3.setBackgroundColor(highlightCol);
					break;
				}
				case android.view.MotionEvent.ACTION_UP: {

					layoutButton3.setBackgroundColor(grayCol);

					// toggle
					toggleFingerOffset();

					// The icon is refreshed from the new flag before closing, so it matches if the
					// same dialog object is shown again.
					ImageView image = (ImageView) dialog.findViewById(R.id.image3);
					if (fingerOffset) {
						image.setImageResource(R.drawable.toggleon);            
					} else {
						image.setImageResource(R.drawable.toggleoff);  
					}

					// Close Dialouge
					dialog.dismiss();
					break;
				}
				case android.view.MotionEvent.ACTION_MOVE: {

					Rect r = new Rect(0, 0, 0, 0);
					r.right = layoutButton3.getWidth();
					r.bottom = layoutButton3.getHeight();
					boolean intersects = r.contains((int) event.getX(), (int) event.getY());

					if (!intersects) { // touch point is outside of the view
						dialog.dismiss();
						handled = false;
					}
					break;
				}
				default:
					handled = false;
				}

				return handled;
			}	
		});


		layoutButton4 = (LinearLayout) dialog.findViewById(R.id.itemlistbutton4);
		layoutButton4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = true;
				int grayCol = Color.parseColor("#FFFFFFFF");
				int highlightCol = Color.parseColor("#FFBE21");
				switch (event.getAction()) {
				case android.view.MotionEvent.ACTION_DOWN: {
					layoutButton4.setBackgroundColor(highlightCol);
					break;
				}
				case android.view.MotionEvent.ACTION_UP: {

					layoutButton4.setBackgroundColor(grayCol);

					// Only flips the flag and redraws; DrawView decides what the flag changes.
					drawView.landscapeMode = !drawView.landscapeMode; // toggle landscapeMode.
					drawView.invalidate();

					// Close Dialouge
					dialog.dismiss();
					break;
				}
				case android.view.MotionEvent.ACTION_MOVE: {

					Rect r = new Rect(0, 0, 0, 0);
					r.right = layoutButton4.getWidth();
					r.bottom = layoutButton4.getHeight();
					boolean intersects = r.contains((int) event.getX(), (int) event.getY());

					if (!intersects) { // touch point is outside of the view
						dialog.dismiss();
						handled = false;
					}
					break;
				}
				default:
					handled = false;
				}

				return handled;
			}	
		});
	}

	/**
	 * Called before a new word list is added: resets the row parity, scrolls back to the start and
	 * empties both rows.
	 */
	public void clearTextViews() {
		counter=0;
		TableRow topTable = (TableRow) gamescreen.findViewById(R.id.topTable);
		TableRow bottomTable = (TableRow) gamescreen.findViewById(R.id.bottomTable);
		HorizontalScrollView Hscroll = (HorizontalScrollView) gamescreen.findViewById(R.id.horizontalScrollView1);
		// The menu button is found, sized to 10% of the screen width and wired only once, on the
		// first call.
		if (mnubutton == null) {
			mnubutton = (LinearLayout) gamescreen.findViewById(R.id.mnuBtnLinearLayout);

			android.widget.LinearLayout.LayoutParams param1 = (android.widget.LinearLayout.LayoutParams)mnubutton.getLayoutParams();            
			param1.width =(int) (width*0.1f);            
			mnubutton.setLayoutParams(param1);
			mnubutton.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean handled = true;
					int grayCol = Color.parseColor("#FFdadada");
					int highlightCol = Color.parseColor("#FFBE21");
					switch (event.getAction()) {
					case android.view.MotionEvent.ACTION_DOWN: {
						mnubutton.setBackgroundColor(highlightCol);
						break;
					}
					case android.view.MotionEvent.ACTION_UP: {

						mnubutton.setBackgroundColor(grayCol);

						// A dialog is only built and shown when none is showing, so repeated taps
						// do not stack menus.
						if (dialog == null || !dialog.isShowing()) {
							createDialog();
							dialog.show();
						}	
						break;
					}case android.view.MotionEvent.ACTION_MOVE: {
						break;
					}
					default:
						handled = false;
					}

					return handled;
				}	
			});

			ImageView imgMnuBtn = (ImageView) gamescreen.findViewById(R.id.imgMnuBtn);

			// The icon inside the menu button gets the same handler so a tap on the image also
			// opens the menu and highlights the whole button.
			imgMnuBtn.setOnTouchListener(new View.OnTouchListener() {
				int grayCol = Color.parseColor("#FFdadada");
				int highlightCol = Color.parseColor("#FFBE21");
				public boolean onTouch(View v, MotionEvent event) {
					boolean handled = true;
					switch (event.getAction()) {
					case android.view.MotionEvent.ACTION_DOWN: {
						mnubutton.setBackgroundColor(highlightCol);
						break;
					}
					case android.view.MotionEvent.ACTION_UP: {

						mnubutton.setBackgroundColor(grayCol);

						if (dialog == null || !dialog.isShowing()) {
							createDialog();
							dialog.show();
						}	
						break;
					}case android.view.MotionEvent.ACTION_MOVE: {
						break;
					}
					default:
						handled = false;
					}

					return handled;
				}	
			});
		}
		// Exceptions while clearing the rows are ignored.
		try {
			Hscroll.scrollTo(0, 0);
			topTable.removeAllViews();
			bottomTable.removeAllViews();
		} catch (Exception e) {
		}

	}
	/**
	 * Flips the finger-offset flag, persists it as "1"/"0" and returns the new value.
	 */
	public boolean toggleFingerOffset() {
		fingerOffset = !fingerOffset;
		// Stored under the "toggleOffset" key, which onCreate reads back.
		if (fingerOffset)
			dbase.addSolvedWords("toggleOffset", "1");
		else
			dbase.addSolvedWords("toggleOffset", "0");
		return fingerOffset;
	}
	/**
	 * Options-menu items run the same actions as the in-game dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			try {
				toggleFingerOffset();
			} catch (Exception e) {
			}			
			break;
		case R.id.menu_flip:
			drawView.landscapeMode = !drawView.landscapeMode; // toggle landscapeMode.
			drawView.invalidate();
			break;
		case R.id.menu_newgame:
			// Same steps as the dialog's New Game item: fresh seed from nanoTime, stored seed,
			// cleared solved words, regenerated grid and restarted clock.
			String seed = ""+ System.nanoTime();
			dbase.updateSeed(drawView.current_category , seed);
			dbase.addSolvedWords(drawView.current_category, "");
			drawView.generateLetters(false,Long.valueOf(seed));
			drawView.invalidate();
			startedPlaying = getSomeTimeValue();
			break;
		case R.id.menu_solve:
			drawView.solve();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}


	/**
	 * Shows a full-screen translucent about dialog that closes on a tap on its top frame.
	 */
	public void showAboutDialog() {
		final Dialog alert = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.about_dialog);

		alert.show();
		LinearLayout aboutDlg_topFrame = (LinearLayout) alert.findViewById(R.id.aboutDlg_topFrame);
		aboutDlg_topFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.cancel();
			}
		});
	}
	/**
	 * The menu key opens the in-game menu only on the game screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (currentbigFlipperChild == 2) {// 2 = gamescreen is showing.
				if ((dialog == null) || (!dialog.isShowing()) )
				{
					createDialog();
					dialog.show();
				}
			}
		}
		// Before API level 5 there is no onBackPressed, so the back key is handled here with the
		// same screen navigation; a repeat count of 0 ignores held-key repeats.
		if (Integer.parseInt(Build.VERSION.SDK) < 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (currentbigFlipperChild == 0) {
				// Close Application
				databaseIsClosed = true;
				dbase.close(); 
				// The database is closed and the default back handling then finishes the activity.
				return super.onKeyDown(keyCode, event);
			}
			else if(currentbigFlipperChild == 1){
				// return to welcome screen.
				bigFlipper.setInAnimation(inFromLeftAnimation());
				bigFlipper.setOutAnimation(outToRightAnimation());
				bigFlipper.setDisplayedChild(0);
				currentbigFlipperChild = 0;
				return true;
			}
			else if (currentbigFlipperChild == 2) {// 2 = gamescreen is showing.
				bigFlipper.setInAnimation(inFromLeftAnimation());
				bigFlipper.setOutAnimation(outToRightAnimation());
				bigFlipper.setDisplayedChild(1);
				currentbigFlipperChild = 1;
				cv.getScoresThread();
				return true;
			}
			else if (currentbigFlipperChild == 3) {// 3 = scoreboard.
				bigFlipper.setInAnimation(inFromLeftAnimation());
				bigFlipper.setOutAnimation(outToRightAnimation());
				bigFlipper.setDisplayedChild(0);
				currentbigFlipperChild = 0;
				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back moves one screen toward the first screen; the score board goes straight to the first
	 * screen, and on the first screen the database is closed and the activity ends.
	 */
	@Override
	public void onBackPressed() {
		if (currentbigFlipperChild == 0) {
			// Close Application
			dbase.close(); 
			// onDestroy closes the database again after this.
			finish();

		}
		else if(currentbigFlipperChild == 1){
			// return to welcome screen.
			bigFlipper.setInAnimation(inFromLeftAnimation());
			bigFlipper.setOutAnimation(outToRightAnimation());
			bigFlipper.setDisplayedChild(0);
			currentbigFlipperChild = 0;
		}
		else if (currentbigFlipperChild == 2) {// 2 = gamescreen is showing.
			bigFlipper.setInAnimation(inFromLeftAnimation());
			bigFlipper.setOutAnimation(outToRightAnimation());
			bigFlipper.setDisplayedChild(1);
			currentbigFlipperChild = 1;
			cv.getScoresThread();
		}
		else if (currentbigFlipperChild == 3) {// 3 = scoreboard.
			bigFlipper.setInAnimation(inFromLeftAnimation());
			bigFlipper.setOutAnimation(outToRightAnimation());
			bigFlipper.setDisplayedChild(0);
			currentbigFlipperChild = 0;
		}
	}

	/**
	 * Set once by the first onAdLoaded; later layout passes read it to keep the ad height out of
	 * the grid area.
	 */
	boolean adLoaded = false;
	// Finds the largest monospace font size at which the letter grid still fits on screen.
	public void getBaseTextSize(boolean fromAdvert) {

		int maxsize = 400;

		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		width = display.widthPixels;
		int height = display.heightPixels;
		densityMultiplier = getApplicationContext().getResources().getDisplayMetrics().density;

		// The grid gets 80% of the screen height, less the ad's height once the ad has been
		// measured.
		height = (int) (height * 0.80d);
		if (adView != null && adView.getHeight()>0) {
			height = height - adView.getHeight();
		}
		// Font sizes rise in quarter steps of density-scaled pixels from 1.25; the loop stops at
		// the first size that overflows.
		for (int i=5;i<maxsize;i++) {
			float scaledPx = i*(0.25f)* densityMultiplier;

			Paint p = new Paint();
			p.setTextSize(scaledPx);
			p.setTypeface(Typeface.MONOSPACE);
			String s= "A";

			Rect bounds = new Rect();
			p.getTextBounds(s, 0, s.length(), bounds);

			int bw = bounds.width();
			int hw = bounds.height();
			// Horizontal gap is 0.8 of a letter's width and vertical gap 0.6 of its height, both
			// measured on a monospace capital A.
			artificialspacerW = (int)(bw * 0.8d);
			artificialspacerH = (int)(hw * 0.60d);
			if (xsize >= ysize) {
				// Width test: each column takes a letter plus a gap; height test: each row takes a
				// letter plus a gap, plus one extra gap.
				if ((((artificialspacerW + bw) * xsize) > width) ||  (((artificialspacerH + hw)*ysize + artificialspacerH) > height))  {
					// The chosen size is the step before the overflowing one; leftHalf and the
					// spacings still hold that step's values because they are assigned only after
					// the test passes. If no step up to 399 overflows, relativeFontSize keeps its
					// previous value.
					relativeFontSize = (i-1)*0.25f*densityMultiplier;
					break;
				}
			}
			else {
				if ((((artificialspacerH + hw)*ysize + artificialspacerH) > height) ||  (((artificialspacerW + bw) * xsize) > width)) 
				{
					relativeFontSize = (i-1)*0.25f*densityMultiplier;
					break;
				}
			}
			// Centres the grid: the last column has no trailing gap. Example: width 720, letter
			// width 20, gap 16, 12 columns gives 36 times 12 minus 16, which is 416, so leftHalf
			// is (720 minus 416) / 2 = 152.
			leftHalf = (width - ((artificialspacerW + bw) * xsize - artificialspacerW))/2;
			spacing = artificialspacerW + bw;
			horizontalSpacing = artificialspacerH + hw;
		}

	}
	/**
	 * Sizes the header image and picks the base text size for the list, buttons and menus; it also
	 * sets squareScreen, so onCreate must call it before sizing the buttons.
	 */
	public void getBottomTextSize() {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		int width = display.widthPixels;
		int height = display.heightPixels;
		float shortSide = Math.min(width, height);
		float longSide = Math.max(width, height);

		squareScreen = false;
		if ((longSide/shortSide) < 1.3) {
			squareScreen =true;
		}
		ImageView imgBtrFace = (ImageView) firstscreen.findViewById(R.id.imgBtrFace);
		int mywidth;
		android.widget.LinearLayout.LayoutParams param1 = (android.widget.LinearLayout.LayoutParams)imgBtrFace.getLayoutParams();            
		mywidth = width;            
		param1.width = mywidth;
		// Height follows the image's aspect ratio: a 720-pixel width gives a height of about 302.
		param1.height =(int)(mywidth / 2.3790322); // keep the image's width/height ratio
		imgBtrFace.setLayoutParams(param1);

		if (squareScreen) {
			// On square screens the image is halved in width to leave room for the buttons.
			mywidth = width / 2;            
			param1.width = mywidth;
			param1.height =(int)(mywidth / 2.3790322); // keep the image's width/height ratio
			imgBtrFace.setLayoutParams(param1);			
		}



		float densityMultiplier= getApplicationContext().getResources().getDisplayMetrics().density;

		int mini = 15;
		int maxi = 400;
		String s;
		float scaledPx;
		// The test string must fit in the screen width minus a fifth, computed in integers: 720
		// gives 576.
		float scaledWidth = width-(width/5);

		// The size rises in whole density-scaled steps from 15 until 28 capital A's no longer fit
		// in scaledWidth.
		for (int i=mini;i<maxi;i++) {
			scaledPx = i* densityMultiplier;
			s = "AAAAAAAAAAAAAAAAAAAAAAAAAAAA";
			Paint p = new Paint();
			p.setTextSize(scaledPx);
			float mt = p.measureText(s);
			if (mt > scaledWidth) {
				// The stored size is the last fitting step as a plain number, used later as a text
				// size with offsets added; if nothing overflows before 400 it stays at 14.
				i--;
				BottomrelativeFontSize = i;
				break;
			}
		}
	}
	/**
	 * Milliseconds from getSomeTimeValue at the start of the current puzzle.
	 */
	long startedPlaying;
	long timePlayed;
	/**
	 * Runs on the UI thread after getScores: the adapter's own list is cleared and refilled from
	 * array, then after one second the list scrolls to the recorded rank, which is then reset to
	 * 0.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			adapter.clear();
			if (array != null && array.size() > 0) {
				adapter.notifyDataSetChanged();
				for (int i = 0; i < array.size(); i++) {
					adapter.add(array.get(i));
				}
			}
			adapter.notifyDataSetChanged();

			// The one-second delay gives the list time to lay out the new rows before setSelection
			// runs.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (rankOnListLocation < 0)
						rankOnListLocation = 0;
					listView.setSelection(rankOnListLocation);
					rankOnListLocation = 0;
				}
			}, 1000);
		}
	};



	/**
	 * Opens one reusable number dialog for up to three values; a null MyString hides its row and
	 * is skipped on save.
	 */
	public void createNumberInputDlg(String fieldName, MyString valueA, MyString valueB,
			MyString valueC) {

		// The targets are kept in fields because the button listeners are built once, on the first
		// call, and must act on the latest targets.
		A=valueA;
		B=valueB;
		C=valueC;
		// Builder, listeners and picker view are created only on the first call; later calls just
		// refill the fields.
		if (builder == null) {
			builder = new AlertDialog.Builder(this);	

			inflateNumberPicker();
			builder.setView(myNumberpicker);
			builder.setCancelable(true)
			.setPositiveButton("Set", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (A != null) {
						// setStr clamps the typed value: empty, unreadable or out-of-range input becomes 12.
						// The field is then rewritten so it shows the value actually kept.
						A.setStr(""+txtNumberArr[0].getText());
						txtNumberArr[0].setText(A.str);
						xsize = A.getValue();
						dbase.updateWidth(""+xsize);
					}	
					if (B != null) {
						B.setStr(""+txtNumberArr[1].getText());
						txtNumberArr[1].setText(B.str);
					}
					if (C != null) {
						C.setStr(""+txtNumberArr[2].getText());
						txtNumberArr[2].setText(C.str);
						ysize = C.getValue();
						dbase.updateHeight(""+ysize);
					}
					// Hides the keyboard left open by the text fields.
					if (txtNumberArr[0] != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtNumberArr[0].getWindowToken(), 0);
					}		
					// The grid is refitted for the new size, taking the ad height into account
					// once an ad has loaded, and the result is pushed to DrawView.
					if (adLoaded)
						getBaseTextSize(true);
					else
						getBaseTextSize(false);
					drawView.updateValues(relativeFontSize, xsize, ysize, spacing, horizontalSpacing, leftHalf);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (txtNumberArr[0] != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtNumberArr[0].getWindowToken(), 0);
					}	              
					dialog.cancel();
				}
			});
		}else inflateNumberPicker();
		// The dialog is created once and reused; its title and title view are set again on each
		// call.
		if (alert==null)
			alert = builder.create();


		alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View view = getLayoutInflater().inflate(R.layout.titlebar, null);
		alert.setCustomTitle(view);
		alert.setTitle(fieldName);
		alert.show();
	}

	/**
	 * Inflates the picker and wires its buttons once, then on each call shows only the rows whose
	 * target is set and fills them with the current values.
	 */
	public void inflateNumberPicker() {
		if (myNumberpicker == null) {
			final Button plusButton,minusButton,plusButtonB,minusButtonB,plusButtonC,minusButtonC;

			myNumberpicker = getLayoutInflater().inflate(R.layout.numberpicker, null, false);
			txtNumberArr[0] = (EditText) myNumberpicker.findViewById(R.id.txtNumber);
			txtNumberArr[1]= (EditText) myNumberpicker.findViewById(R.id.txtNumberB);
			txtNumberArr[2] = (EditText) myNumberpicker.findViewById(R.id.txtNumberC);
			txtNumberArr[0].setSelectAllOnFocus(true);
			txtNumberArr[1].setSelectAllOnFocus(true);
			txtNumberArr[2].setSelectAllOnFocus(true);
			plusButton = (Button) myNumberpicker.findViewById(R.id.plusButton);
			plusButtonB = (Button)myNumberpicker.findViewById(R.id.plusButtonB);
			plusButtonC = (Button) myNumberpicker.findViewById(R.id.plusButtonC);

			minusButton = (Button) myNumberpicker.findViewById(R.id.minusButton);
			minusButtonB = (Button) myNumberpicker.findViewById(R.id.minusButtonB);
			minusButtonC = (Button) myNumberpicker.findViewById(R.id.minusButtonC);

			timerA =(LinearLayout) myNumberpicker.findViewById(R.id.timerA);
			timerB =(LinearLayout) myNumberpicker.findViewById(R.id.timerB);
			timerC =(LinearLayout) myNumberpicker.findViewById(R.id.timerC);
			addbuttonstotimer(plusButton,minusButton,0);
			addbuttonstotimer(plusButtonB,minusButtonB,1);
			addbuttonstotimer(plusButtonC,minusButtonC,2);

		}
		timerA.setVisibility(View.GONE);
		timerB.setVisibility(View.GONE);
		timerC.setVisibility(View.GONE);
		if (A != null) {
			txtNumberArr[0].setText(A.str);
			timerA.setVisibility(View.VISIBLE);
		}
		if (B != null) {
			txtNumberArr[1].setText(B.str);
			timerB.setVisibility(View.VISIBLE);
		}
		if (C != null) {
			txtNumberArr[2].setText(C.str);
			timerC.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Row containers for the three values, toggled visible by inflateNumberPicker.
	 */
	LinearLayout timerA,timerB,timerC; 
	AlertDialog.Builder builder = null;
	View myNumberpicker = null;
	EditText [] txtNumberArr = new EditText[3];

	/**
	 * Current targets of the number dialog: A width, B unused in the calls here, C height.
	 */
	MyString A=null,B=null,C=null;

	/**
	 * The index stored as each button's tag picks which text field it changes.
	 */
	public void addbuttonstotimer(final Button plus, final Button minus, int index) {
		plus.setTag(Integer.valueOf(index));
		plus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					int value = Integer.valueOf(""+txtNumberArr[(Integer) v.getTag()].getText());

					// Plus stops at 20 and minus stops at 10, the same range setStr accepts: 20
					// plus stays 20, 11 minus gives 10. A non-numeric field is left unchanged
					// because the parse exception is caught.
					if (value < 20) 							
						txtNumberArr[(Integer) v.getTag()].setText(new StringBuilder().append(value+1));
				} catch (Exception e) {

				}

			}
		});
		minus.setTag(Integer.valueOf(index));
		minus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					int value = Integer.valueOf(""+txtNumberArr[(Integer) v.getTag()].getText());

					if (value > 10)
						txtNumberArr[(Integer) v.getTag()].setText(new StringBuilder().append(value-1));
				} catch (Exception e) {
				}

			}
		});
	}

	public void toastStr(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}

	



	/**
	 * Stores the solved-words string for a category unchanged.
	 */
	public void addSolvedWords(String current_category,
			String solvedWordsstr) {
		dbase.addSolvedWords(current_category,solvedWordsstr);

	}

	public String getSolvedWords(String current_category) {
		return dbase.getSolvedWords(current_category);
	}


	/**
	 * Fills the caller's array from the stored space-separated list: "3 7 12" gives 3, 7, 12
	 * followed by zeros. An empty or blank string leaves all zeros.
	 */
	public void getSolvedWords(String current_category,
			int[] solvedWordsArray) {

		String solvedWordsstr = dbase.getSolvedWords(current_category);
		int i=0;
		for (int j = 0; j < solvedWordsArray.length; j++) {
			solvedWordsArray[j] = 0;
		}
		if (solvedWordsstr == null || solvedWordsstr.trim().equals("")) {
			return;
		}
		StringTokenizer st = new StringTokenizer(solvedWordsstr.trim(), " ");
		// At most wordsPerPuzzle tokens are read; a token that is not an integer makes
		// Integer.valueOf throw out of this method.
		for (; st.hasMoreTokens() && i < wordsPerPuzzle;) {
			solvedWordsArray[i++] = Integer.valueOf(st.nextToken().trim());
		}
	}


	/**
	 * Score-board adapter: each row shows rank, name and the getDate text, and the row matching
	 * winningString uses the highlight layout.
	 */
	class IconicAdapter extends ArrayAdapter<ArrList> implements Filterable{
		private ArrayList<ArrList> items;

		public IconicAdapter(Context context, int textViewResourceId, ArrayList<ArrList> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * All rows report disabled, so list taps select nothing.
		 */
		@Override
		public boolean areAllItemsEnabled()
		{
			return false;
		}

		@Override
		public boolean isEnabled(int position)
		{
			return false;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row;
			ArrList b = items.get(position);
			LayoutInflater inflater = getLayoutInflater();

			// Compares the getDate text with winningString, which is empty until a score has been
			// entered.
			if (winningString.equals(b.getDate())) {
				row = inflater.inflate(R.layout.row2, parent, false);// Highlight the winning row.
			} else {
				row = inflater.inflate(R.layout.row, parent, false);
			}

			TextView label = (TextView) row.findViewById(R.id.label);
			label.setText(b.getName());
			label.setTextSize(BottomrelativeFontSize+2);

			TextView number = (TextView) row.findViewById(R.id.txtNumber);
			number.setText(b.getNumber()+".");
			number.setTextSize(BottomrelativeFontSize+8);

			TextView points = (TextView) row.findViewById(R.id.points);
			points.setText(b.getDate()+"");
			points.setTextSize(BottomrelativeFontSize+2);

			return row;
		}

	}


	/**
	 * The Handler is bound to the calling thread's looper, so when called from the UI thread
	 * getScores runs later on that thread.
	 */
	public void getScoresThread() {
		Handler refresh = new Handler();
		refresh.post(new Runnable() {
			public void run() {
				getScores();
			}
		});

	}

	/**
	 * Rebuilds array from the score cursor, keeping the first 50 rows numbered 1 to 50, deleting
	 * every row after them, and recording where the new score sits.
	 */
	public void getScores() {
		if (!databaseIsClosed) {
			boolean foundWinner = false; 
			array = new ArrayList<ArrList>();
			Cursor iCur = dbase.getScores();
			int i = 1;
			if (iCur.moveToFirst())
			{
				do {
					// Rows past the 50th are deleted by the id in column 3, so the table is
					// trimmed on each read.
					if (i<=50) {
						ArrList b = new ArrList(iCur.getString(0),
								iCur.getString(1),
								iCur.getString(2),
								i+"");
						array.add(b);

						// Only the first row whose getDate text matches sets the scroll target, at
						// its zero-based position.
						if (winningString.equals(b.getDate())) {
							if (!foundWinner)
								setRankOnListLocation(i-1);
							foundWinner = true; // Highlight the winning row.	
						}

						i++;
					}else {
						dbase.deleteScore(iCur.getString(3));
					}
				} while (iCur.moveToNext());
			}
			iCur.close();
			// If the new score did not make it into the top 50,
			// show it as an additional entry below the last one.
			if (!foundWinner && winningList != null) {
				// When the new score is not among the kept rows it is appended with rank text 51.
				setRankOnListLocation(51);
				array.add(winningList);
			}
			// Runs on the UI thread because returnRes changes the adapter.
			runOnUiThread(returnRes);
		} 
	}
	/**
	 * Zero-based row to scroll to after the next board refresh; returnRes resets it to 0.
	 */
	int rankOnListLocation = 0;
	public void setRankOnListLocation(int rank) {
		rankOnListLocation = rank;
	}



	/**
	 * Milliseconds from the monotonic nanoTime clock; only differences between two calls carry
	 * meaning.
	 */
	public long getSomeTimeValue() {
		return System.nanoTime()/1000000;
	}
	/**
	 * Formats milliseconds with a leading space: 95000 gives " 01:35", 3725000 gives " 01:02:05",
	 * and -95000 gives " -01:35".
	 */
	public String getHMS(long total) {
		boolean isNegative = false;
		if (total < 0) {
			total *= -1L;
			isNegative = true;
		}
		long hour = 0L, min = 0L, sec = 0L,l = 0L,milisec = total;

		total /= 1000;
		// Tenths of a second: 3725400 gives 4, which the returned text leaves out.
		l = (milisec - (total * 1000))/100;
		if (total >= 3600) {
			long tmpTotal = total % 3600; 
			hour = (total-tmpTotal) / 3600;
			total -= hour * 3600;
		}
		if (total >= 60) {
			long tmpTotal = total % 60; 
			min = (total-tmpTotal) / 60;
			total -= min * 60;
		}

		sec = total;
		String Shour = "" + hour;
		String Smin = "" + min;
		String Ssec = ""+sec;
		if (hour < 10)
			Shour = "0"+Shour;
		if (min < 10)
			Smin= "0"+Smin;
		if (sec < 10)
			Ssec= "0"+Ssec;
		if (isNegative)
			Shour= "-" + Shour;
		// Hours show only when at least one hour has passed.
		return (hour == 0 ? 
				(" " + (isNegative? "-"+Smin : Smin )+ ":" + Ssec)
				: 
					(" " + Shour + ":"+ Smin + ":"+ Ssec));
	}

	/**
	 * buttonPressed tells a button press apart from closing the dialog any other way; the other
	 * ways return to the first screen. Every way out also closes the game's menu dialog.
	 * timePlayed is fixed when the dialog opens, not when OK is pressed.
	 */
	public void showScoreInputDialog() {
		timePlayed = getSomeTimeValue() - startedPlaying;

		// A full-screen translucent dialog asks for the name, filled with the name stored last
		// time.
		final Dialog alert = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.my_dialog);
		alert.show();
		buttonPressed = false;
		final Button btnOK, btnCancel;
		btnOK = (Button) alert.findViewById(R.id.btnOK);
		btnCancel = (Button) alert.findViewById(R.id.btnCancel);
		txtName = (EditText) alert.findViewById(R.id.txtName);
		txtName.setSelectAllOnFocus(true);
		txtName.setText(""+dbase.getName());
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on clicks
				buttonPressed = true;
				String date="";
				Calendar cal = Calendar.getInstance();

				SimpleDateFormat df = new SimpleDateFormat("MMM d, yyyy");
				date = ""+df.format(cal.getTime());
				// The base value shrinks as the grid grows; the playing time in seconds
				// is added and the sum is stored negated.
				int baseScore = (122-(xsize-9)*(ysize-9)) * 1000000;
				// Example: 12 by 12 gives (122 minus 3 times 3) times 1000000, which is 113000000;
				// 95 seconds gives 113000095, stored as -113000095. A 20 by 20 grid gives a base
				// of 1000000.
				int scoreToEnter = (int) (baseScore + ( timePlayed/1000));
				scoreToEnter = scoreToEnter * -1;

				// Example text: "12 X 12  01:35", where the second space comes from getHMS.
				// getScores and the adapter match rows against this text.
				winningString = (strXsize.str + " X " + strYsize.str + " " + getHMS(timePlayed));
				dbase.insertIntoScores(""+txtName.getText(),winningString,scoreToEnter);
				dbase.updateName(""+txtName.getText());

				// Kept so getScores can append it with rank 51 if it falls outside the kept rows.
				winningList = new ArrList(""+txtName.getText(),winningString,scoreToEnter+"","51");
				// The refresh is posted, so the board is shown first and filled when the posted
				// task runs.
				getScoresThread();
				showScoreBoard();
				alert.cancel();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on clicks
				buttonPressed = true;
				bigFlipper.setDisplayedChild(0);
				currentbigFlipperChild = 0;
				alert.cancel();
			}
		});
		alert.setOnDismissListener(new Dialog.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!buttonPressed) {
					bigFlipper.setDisplayedChild(0);
					currentbigFlipperChild = 0;
				}
				// Any way the score dialog closes also closes the in-game menu dialog.
				MainActivity.this.dialog.dismiss();
				alert.cancel();
				dialog.dismiss();
			}
		});
	}
	EditText txtName;
	/**
	 * Shows the child at index 3 and keeps currentbigFlipperChild in step.
	 */
	public void showScoreBoard() {
		bigFlipper.setDisplayedChild(3);
		currentbigFlipperChild = 3;
	}
	/**
	 * Wraps a SoundPool and a map from caller indices to loaded sound ids; initSounds must run
	 * before addSound or play.
	 */
	public class SoundManager{
		private SoundPool mSoundPool; 
		private AudioManager  mAudioManager;
		private Context mContext;
		private  HashMap<Integer, Integer> mSoundPoolMap; 
		public void initSounds(Context theContext) { 
			mContext = theContext;
			// At most four sounds play at once, on the music stream.
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			mSoundPoolMap = new HashMap<Integer, Integer>(); 
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		public void addSound(int Index,int SoundID)
		{
			// Loads asynchronously; playing before loading completes may produce no sound.
			mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
		}

		public void playSound(int index) {
			// Index 0 is skipped; an index never added makes mSoundPoolMap.get return null, and
			// unboxing it throws.
			if (index != 0 ) {												
				float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);				
				mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
			}

		}
		public void playLoopedSound(int index)
		{
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// A loop count of -1 repeats the sound until it is stopped.
			mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
		}

	}
	/**
	 * Plays the sound registered as 1 in onCreate.
	 */
	public void playWinSound() 
	{
		mSoundManager.playSound(1);
	}


	/**
	 * Slides the outgoing screen one parent width to the left over 350 ms; forward moves pair it
	 * with inFromRightAnimation, and back moves use the left and right mirror pair.
	 */
	public static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(350);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	public static Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(350);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(350);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(350);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
	@Override
	public void onAdCollapsed(Ad arg0) {

	}

	@Override
	public void onAdDismissed(Ad arg0) {

	}

	@Override
	public void onAdExpanded(Ad arg0) 
	{

	}

	@Override
	public void onAdFailedToLoad(Ad arg0, AdError arg1) {

	}

	/**
	 * Only the first load changes the layout: the grid is refitted with the ad's height taken off,
	 * then rebuilt from the current category's stored seed so letters match the new spacing.
	 */
	@Override
	public void onAdLoaded(Ad arg0, AdProperties arg1) {
		if (!adLoaded) {
			adLoaded = true;
			getBaseTextSize(true);
			String seed = dbase.getSeed(drawView.current_category);

			drawView.updateDrawViewAfterAds(relativeFontSize, xsize, ysize, spacing, horizontalSpacing, leftHalf);
			drawView.generateLetters(true,Long.valueOf(seed));
			drawView.invalidate();

		}
	}

	/**
	 * Holds a grid dimension as text for the number dialog; the constructor stores its argument
	 * unchecked, while setStr clamps.
	 */
	class MyString {
		MyString(String s) {
			this.str = s;
		}
		String str;

		// Accepts only values from 10 to 20; anything else falls back to 12.
		public void setStr(String str2) {
			if (str2.equals("")) {
				str = "12";
				return;
			}
			try {
				// Examples: "25" and "9" become "12", "abc" becomes "12" through the caught
				// NumberFormatException, and "15" is kept.
				if (Integer.valueOf(str2) < 10 || Integer.valueOf(str2) > 20) {
					str="12";
					return;
				}
			} catch (NumberFormatException e) {
				str = "12";
				return;
			}
			str = str2;
		}

		/**
		 * Parses str, which the constructor calls and setStr here always leave as a number from 10
		 * to 20.
		 */
		public int getValue() {
			return Integer.valueOf(str);
		}
	}
}
