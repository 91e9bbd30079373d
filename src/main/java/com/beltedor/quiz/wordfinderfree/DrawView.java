/*
 * Builds and runs one word-search puzzle: it fills a grid with letters from a seeded Random, hides
 * dictionary words in it, draws the grid, and lets the user drag across letters to mark a word.
 * The constructor loads the word list and calls updateValues, which turns grid cells into pixel
 * positions. generateLetters must run after that, since getNewWords and insertIntoGrid (which
 * calls insertWord) need the cell positions and grid size. Each of generateLetters, getNewWords
 * and insertIntoGrid creates its own Random from startingSeed, so the same seed rebuilds the same
 * puzzle, which is what lets a saved puzzle be resumed. Touch events snap to cells through
 * calculatePosition, and a finished drag is compared with lookupPoints; solved state is saved
 * through MainActivity as a space-separated code string.
 */
package com.beltedor.quiz.wordfinderfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class DrawView extends View implements View.OnTouchListener {
	
	/**
	 * Highlight capsules in pixel coordinates; onDraw paints all of them, and only the last one
	 * can be drawn with an outline.
	 */
	List<Point> points = new ArrayList<Point>();
	/**
	 * One entry per placed word, in placement order, holding grid cells rather than pixels; a
	 * word's position in this list is the index that solvedWordsArray and solveFromIndex use.
	 */
	List<LookPoint> lookupPoints = new ArrayList<LookPoint>();
	Paint paint = new Paint();
	MainActivity mac;
	/**
	 * wordsPerPuzzle sizes addedWords, originalAddedWords and solvedWordsArray. NegDiagonal counts
	 * placements that step -1 on either axis, and PosDiagonal counts placements with dx and dy
	 * both 1.
	 */
	int wordsPerPuzzle=30,lastColor,usedSolve=0,totalwords,NegDiagonal,PosDiagonal;
	int[] x;
	int[] xstart;
	int[] y;
	int[] ystart;
	int xsize, ysize,leftSpacing;
	float relativeFontSize;
	int textspacing, heightSpacing;
	/**
	 * Entry i is 1 while word i is placed and not yet found; checkForWin declares a win once no
	 * entry is 1.
	 */
	int[] addedWords;
	/**
	 * wordcount is both the length of words and the bound for random picks. The tmp*Index fields
	 * hold the grid cells under the start and end of a drag, and calculatePosition fills them.
	 */
	int wordcount=4069,phase,tmpXIndex,tmpYIndex,tmpX2Index,tmpY2Index;
	String[] originalAddedWords;
    String[] words=new String[wordcount];
    boolean landscapeMode=false;
    String current_category="default";
    HashSet<String> usedWords; 
    /**
     * Save codes per lookupPoints position: 1 found, 8 placed but not found, 0 no word.
     */
    int[] solvedWordsArray;
    char[] letters={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
    /**
     * Indexed [column][row], as both the filling loops and onDraw use it.
     */
    char[][] rowLetters;
    /**
     * Holds only the letters of placed words, with ' ' marking a free cell; insertWord tests
     * collisions against it.
     */
    char[][] TempRowLetters;
    int[] colorsRW={Color.RED,Color.WHITE};
    long startingSeed=0;
	final RectF oval = new RectF() ;
	/**
	 * Pixel centres of the current drag; -50 keeps them off screen until a touch sets them.
	 */
	float tmpX=-50,tmpY=-50,tmpX2=-50,tmpY2=-50;
	
	public DrawView(Context context,float rFontSize,int xsize_,int ysize_,int spacing,int hw,int leftHalf,
			MainActivity mac) {
		super(context);
		
		// Placeholder only; generateLetters reallocates the grid at xsize by ysize.
		rowLetters=new char[100][100];
		addedWords=new int[wordsPerPuzzle];
		originalAddedWords=new String[wordsPerPuzzle];
        usedWords=new HashSet<String>(); 
        solvedWordsArray=new int[wordsPerPuzzle];
		
        this.mac=mac;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        

        this.setOnTouchListener(this);
        
    
        updateValues(rFontSize,xsize_,ysize_,spacing,hw,leftHalf);
        paint.setAntiAlias(true);
        LoadText(R.raw.words);
	}
	
	/**
	 * Reapplies touch handling and layout without reloading the word list or rebuilding the grid.
	 */
	public void updateDrawViewAfterAds(float rFontSize,int xsize_,int ysize_,int spacing,int hw,int leftHalf){
		this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        

        this.setOnTouchListener(this);
        
    
        updateValues(rFontSize,xsize_,ysize_,spacing,hw,leftHalf);
        paint.setAntiAlias(true);
	}
	
	/**
	 * With resume false every save code is cleared. With resume true the saved codes are read back
	 * and each word coded 1 is replayed through solveFromIndex.
	 */
	public void generateLetters(boolean resume,long seed){
		startingSeed=seed;
		usedSolve=0;totalwords=0;NegDiagonal=0;PosDiagonal=0;
		points.clear();
		lookupPoints.clear();
		clearTempRowLetters();
        // Sized from the fields updateValues sets, so updateValues must have run first.
        rowLetters=new char[xsize][ysize];
        Random r =new Random(startingSeed);
        for(int i = 0; i < xsize; ++i) {
		     for(int j = 0; j < ysize; ++j) {

		     int loc=r.nextInt(letters.length);
		     
		    

		     rowLetters[i][j]=letters[loc];

		}
		}
		char[][] tempWordsToArrange=new char[wordsPerPuzzle][];
		getNewWords(tempWordsToArrange);
        insertIntoGrid(tempWordsToArrange);
        if(!resume){
        for(int x1=0;x1<wordsPerPuzzle;x1++){
        	solvedWordsArray[x1]=0;
        }
        }
        else{
        mac.getSolvedWords(current_category,solvedWordsArray);
        for(int x1=0;x1<wordsPerPuzzle;x1++){
        	// An exception, such as a saved index beyond lookupPoints, stops the replay at that
        	// word and leaves the rest unsolved.
        	try{
        	if(solvedWordsArray[x1]!=0&&solvedWordsArray[x1]!=8){
        		
        		solveFromIndex(x1);
        	}
        	}
        	catch(Exception e){
        		break;
        	}
        }
        }
       
	}
	
	/**
	 * Draws wordsPerPuzzle distinct words, because usedWords rejects repeats. Each word has an even
	 * chance of being reversed, and originalAddedWords keeps its unreversed spelling for display.
	 */
	public void getNewWords(char [][] tempWordsToArrange){
		// Cleared so that words from the previous puzzle don't block this puzzle's draws.
		usedWords.clear();
	   	char[] letters;
	  // Seeded from startingSeed, so one seed always picks the same words in the same order.
	  Random rndw=new Random(startingSeed);
	  
	  
	   for(int i=0;i<tempWordsToArrange.length;i++){
		   String originalWord=null;
		   do{
			  // The do-while keeps drawing until it finds a word not already used. It relies on
			  // the list holding at least wordsPerPuzzle different words.
			  int randNum = rndw.nextInt(wordcount);
			  originalWord =words[randNum];
			  
		   }
		   while(usedWords.add(originalWord)==false);
		   
		   
		   
		  // Uppercased to match the A–Z filler letters, since insertWord only lets words cross
		  // where letters are equal.
		  letters=originalWord.toUpperCase().toCharArray(); 
		 
		   
		   if(rndw.nextInt(2)==0){
			   letters =reverseStr(letters);
		   }
		   originalAddedWords[i]=originalWord;
		   tempWordsToArrange[i]=letters;
	   }
	}
      
	/**
	 * Returns a new array in reverse order, e.g. {C,A,T} gives {T,A,C}, leaving the input
	 * unchanged.
	 */
	public char[] reverseStr(char[] str)
    {
      char[] mystr = new char[str.length];
      int j=0;
  
	     for(int i=str.length; i>0; i--)
	    {
	      mystr[j]=str[i-1];
	      j++;
	    }
  
	   return mystr;
    }

  
/**
 * Resets both the placed flags and the collision grid; a layout round needs both clear before
 * insertWord runs.
 */
public void clearTempRowLetters(){
	
	  for(int t=0;t<wordsPerPuzzle;t++){
		  
		  addedWords[t]=0;
	  }
	  TempRowLetters=new char[xsize][ysize];
	  for(int i = 0; i < xsize; ++i) {
	     for(int j = 0; j < ysize; ++j) {
	         TempRowLetters[i][j]=' ';
	     }
	  }
}
	
	public void insertIntoGrid(char[][] tempWordsToArrange){
		
		int attempts=0;
	   // One Random drives every placement round, so retries continue its sequence instead of
	   // repeating the same layout.
	   Random r =new Random(startingSeed);
	   
	   
	   int morediagonalsForBigger=0;
	   if(xsize+ysize>24){
		   // Larger grids need more diagonals, e.g. a 20 by 20 grid gives (40-24)/5 = 3, so each
		   // diagonal count must reach 6.
		   morediagonalsForBigger=(xsize+ysize-24)/5;
	   }
	   
	   
	   // generateLetters zeroes both counters, so at least one round always runs; rounds repeat
	   // until both diagonal targets are met or 24 rounds are spent.
	   while((NegDiagonal<3+morediagonalsForBigger||PosDiagonal<3+morediagonalsForBigger)&&attempts<24) {
		   
		   totalwords=0;
		   NegDiagonal=0;
		   PosDiagonal=0;
		   points.clear();
		   lookupPoints.clear();
		   clearTempRowLetters();
		   
		   
		   // After seven failed rounds the seed is bumped and a fresh word set drawn; the change
		   // is deterministic, so the same starting seed still gives the same puzzle.
		   if(attempts==7){
			   startingSeed++;
			   
			   getNewWords(tempWordsToArrange);
			  
		   }
		   int wordsToPlace=wordsPerPuzzle;
		   // Grids narrower than 14 in either direction try only 20 words. The remaining slots
		   // keep addedWords at 0 and never show up in the word list.
		   if(xsize<14||ysize<14){
			   wordsToPlace=20;
		   }
	   // Each word gets up to 130 placement tries; a word that never fits keeps addedWords at 0
	   // and is left out of the list.
	   for(int i=0;i<wordsToPlace;i++){
		   int attempt=0;
		   do{
			  
			      			   
			   attempt++;	   
		   }
		   while(insertWord(i,tempWordsToArrange,0,r)==false&&attempt<130);
		   
		   
	   }
	   
		   attempts++;
	   
	   }
	   mac.clearTextViews();
	   String wordStr="";
	   for(int z=0;z<wordsPerPuzzle;z++){
		   if(addedWords[z]==1){
			   wordStr+=z+"| ";
			   mac.addTextView(originalAddedWords[z],z);
		   }
	   }
	   
	   Log.d("ATTEMPTS:"," "+ attempts+" words: "+totalwords +" "+wordStr);

	   // Only cells that hold a placed letter overwrite the random filler.
	   for(int i = 0; i < xsize; ++i) {
		     for(int j = 0; j < ysize; ++j) {
		     if(TempRowLetters[i][j]!=' '){
		    	 rowLetters[i][j]=TempRowLetters[i][j]; 
		     }

		}
	   }
	}
	
	/**
	 * Places one word at a random start and direction and returns true when it fits. The attempt
	 * argument is not read.
	 */
	public boolean insertWord(int wordIndex,char[][]tempWordsToArrange,int attempt,Random r){
		
		int[]LRDirection={
				0,1,-1
		};
		
		int dx=LRDirection[r.nextInt(3)];
		int dy=LRDirection[r.nextInt(3)];
		// dx and dy come from {0,1,-1}. The fixes below leave five directions: right (1,0), down
		// (0,1), down-right (1,1), down-left (-1,1) and up-right (1,-1). For example, (-1,-1)
		// becomes (-1,1), and (0,-1) becomes (1,-1).
		if(dx==0&&dy==0){
			if(r.nextInt(2)==1){
				dx=1;
			}
			else{
				dy=1;
			}
		}
		
		if(dx==-1){
			dy=1;
		}
		if(dy==-1){
			dx=1;
		}
		
		
		int wordlength=tempWordsToArrange[wordIndex].length;
		int startx,starty;
		// Keeps the whole word inside the grid when stepping +1, e.g. xsize 12 and length 5 give a
		// start of 0..7, and 7+4 = 11 is the last column.
		startx=r.nextInt(xsize-wordlength+1);
		starty=r.nextInt(ysize-wordlength+1);
		
		

// A straight horizontal or vertical word moves along one axis only, so the other start coordinate
// may be any cell.
if(dx==0&&dy==1){
	startx=r.nextInt(xsize);
}
else if(dx==1&&dy==0){
	starty=r.nextInt(ysize);
}
		
	
	
	
	// Stepping -1 needs room behind the start: xsize 12 and length 5 give 5..11, and the end lands
	// at start-4.
	if(dx==-1){
		startx=r.nextInt(xsize-wordlength)+wordlength;
	}
	if(dy==-1){
		starty=r.nextInt(ysize-wordlength)+wordlength;
	}
    
	    boolean collisionsDetected=true;
	    int tmpdx=0,tmpdy=0;
	    for(int i=0;i<tempWordsToArrange[wordIndex].length;i++){
	    	// A cell may be shared only if it already holds the same letter, which is how words
	    	// cross.
	    	if(TempRowLetters[startx+tmpdx][starty+tmpdy]!=' '&&TempRowLetters[startx+tmpdx][starty+tmpdy]!=tempWordsToArrange[wordIndex][i]){
	    	
	    	
	    		return false;
	    	}
	    	else{
	    		collisionsDetected=false;
	    	}
	    	tmpdx+=dx;tmpdy+=dy;
			
		}
	    
		tmpdx=0;tmpdy=0;
		
		Point point = new Point();
		point.x = xstart[startx+tmpdx]+textspacing/3.6f;
		point.y = ystart[starty+tmpdy]-heightSpacing/3;
		LookPoint lp=new LookPoint();
		lp.x=startx+tmpdx;
		lp.y=starty+tmpdy;
		for(int i=0;i<tempWordsToArrange[wordIndex].length;i++){
			if(collisionsDetected==false){
			TempRowLetters[startx+tmpdx][starty+tmpdy]=tempWordsToArrange[wordIndex][i];

			}
			tmpdx+=dx;tmpdy+=dy;
			
		}
		
		// The loop leaves tmpdx and tmpdy one step past the word, so one step is taken back to get
		// the last cell.
		lp.x2=startx+tmpdx-dx;
		lp.y2=starty+tmpdy-dy;
		lp.index=wordIndex;
		lp.solved=0;
		point.x2 = xstart[startx+tmpdx-dx]+textspacing/3.6f;
		point.y2 = ystart[starty+tmpdy-dy]-heightSpacing/3;
		point.color = getColor(false);
		
		lookupPoints.add(lp);
		totalwords++;
		
		// These counts feed the loop condition in insertIntoGrid.
		if(dx==-1||dy==-1){
			NegDiagonal++;
		}
		if(dx==1&&dy==1){
			PosDiagonal++;
		}
		addedWords[wordIndex]=1;
		
		return true;
	}
	
	/**
	 * Reveals the first unfound word as a hint, counts it in usedSolve (which checkForWin uses to
	 * skip score entry), and saves its state.
	 */
	public void solve(){
		
		LookPoint lp;
		int lpindex=0;

		if (lookupPoints.size() > 0) {
			
			lp = lookupPoints.get(0);
			
			for(LookPoint lpLoop:lookupPoints){
				
				// lpindex ends at the position of the chosen entry, and addSolvedWord uses it as
				// the save index.
				if(lpLoop.solved==0){
					
					lp=lpLoop;
					break;
				}
				lpindex++;
			}

			Point point = new Point();
			point.x = xstart[lp.x]+textspacing/3.6f;
			point.y = ystart[lp.y]-heightSpacing/3;
			point.x2 = xstart[lp.x2]+textspacing/3.6f;
			point.y2 = ystart[lp.y2]-heightSpacing/3;
			point.color = getColor(false);
			point.outline=true;
			points.add(point);
			
			// The outline lasts about a second; the thread then clears it and runs checkForWin.
			pointThreader pt=new pointThreader(point);
			pt.startHighlightThread();
			
			addedWords[lp.index]=0;
			mac.crossOutText(lp.index);
		
			usedSolve++;
			
			try{
			addSolvedWord(lpindex);
			lp.solved=1;
			}catch(Exception e){
				
			}
		}

		// re-paint the whole shenanigan
		invalidate();
	}
	
	/**
	 * Replays a saved solve while resuming: it draws the capsule without an outline and crosses
	 * out the word, but does not rewrite the save string.
	 */
	public void solveFromIndex(int solveIndex){
		
		LookPoint lp;
	
		
		
		if (lookupPoints.size() > 0) {
			
			lp=lookupPoints.get(solveIndex);
			
			
			
			

			Point point = new Point();
			point.x = xstart[lp.x]+textspacing/3.6f;
			point.y = ystart[lp.y]-heightSpacing/3;
			point.x2 = xstart[lp.x2]+textspacing/3.6f;
			point.y2 = ystart[lp.y2]-heightSpacing/3;
			point.color = getColor(false);
			point.outline=false;
			
			points.add(point);
			
			pointThreader pt=new pointThreader(point);
			pt.startHighlightThread();
			addedWords[lp.index]=0;
			
			mac.crossOutText(lp.index);
			usedSolve++;
			
			try{
				lp.solved=1;
			}catch(Exception e){
				
			}
		}

		// re-paint the whole shenanigan
		invalidate();
	}
	
	/**
	 * Rebuilds the whole save string from this solve. For example, with 3 placed words and
	 * position 1 just solved, a fresh array becomes "8 1 8 0 0 …", with 30 codes in all. Codes
	 * already at 1 are kept.
	 */
	public void addSolvedWord(int solvedIndex){
		solvedWordsArray[solvedIndex]=1;
		String solvedWordsstr=""; 
		for(int i=0;i<wordsPerPuzzle;i++){
			if(solvedWordsArray[i]!=1&&i<lookupPoints.size()){
				solvedWordsArray[i]=8;
			}
			else if(i>=lookupPoints.size()){
				solvedWordsArray[i]=0;
			}
			solvedWordsstr+=solvedWordsArray[i]+" ";
		}
		mac.addSolvedWords(current_category, solvedWordsstr.trim());
	}

	
	/**
	 * x and y are offsets inside the grid; xstart adds the left margin and ystart is the text
	 * baseline of each row. For example, spacing 40 and margin 10 put column 2 at x 80 and xstart
	 * 90.
	 */
	public void updateValues(float rFontSize,int xsize_,int ysize_,int spacing,int hw,int leftHalf) {
		leftSpacing=leftHalf;
		this.xsize = xsize_;
		this.ysize = ysize_;
		
		x = new int[xsize_];
		y = new int[ysize_];
		
		xstart=new int[xsize_];
		ystart=new int[ysize_];
		this.relativeFontSize=rFontSize;
		heightSpacing=hw;
		textspacing=spacing;
		 for(int i = 0; i < xsize_; i++){
		        x[i] = textspacing*i;
		        xstart[i]=x[i]+leftSpacing;
		    }
		    for(int i = 0; i < ysize_; i++){
		        y[i] = heightSpacing*i;
		        ystart[i]=y[i]+heightSpacing;
		    }

	}

	/**
	 * oldColor true returns the colour the last fresh call chose, so a drag keeps its colour until
	 * release.
	 */
	public int getColor(boolean oldColor) {
		
		if(oldColor){
			return lastColor;
		}
		else{
		Random rnd=new Random();
		int r,g,b,color;
		do{
		 r = rnd.nextInt(256);
		 g = rnd.nextInt(256);
		 b = rnd.nextInt(256);
		}
		while(r * 0.3 + g * 0.59 + b * .11>150);
	
		 // Alpha 100 keeps the capsules see-through over the letters.
		 color = Color.argb(100, r, g, b);
		lastColor=color;
		return color;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		paint.setTypeface(Typeface.MONOSPACE);
		
		// If we have some points stored ...
		if(points.size() > 0){
		try {
			// Only the newest capsule can be outlined; the exception handler lets drawing go on
			// past any failure here.
			Point point = points.get(points.size()-1);
			if(point.outline){
				//highlight the last one if solved for a short duration
				// Calculating the angle using the arctan2 method
				double x = (point.x - point.x2);
				double y = (point.y - point.y2);
				float arctan = (float) (Math.atan2(y,  x) * 180 / Math.PI);
	
				int HWi=4;
				// Pass 0 draws 4 px wider in an opaque colour, and pass 1 draws white at normal
				// width on top, which leaves a thin coloured ring.
				for(int z=0;z<2;z++){
				int highlightDp=HWi-z*HWi;
				if(z==0){
					// OR-ing with Color.BLACK sets the alpha byte to 0xFF and keeps the RGB, which
					// gives an opaque copy of the capsule colour.
					paint.setColor(Color.BLACK|point.color);
				}
				else{
					paint.setColor(colorsRW[z]);
				}
				
				paint.setStrokeWidth(textspacing+highlightDp);
				// Drawing a line to link the 2 points
				canvas.drawLine(point.x, point.y, point.x2, point.y2, paint);
				
				int radius=(textspacing+highlightDp)/2;
				// Drawing a little arc on the points to make them even more
				// cooler
				oval.set(point.x - radius, point.y - radius,
						point.x + radius, point.y + radius);
				// Half discs at both ends, turned by the line's angle, round off the capsule's
				// square ends.
				canvas.drawArc(oval, arctan - 90, 180, true, paint);
				oval.set(point.x2 - radius, point.y2 - radius,
						point.x2 + radius, point.y2 + radius);
				canvas.drawArc(oval, arctan - 270, 180, true, paint);
				
				if(z==0){
					int i=HWi-4;
					// i is always 0 here, so the radius is textspacing/2 - 1.
					radius=textspacing/2+i-1;
					paint.setColor(colorsRW[z+1]);
					// Drawing a circle on top of the linking line to hide the
					// ugly joins
					canvas.drawCircle(point.x, point.y,
							radius, paint);
					canvas.drawCircle(point.x2, point.y2,
							radius, paint);
					
				}
				
				
				}
				
			}
			
		}
		catch(Exception e){
			
		}
		}
		
		for (Point point : points) {
			
			paint.setColor(point.color);
			
			paint.setStrokeWidth(textspacing);
			// Drawing a line to link the 2 points
			canvas.drawLine(point.x, point.y, point.x2, point.y2, paint);
			int radius=textspacing/2;
			oval.set(point.x - radius, point.y - radius,
					point.x + radius, point.y + radius);

			// Calculating the angle using the arctan2 method
			double x = (point.x - point.x2);
			double y = (point.y - point.y2);
			float arctan = (float) (Math.atan2(y,  x) * 180 / Math.PI);

			canvas.drawArc(oval, arctan - 90, 180, true, paint);
			oval.set(point.x2 - radius, point.y2 - radius,
					point.x2 + radius, point.y2 + radius);
			canvas.drawArc(oval, arctan - 270, 180, true, paint);
		}
		
		// Phase 1 means only a press, shown as a dot at the start cell; phase 2 is a drag, shown
		// as a capsule to the current cell.
		if(phase==1){
			
					
			paint.setColor(getColor(true));
			canvas.drawCircle(tmpX, tmpY, textspacing/2, paint);
			
			
		}
		else if(phase==2){
			
			paint.setColor(getColor(true));
			paint.setStrokeWidth(textspacing);
				// Drawing a line to link the 2 points
				canvas.drawLine(tmpX, tmpY, tmpX2, tmpY2, paint);
				int radius=textspacing/2;
				oval.set(tmpX - radius, tmpY - radius,
						tmpX + radius, tmpY + radius);

				// Calculating the angle using the arctan2 method
				double x = (tmpX - tmpX2);
				double y = (tmpY - tmpY2);
				float arctan = (float) (Math.atan2(y,  x) * 180 / Math.PI);

				canvas.drawArc(oval, arctan - 90, 180, true, paint);
				oval.set(tmpX2 - radius, tmpY2 - radius,
						tmpX2 + radius, tmpY2 + radius);
				canvas.drawArc(oval, arctan - 270, 180, true, paint);
		}
		
	
	

		paint.setTextSize(relativeFontSize);
		// The canvas is rotated 90° about the view centre, and columns are drawn in reverse
		// (xsize-1-i) so the grid reads correctly after the turn.
		if(landscapeMode){
			float py = getHeight()/2.0f;
			float px=getWidth()/2.0f;
			canvas.save();
			canvas.rotate(90, px,py);
			
			float rotationLeftX=py-px;
			float rotationLeftY =py-px+leftSpacing-(textspacing/2.2f);
			paint.setColor(Color.BLACK);			
			for(int i = 0; i < xsize; ++i) {
			     for(int j = 0; j < ysize; ++j) {
			      canvas.drawText((""+rowLetters[xsize-1-i][j]), (this.y[j]+textspacing/2.2f)-rotationLeftX, ((this.x[i]+heightSpacing)+rotationLeftY), paint);
			}
			}
			
			
			
			canvas.restore();
		}
		else{
			paint.setColor(Color.BLACK);			
			for(int i = 0; i < xsize; ++i) {
			     for(int j = 0; j < ysize; ++j) {
			      canvas.drawText((""+rowLetters[i][j]), (this.x[i]+leftSpacing), (this.y[j]+heightSpacing), paint);
			}
			}
		
			
		}
		
	}

	public void checkForWin(){
		boolean win=true;
		
		// The puzzle is won once no placed word still has addedWords set to 1. The dialog is only
		// created when none is currently showing.
		for(int z=0;z<wordsPerPuzzle;z++){
			if(addedWords[z]==1){
				win=false;
				break;
			}
		}
		
		if(win){
			// The win dialog opens only when none is showing; score entry is offered only if no
			// hint was used.
			if(mac.dialog==null||mac.dialog.isShowing()==false){
				mac.createDialog();
				mac.dialog.show();
				if(usedSolve==0){
					mac.showScoreInputDialog();
				}
			}
			
		}
	}
	
	// Here we process the touch events
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		boolean result = false;

		// We only care about 3 events here : fingerDown, fingerMoved and
		// fingerUp
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// At press time phase is 0, so calculatePosition records the start cell.
			// getColor(false) picks the colour this drag will use.
			float[] tempPosition=calculatePosition(x,y);
			getColor(false);
			tmpX=tempPosition[0];
			tmpY=tempPosition[1];
			phase=1;
			invalidate();
			result = true;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// The first move runs while phase is 1, so calculatePosition writes the end-cell
			// fields.
			float[] tempPosition=calculatePosition(x,y);
			tmpX2=tempPosition[0];
			tmpY2=tempPosition[1];
			phase=2;
			invalidate();
			result = true;
			break;
		}

		
		case MotionEvent.ACTION_UP:{
			
			boolean matchFound=false;
			int lpindex=0;
			if(phase==2)
			for(LookPoint lp:lookupPoints){
				
				if(lp.solved!=0){
					lpindex++;
					continue;
				}
				
				// A drag matches if its two cells are the word's two ends in either order.
				if((lp.x==tmpXIndex&&lp.y==tmpYIndex)||(lp.x==tmpX2Index&&lp.y==tmpY2Index)){
					if((lp.x2==tmpXIndex&&lp.y2==tmpYIndex)||(lp.x2==tmpX2Index&&lp.y2==tmpY2Index)){
						matchFound=true;
						mac.crossOutText(lp.index);
						addedWords[lp.index]=0;
						try{
							lp.solved=1;
							addSolvedWord(lpindex);
						}catch(Exception e){
							
						}
						
						break;
					}
				}
				lpindex++;
			}
			
			
			
			
			// phase 2 means the finger moved. Only a drag is matched, so a tap never crosses out a
			// word.
			if(phase==2&&matchFound){

				Point point = new Point();
				point.x = tmpX;
				point.y = tmpY;
				point.x2 = tmpX2;
				point.y2 = tmpY2;
				point.color=getColor(true);
				point.outline=true;
				
				points.add(point);
				pointThreader pt=new pointThreader(point);
				pt.startHighlightThread();
				long xpPoints=0;
				try{
				// The XP counter is kept as text under the category key plus " XP"; if it is
				// missing or won't parse, counting starts from 0.
				xpPoints= Long.valueOf(mac.getSolvedWords(current_category+" XP"));
				}catch(Exception e){
				}
				 xpPoints++;
				  
				mac.addSolvedWords(current_category+" XP",xpPoints+"");
				
				mac.playWinSound();
				

			}
			
			
			
			// Reset so the next press records a start cell.
			phase=0;
			
			invalidate();
			result = true;
			break;
		}

		default:
			break;
		}

		return result;
	}

	
	public void repaintMe(){
		invalidate();
	}
	/**
	 * Snaps a touch to a cell and returns that cell's capsule centre in pixels. It stores the cell
	 * index in the start fields when phase is 0 and in the end fields otherwise.
	 */
	public float[] calculatePosition(float x,float y){
		boolean foundx=false,foundy=false;
		// With fingerOffset on, the touch point is shifted by two thirds of the spacing, up in
		// portrait and along x in landscape, so the finger does not hide the cell.
		if(mac.fingerOffset){
			
			if(!landscapeMode){
				y-=(textspacing/3)*2;
			}
			else{
				x+=(textspacing/3.6f)*2;
			}
		}
		
		float[] positions=new float[2];
		for(int i=0;i<xsize-1;i++){
			int leftEdgeSpacing=textspacing;
			if(i==0){
				leftEdgeSpacing=leftSpacing;
			}
			// Column i takes touches from its left edge up to a third of the spacing before the
			// next column; column 0 uses the whole left margin as its edge.
			if(xstart[i]-leftEdgeSpacing<=x&&xstart[i+1]-textspacing/3>=x){
				positions[0] = xstart[i]+textspacing/3.6f;
				foundx=true;
				if(phase==0){
					tmpXIndex=i;
				}
				else{
					tmpX2Index=i;
				}
				break;
			}
		}
		if(foundx==false){
			positions[0] = xstart[xsize-1]+textspacing/3.6f;
			if(phase==0){
				tmpXIndex=xsize-1;
			}
			else{
				tmpX2Index=xsize-1;
			}
		}
		for(int i=0;i<ysize-1;i++){
			// Picks the first row whose baseline plus a third of textspacing is at or below the
			// touch; with both spacings 40 and y = 70, row 1 is chosen (80+13 >= 70).
			if(ystart[i]+textspacing/3>=y&&ystart[i+1]+textspacing/3>=y){
				positions[1] = ystart[i]-heightSpacing/3;
				foundy=true;
				if(phase==0){
					tmpYIndex=i;
				}
				else{
					tmpY2Index=i;
				}
				break;
			}
		}
		if(foundy==false){
			positions[1] = ystart[ysize-1]-heightSpacing/3;
			if(phase==0){
				tmpYIndex=ysize-1;
			}
			else{
				tmpY2Index=ysize-1;
			}
		}
		return positions;
		
	}


	/*
	 * Stored Motion points, with that we are able to calculate the specific
	 * angle
	 */
	class Point {
		/**
		 * Capsule ends in pixels plus a colour; outline marks the short highlight after a find.
		 */
		float x,x2, y,y2;
		int color;
		boolean outline;

		@Override
		public String toString() {
			return x + ", " + y;
		}
	}
	
	class LookPoint {
		/**
		 * Start and end cells of a placed word, its index in the word list, and solved as 0 or 1.
		 */
		int x,x2, y,y2;
		int index;
		int color;
		int solved;

		@Override
		public String toString() {
			return x + ", " + y;
		}
	}
	

	/**
	 * Resizes words to the given count before loading, so lists of other lengths can be used.
	 */
	public void preLoadText(int id,int wordCount){
    	wordcount=wordCount;
        words=new String[wordCount];
    	LoadText(id);
    	
    	
    }
    
    /**
     * Stores one word per line in file order, starting at index 0.
     */
    public void LoadText(int id){
        InputStream is=getResources().openRawResource(id);
          
          BufferedReader br=new BufferedReader(new InputStreamReader(is));
          String line;
            
           int i=0;
           try {
             while((line=br.readLine())!=null){
             i++;
             words[(i-1)]=line;
             
             }
             is.close();
             br.close();
         } catch (IOException e) {
             e.printStackTrace();
         }
           
    }
	
	    /**
	     * Runs the timed follow-up to a found word: it waits on a background thread and posts the
	     * UI work back through Handlers.
	     */
	    class pointThreader{
		Point p;
	    Handler answerHandler,answerHandler2;
	    int oldPColor;
		
	   
		pointThreader(Point myP){
			this.p=myP;
			oldPColor=p.color;
		}

		public void startHighlightThread(){
		
		
		// Handler() binds to the calling thread's looper, so the posted runnables run on the
		// thread that started the highlight.
		answerHandler = new Handler();
		answerHandler2 = new Handler();
		
		Thread thread = new Thread() {
			@Override
			public void run(){
				
				try {
					// After 1000 ms the outline is cleared and the view repainted; after 250 ms
					// more, checkForWin runs.
					this.sleep(1000);
						answerHandler2.post(new Runnable() {
							public void run() {
								
								p.outline=false;
								repaintMe();
							}
						});
				} catch (Exception e) {

				}
				
				
				try {
					
					this.sleep(250);
						answerHandler.post(new Runnable() {
							public void run() {
								checkForWin();
							}
						});
				} catch (Exception e) {
					
				}
			}
		};
		thread.start();

	}
	}
}
