/*
 * Shows a full-screen interim message with the score and either a level-break description, a
 * game-over title or a congratulation title, and returns control to MainActivity after a fixed
 * delay. A Timer ticks every 100 ms on a background thread and posts each tick to the UI thread,
 * where a counter is compared with the period chosen for the screen type. Once the window has
 * focus, the text views are placed using their measured sizes. Pressing back twice within two
 * seconds on a level break stops the game. Pausing without finishing tells MainActivity that the
 * screen was left.
 */
package telsavex.NewDemoBattingPractice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TransparentActivity extends Activity{

	private TextView gover_txtvw;
	private TextView score_txtvw;
	private TextView ballstr_txtvw;
	/**
	 * Screen size in pixels from the intent extras, used to pick text sizes and to centre the text
	 * views.
	 */
	private int scr_width;
	private int scr_height;
	/**
	 * Screen kind: 2 shows the level-break text, 0 shows the game-over title, and any other value
	 * shows the congratulation title; type 3 uses the level-break layout but the non-level text.
	 */
	private int type;
	/**
	 * -1 is a sentinel, so the layout in onWindowFocusChanged runs once, on the first focus change
	 * after creation.
	 */
	private int over_width = -1;
	private int over_height = -1;
	/**
	 * Counts 100 ms ticks and is compared with time_period.
	 */
	private int gotime_count = 0;
	private Timer transStartTimer = null;
	/**
	 * Set by the first back press and cleared 2000 ms later, so only a second press within that
	 * window stops the game.
	 */
	private boolean bPressedTwice = false; 
	/**
	 * Set when this screen ends itself through the back key or onPause, so onPause does not report
	 * a quit a second time.
	 */
	private boolean isFinish = false;
	
	private int time_period;
	/**
	 * Periods in 100 ms ticks: 30 is about 3 s for game over, and 40 is about 4 s for the final
	 * and level screens.
	 */
	private static int OVER_TIME = 30;
	private static int TARGET_TIME = 40;
	private static int LEVEL_TIME = 40;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameover);
		// The launching intent must carry extras; any missing int key reads as 0, so a missing
		// "type" gives the game-over screen.
		Bundle bd = getIntent().getExtras();
		scr_height = bd.getInt("Screen Height");
		scr_width = bd.getInt("Screen Width");
		int gamelevel = bd.getInt("level");
		type = bd.getInt("type");
		gover_txtvw = findViewById(R.id.gameover_text);
		score_txtvw = findViewById(R.id.score_text);
		ballstr_txtvw = findViewById(R.id.ballstyle_string);
		// Three text-size bands by width: below 600, 600 to 899, and 900 or more.
		if (scr_width < 600)
		{
			score_txtvw.setTextSize(30);
			gover_txtvw.setTextSize(26);
			ballstr_txtvw.setTextSize(24);
		}
		else if (scr_width < 900)
		{
			score_txtvw.setTextSize(32);
			gover_txtvw.setTextSize(28);
			ballstr_txtvw.setTextSize(26);
		}
		else
		{
			score_txtvw.setTextSize(34);
			gover_txtvw.setTextSize(30);
			ballstr_txtvw.setTextSize(28);
		}

		if (type == 2)
		{   		
    		String bstyle = "";
    		// The level splits into a style index (0..14) that cycles every level, a speed tier
    		// that changes every 60 levels, and an AI tier that cycles every 15. For example,
    		// level 47 gives style_index 1, turn 3, speed_tier 0 and ai 3.
    		int style_index = (gamelevel-1) % 15;
    		int turn = (gamelevel-1) / 15;
    		int speed_tier = (gamelevel-1) / 60;
    		int ai = turn%4;
    		
    		// Chinese locales join the words without spaces, and other locales put spaces around
    		// "and" and after commas.
    		String loc = Locale.getDefault().toString();
    		// For any level of 1 or more, style_index is 0..14; a level of 0 or below gives a
    		// negative remainder, hits default and leaves bstyle empty.
    		switch (style_index)
    		{
    		case 0:
    			bstyle = getString(R.string.straight);
    			break;
    		case 1:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.straight) + getString(R.string.and) + getString(R.string.small_curve);
    			else
    				bstyle = getString(R.string.straight) + " " + getString(R.string.and) + " " +getString(R.string.small_curve);
    			break;
    		case 2:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.straight) + "," + getString(R.string.small_curve) + getString(R.string.and) + getString(R.string.middle_curve);
    			else
    				bstyle = getString(R.string.straight) + ", " + getString(R.string.small_curve) + " " + getString(R.string.and) + " " +getString(R.string.middle_curve);
    			break;
    		case 3:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.straight) + getString(R.string.and) + getString(R.string.middle_curve);
    			else
    				bstyle = getString(R.string.straight) + " " + getString(R.string.and) + " " +getString(R.string.middle_curve);
    			break;
    		case 4:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.straight) + "," + getString(R.string.small_curve) + "," + getString(R.string.middle_curve) + getString(R.string.and) + getString(R.string.large_curve);
    			else
    				bstyle = getString(R.string.straight) + ", " + getString(R.string.small_curve) + ", " + getString(R.string.middle_curve) + " " + getString(R.string.and) + " " +getString(R.string.large_curve);
    			break;
    		case 5:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.straight) + "," + getString(R.string.small_curve) + getString(R.string.and) + getString(R.string.large_curve);
    			else
    				bstyle = getString(R.string.straight) + ", " + getString(R.string.small_curve) + " " + getString(R.string.and) + " " +getString(R.string.large_curve);
    			break;
    		case 6:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.straight) + "," + getString(R.string.middle_curve) + getString(R.string.and) + getString(R.string.large_curve);
    			else
    				bstyle = getString(R.string.straight) + ", " + getString(R.string.middle_curve) + " " + getString(R.string.and) + " " +getString(R.string.large_curve);
    			break;
    		case 7:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.straight) + getString(R.string.and) + getString(R.string.large_curve);
    			else
    				bstyle = getString(R.string.straight) + " " + getString(R.string.and) + " " +getString(R.string.large_curve);
    			break;
    		case 8:
    			bstyle = getString(R.string.small_curve);
    			break;
    		case 9:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.small_curve) + getString(R.string.and) + getString(R.string.middle_curve);
    			else
    				bstyle = getString(R.string.small_curve) + " " + getString(R.string.and) + " " + getString(R.string.middle_curve);
    			break;
    		case 10:
    			bstyle = getString(R.string.middle_curve);
    			break;
    		case 11:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.small_curve) + "," + getString(R.string.middle_curve) + getString(R.string.and) + getString(R.string.large_curve);    		
    			else
    				bstyle = getString(R.string.small_curve) + ", " + getString(R.string.middle_curve) + " " + getString(R.string.and) + " " + getString(R.string.large_curve);
    			break;
    		case 12:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.small_curve) + getString(R.string.and) + getString(R.string.large_curve);
    			else
    				bstyle = getString(R.string.small_curve) + " " + getString(R.string.and) + " " + getString(R.string.large_curve);
    			break;
    		case 13:
    			if (loc.equals("zh_TW") || loc.equals("zh_CN"))
    				bstyle = getString(R.string.middle_curve) + getString(R.string.and) + getString(R.string.large_curve);
    			else
    				bstyle = getString(R.string.middle_curve) + " " + getString(R.string.and) + " " + getString(R.string.large_curve);
    			break;
    		case 14:
    			bstyle = getString(R.string.large_curve);
    			break;
    		default:
    			break;
    		}
    		if (!loc.equals("zh_TW") && !loc.equals("zh_CN"))
    		{
        		// Only speed tiers 0 to 2 (levels 1 to 180) append the opening parenthesis and a
        		// speed label.
        		switch (speed_tier)
    	    	{
    	    	case 0:
    	    		bstyle += "(" + getString(R.string.slow) + " " + getString(R.string.speed);
    	    		break;
    	    	case 1:
    	    		bstyle += "(" + getString(R.string.middle) + " " + getString(R.string.speed);
    	    		break;
    	    	case 2:
    	    		bstyle += "(" + getString(R.string.fast) + " " + getString(R.string.speed);
    	    		break;
    	    	default:
    	    		break;
    	    	}	
    		}
    		else
    		{
    			switch (speed_tier)
    	    	{
    	    	case 0:
    	    		bstyle += "(" + getString(R.string.slow) + getString(R.string.speed);
    	    		break;
    	    	case 1:
    	    		bstyle += "(" + getString(R.string.middle) + getString(R.string.speed);
    	    		break;
    	    	case 2:
    	    		bstyle += "(" + getString(R.string.fast) + getString(R.string.speed);
    	    		break;
    	    	default:
    	    		break;
    	    	}
    		}
    		// ai is 0..3 for positive levels, and every case closes the parenthesis; tiers 1 to 3
    		// also add a "+" label before it.
    		switch(ai)
    		{
    		case 0:
    			bstyle += ")";
    			break;
    		case 1:
    			bstyle += "+" + getString(R.string.ai1) + ")";
    			break;
    		case 2:
    			bstyle += "+" + getString(R.string.ai2) + ")";
    			break;
    		case 3:
    			bstyle += "+" + getString(R.string.ai3) + ")";
    			break;
    		default:
    			break;
    		}
    		ballstr_txtvw.setText(bstyle.toCharArray(), 0, bstyle.length());

    		gover_txtvw.setTextColor(Color.CYAN);
    		// The hint is put after "\n(" so the split on "(" below finds where it starts.
    		String score_text = getString(R.string.total) + "  " + ((BaseApplication)getApplicationContext()).points + "\n(" + getString(R.string.stop_hint) + ")";
    		String[] score_parts = score_text.split("\\(");
    		SpannableString score_span = new SpannableString(score_text);
    		RelativeSizeSpan rs = new RelativeSizeSpan(0.5f);
    		// Example: with total "Total" and 120 points the text starts "Total  120\n(", so
    		// score_parts[0] has length 11 and both spans cover the bracketed hint from index 11
    		// to the end, drawing it half size in green; a "(" inside the total string would move
    		// the start earlier.
    		score_span.setSpan(rs, score_parts[0].length() , score_text.length(), 0);
    		score_span.setSpan(new ForegroundColorSpan(Color.GREEN), score_parts[0].length() , score_text.length(), 0);
    		score_txtvw.setText(score_span);
    		
			// bstyle is reused here for the title line "level_list" plus the level number.
			bstyle = getString(R.string.level_list) + "   " + gamelevel;
    		gover_txtvw.setText(bstyle.toCharArray(), 0, bstyle.length());
			time_period = LEVEL_TIME;
		}
		else {
			String scoreString = " " + getString(R.string.total) ;
			String helpString = "  " + getString(R.string.level_list);
			// The label and the number are joined without a space, for example " " + total + 120 +
			// "  " + level_list + 5.
			scoreString += ((BaseApplication)getApplication()).points + helpString + gamelevel;
			score_txtvw.setText(scoreString.toCharArray(), 0, scoreString.length());

			if (type == 0) {
				String title = getString(R.string.GameOver_String);
				time_period = OVER_TIME;
				gover_txtvw.setText(title.toCharArray(), 0, title.length());
			}
			else
			{
				String title = getString(R.string.Final_String);
				time_period = TARGET_TIME;
				title = getString(R.string.Congratulation_String) + " " + title;
				gover_txtvw.setText(title.toCharArray(), 0, title.length());
			}
		}
		// The first tick runs with no delay, and then one runs every 100 ms until TPTerminateTimer
		// cancels the timer.
		transStartTimer = new Timer();
		transStartTimer.schedule(new TimerTask() {			
			@Override
			public void run() {
				transTimerMethod();
			}
		}, 0, 100);      		
	}
	private void transTimerMethod()
	{
		this.runOnUiThread(transTimer_Tick);			
	}
	
	private Runnable transTimer_Tick = new Runnable() {
		public void run()
		{
			// Ticks already queued on the UI thread can still run after the timer is cancelled;
			// the null check makes them do nothing.
			if (transStartTimer != null)
			{
				gotime_count++;
				// Equality fires once: TPTerminateTimer nulls the timer first, so later queued
				// ticks stop at the null check.
				if (gotime_count == time_period)
				{
					TPTerminateTimer();
					finish();
					// A level break resumes play through BreakBetweenLevels, every other type goes
					// to FinalCallEvents, and all of them then call resetReturn.
					if (type != 2)
						((MainActivity)MainActivity.activity).FinalCallEvents();
					else
						((MainActivity)MainActivity.activity).BreakBetweenLevels();
					((MainActivity)MainActivity.activity).resetReturn();
				}
			}
		}
	};
	public void TPTerminateTimer()
	{
		if (transStartTimer != null)
		{
			transStartTimer.cancel();
			transStartTimer = null;
		}
	}
	/**
	 * View widths and heights are zero before layout; by the time the window gains focus they are
	 * measured, so the margins can be computed from real sizes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (over_width == -1)
		{
			over_width = gover_txtvw.getWidth();
			over_height = gover_txtvw.getHeight();
			RelativeLayout.LayoutParams layoutParams;
			int textRow;
			int textCol;

			if (type != 2 && type != 3)
			{
				// Halving with >>1 centres the view horizontally; for example, width 1080 with a
				// 400 px view gives a left margin of 340.
				textCol = (scr_width - score_txtvw.getWidth())>>1;
				// Score top is (H − 2·h)/3 and the title top is 2·(H − h)/3; for example, H 1920
				// and h 120 give 560 and 1200.
				textRow = (scr_height - (over_height<<1)) / 3;
	            layoutParams = (RelativeLayout.LayoutParams) score_txtvw.getLayoutParams();
	            layoutParams.topMargin= textRow;
	            layoutParams.leftMargin= textCol;            
	            score_txtvw.setLayoutParams(layoutParams);
				textCol = (scr_width - over_width)>>1;
				textRow = (scr_height - over_height) << 1;
				textRow /= 3;

	            layoutParams = (RelativeLayout.LayoutParams) gover_txtvw.getLayoutParams();
	            layoutParams.topMargin= textRow;
	            layoutParams.leftMargin= textCol;
	            gover_txtvw.setLayoutParams(layoutParams);
			}
			else {
				// Tops are 1/5, 1/2 and 4/5 of the free height: ball styles, score, then title;
				// for example, a modRow of 1800 gives 360, 900 and 1440.
				int modRow = scr_height - over_height;
				layoutParams = (RelativeLayout.LayoutParams) ballstr_txtvw.getLayoutParams();
				layoutParams.topMargin = modRow / 5;
				ballstr_txtvw.setLayoutParams(layoutParams);
				layoutParams = (RelativeLayout.LayoutParams) score_txtvw.getLayoutParams();
				textCol = (scr_width - score_txtvw.getWidth())>>1;
				textRow = modRow >> 1;
	            layoutParams.topMargin = textRow;
	            layoutParams.leftMargin = textCol;
	            score_txtvw.setLayoutParams(layoutParams);
	            layoutParams = (RelativeLayout.LayoutParams) gover_txtvw.getLayoutParams();
				textCol = (scr_width - over_width)>>1;
				textRow = ((modRow << 2) / 5);
	            layoutParams.topMargin= textRow;
	            layoutParams.leftMargin= textCol;
	            gover_txtvw.setLayoutParams(layoutParams);
			}
		}
	}
    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent msg){
        // Only the level break reacts to back; other keys and other types fall through and return
        // false.
        if(keyCode==KeyEvent.KEYCODE_BACK && type == 2){  
        	if(bPressedTwice){
				// isFinish is set before finish() so that the onPause that follows skips
				// handleReturnQuit.
				isFinish = true;
				TPTerminateTimer();
        		finish();
        		((MainActivity)MainActivity.activity).doubleClickStopGame();
        		return true;
        	}else{        		
        		bPressedTwice = true;        		
            	Toast.makeText(MainActivity.activity, getString(R.string.escape_again), Toast.LENGTH_SHORT).show();
            	// The Handler is created on the UI thread and clears the flag after 2000 ms.
            	new Handler().postDelayed(new Runnable() {
    				public void run() {
            			bPressedTwice = false;
            		}        		
            	}, 2000);
        	}
    	}
        return false;
    }
	@Override
	public void onResume()
	{
		super.onResume();

	}
	@Override
	public void onPause()
	{
		// A pause that does not come from finishing, such as leaving the app, cancels the timer,
		// closes this screen and reports the quit to MainActivity; the tick and back-key paths
		// call finish() first, so they skip this.
		if (!isFinish && !isFinishing()){
			TPTerminateTimer();
			isFinish = true;
			finish();
			((MainActivity)MainActivity.activity).handleReturnQuit();			
		}
		super.onPause();
	}
}
