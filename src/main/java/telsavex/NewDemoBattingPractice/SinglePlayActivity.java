/*
 * Shows a dialog-style window where the player picks a single-play level from a speed, a set of
 * ball types and an AI strength. Every change to the radio buttons, check boxes or AI seek bar
 * ends in displayLevelDecreasePoints. That method reads the shared radio_sel, ball flags and
 * ai_sel and maps them to a StaticAPIs level number, sel_level. It then prices the level in
 * depoints and enables or disables the confirm button against the points in BaseApplication. A
 * press on the enabled button hands sel_level to MainActivity.activity.singleLevelPlay and closes
 * this activity.
 */
package telsavex.NewDemoBattingPractice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class SinglePlayActivity extends Activity {
	
	/**
	 * Disabled whenever the level costs more than the player's points or no ball type is checked;
	 * see confirmButtonAction.
	 */
	private Button confirmButton;
	// Levels			
	private int sel_level;
	/**
	 * Point cost of sel_level, recomputed on every selection change and compared with
	 * BaseApplication.points.
	 */
	private int depoints;
	/**
	 * Progress 0..3 is the AI strength, copied into ai_sel only when a touch is released or a key
	 * moves the thumb.
	 */
	private SeekBar ai_seek;
	/** Modes **/ 
	// Ai seekbar
	private int ai_sel;

	/**
	 * Only their clicks update radio_sel; the buttons themselves are never read back for the
	 * speed.
	 */
	private RadioButton slowr,middler,fastr;
	/**
	 * Mirror the four check boxes; at least one must be true for the confirm button to be enabled.
	 */
	private boolean bstraight=false, bsmallcurve=false, bmiddlecurve=false,blargecurve=false;
	private CheckBox straight,smallcurve,middlecurve,largecurve;
	/**
	 * Shows the level number and its point cost, formatted from R.string.level_sel.
	 */
	private TextView leveltxtvw;
	
	private int width;
	/**
	 * Speed index, where 0 is slow, 1 middle and 2 fast; the starting 0 must agree with slowr
	 * being checked in onCreate.
	 */
	private int radio_sel=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlevel);

        // Not-touch-modal lets touches outside this window reach the windows behind it, clearing
        // dim-behind leaves them undimmed, and the layout fills the width while the height wraps
        // the content.
        Window dialogWindow = getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        
        // getExtras returns null when the intent carries no extras, so the launching intent must
        // supply "screen width" or the next line throws.
        Bundle bundle = getIntent().getExtras();
        width = bundle.getInt("screen width");

        //Setup Titlebar
        GradientDrawable border = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {0xFFFFFF00,Color.argb(255, 68, 72, 251)});
        // Relies on the window having the standard title view; its parent gets the gradient, so
        // the whole title strip is coloured.
        View titleBar = getWindow().findViewById(android.R.id.title);
        ((View) titleBar.getParent()).setBackground(border);
        this.setTitleColor(0xFF444444);
        setTitle(this.getString(R.string.single_play));

		
		// Switch Level
		ai_seek = findViewById(R.id.ai_seekbar);
		// Max 3 gives the four positions that setAILevelText and the AI offset switch both handle.
		ai_seek.setMax(3);
		ai_seek.setKeyProgressIncrement(1);
		// Starts from whatever progress the layout gives the bar rather than assuming 0.
		ai_sel = ai_seek.getProgress();
		setAILevelText();
		// Set Listener
		ai_seek.setOnSeekBarChangeListener(seekListener);

		// Select Level
		leveltxtvw = findViewById(R.id.sel_leveltxt);

		// Apply Button
		confirmButton = findViewById(R.id.level_firm);
		
		// CheckBox
		straight = findViewById(R.id.straight_check);
		// Each box gets its own listener, but the listeners hold no state and all write the
		// activity's fields.
		straight.setOnCheckedChangeListener(new CheckBoxChangeClicker());
		straight.setTextColor(Color.BLUE);
		smallcurve = findViewById(R.id.smallcurve_check);
		smallcurve.setOnCheckedChangeListener(new CheckBoxChangeClicker());
		smallcurve.setTextColor(Color.BLUE);
		middlecurve = findViewById(R.id.middlecurve_check);
		middlecurve.setOnCheckedChangeListener(new CheckBoxChangeClicker());
		middlecurve.setTextColor(Color.BLUE);
		largecurve = findViewById(R.id.largecurve_check);
		largecurve.setOnCheckedChangeListener(new CheckBoxChangeClicker());
		largecurve.setTextColor(Color.BLUE);
		// These sync the boxes with the false flags; CompoundButton notifies its listener only on
		// a real change, so nothing is recomputed unless a box started checked.
		smallcurve.setChecked(bsmallcurve);
		middlecurve.setChecked(bmiddlecurve);
		largecurve.setChecked(blargecurve);
		
		// RadioButton
		fastr = findViewById(R.id.fast_radio);
		middler = findViewById(R.id.middle_radio);
		slowr = findViewById(R.id.slow_radio);
		
		// Locale.toString gives language_COUNTRY; for the two Chinese locales the words are joined
		// without a space, elsewhere with one.
		String loc = Locale.getDefault().toString();
		if(loc.equals("zh_TW") || loc.equals("zh_CN")){
			straight.setText(getString(R.string.straight) + getString(R.string.ball));
			smallcurve.setText(getString(R.string.small_curve) + getString(R.string.ball));
			middlecurve.setText(getString(R.string.middle_curve) + getString(R.string.ball));
			largecurve.setText(getString(R.string.large_curve) + getString(R.string.ball));
			middler.setText(getString(R.string.middle) + getString(R.string.speed));
			fastr.setText(getString(R.string.fast) + getString(R.string.speed));
			slowr.setText(getString(R.string.slow) + getString(R.string.speed));
		}
		else{
			straight.setText(getString(R.string.straight) + " " + getString(R.string.ball));
			smallcurve.setText(getString(R.string.small_curve) + " " + getString(R.string.ball));
			middlecurve.setText(getString(R.string.middle_curve) + " "+ getString(R.string.ball));
			largecurve.setText(getString(R.string.large_curve) + " "+ getString(R.string.ball));
			middler.setText(getString(R.string.middle) + " "+ getString(R.string.speed));
			fastr.setText(getString(R.string.fast)	+ " "+ getString(R.string.speed));
			slowr.setText(getString(R.string.slow) + " "+ getString(R.string.speed));
		}
		
		fastr.setTextColor(0xFF338833);
		middler.setTextColor(0xFF338833);
		slowr.setTextColor(0xFF338833);
		
		// A click listener is used instead of a checked-change listener, so the programmatic
		// slowr.setChecked below does not recompute the level.
		View.OnClickListener radio_listener = new View.OnClickListener() { 
		    @Override
		    public void onClick(View v) {
		        RadioButtonsClicked(v);
		    }
		};
		
		fastr.setOnClickListener(radio_listener);
		middler.setOnClickListener(radio_listener);
		slowr.setOnClickListener(radio_listener);
		
		
		// Confirm Button
		confirmButton.setOnTouchListener(new View.OnTouchListener() {
				
				// The framework only calls a touch listener while the view is enabled, so the
				// setEnabled calls in confirmButtonAction are what gate starting a level.
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// On press, start the selected level
					if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			
						((MainActivity)MainActivity.activity).singleLevelPlay(sel_level);
						
						// Returning true consumes the down event, so no click follows once the
						// activity is closing.
						finish();
						return true;
					}
					return false;
				}
		 });
		   

		// Checks slow without firing radio_listener; radio_sel already holds 0 to match.
		slowr.setChecked(true);
		// This fires CheckBoxChangeClicker and so the first displayLevelDecreasePoints. It must
		// stay after leveltxtvw and confirmButton are looked up, or that call would meet null views.
		straight.setChecked(true);
	}

    @Override
    public void onBackPressed() {
    	// Closes without starting a level, so sel_level is simply discarded.
    	finish();
    }
	
	/**
	 * Writes the label for ai_sel into R.id.cur_ai, looking the view up again on each call.
	 */
	private void setAILevelText(){
		TextView ai_txt = findViewById(R.id.cur_ai);
		String AItxt = "";
		// Any value outside 0..3 leaves the label empty.
		switch(ai_sel){
		case 0:
			AItxt = this.getString(R.string.noai);
			break;
		case 1:
			AItxt = this.getString(R.string.ai1);
			break;
		case 2:
			AItxt = this.getString(R.string.ai2);
			break;
		case 3:
			AItxt = this.getString(R.string.ai3);
			break;
		}
		ai_txt.setText(AItxt);
	}

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Keys move the bar without a touch, so no stop of tracking follows to read it.
			if(fromUser && !seekBar.isPressed()) onStopTrackingTouch(seekBar);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// The AI level is read when the thumb is released or a key moves it, so the label and the
		// level text do not change while dragging.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// ai_seek is the only bar with this listener, so this reads the same value as the
			// seekBar argument.
			ai_sel = ai_seek.getProgress();
			//Set single progress
			ai_seek.setProgress(ai_sel);
			setAILevelText();
			// Re-prices the level with the new AI offset; slow straight alone moves from 1 to 16
			// when the bar goes from 0 to 1.
			displayLevelDecreasePoints(!(bstraight || blargecurve || bmiddlecurve || bsmallcurve));
		}
		
	};
	
	/**
	 * Shared by all four check boxes; it tells them apart by comparing view references.
	 */
	class CheckBoxChangeClicker implements CheckBox.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Any button that is not straight, largecurve or middlecurve is treated as smallcurve.
			if(buttonView == straight)
				bstraight = isChecked;
			else if(buttonView == largecurve)
				blargecurve = isChecked;
			else if(buttonView == middlecurve)
				bmiddlecurve = isChecked;
			else
				bsmallcurve = isChecked;
			// Passes true only when all four flags are false.
			displayLevelDecreasePoints(!(bstraight || blargecurve || bmiddlecurve || bsmallcurve));
		}
		
	}
	
	/**
	 * Sets sel_level from speed (radio_sel) and the four ball flags, adds the AI offset, and sets
	 * the point cost. noBallType is true when no ball type is checked, which keeps the confirm
	 * button disabled.
	 */
	private void displayLevelDecreasePoints(boolean noBallType){
		// Decided level
		switch(radio_sel){
		// The tree tests straight, small, middle and large curve in that order; slow with straight
		// and middle curve lands on 4.
		case 0: // Slow
			if(bstraight){
				if(bsmallcurve){
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.STSCMCLCSL_BALL; // 5
						else
							sel_level = StaticAPIs.STSCMCSL_BALL; // 3
					}
					else{
						if(blargecurve)
							sel_level = StaticAPIs.STSCLCSL_BALL; // 6
						else 
							sel_level = StaticAPIs.STSCSL_BALL; // 2
					}
				}
				else{
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.STMCLCSL_BALL; // 7
						else
							sel_level = StaticAPIs.STMCSL_BALL; // 4
					}
					else{						
						if(blargecurve)
							sel_level = StaticAPIs.STLCSL_BALL; // 8
						else
							sel_level = StaticAPIs.STSL_BALL; // 1
					}
				}
			}
			else{
				if(bsmallcurve){
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.SCMCLCSL_BALL; // 12
						else
							sel_level = StaticAPIs.SCMCSL_BALL; // 10
					}
					else{
						if(blargecurve)
							sel_level = StaticAPIs.SCLCSL_BALL; // 13
						else 
							sel_level = StaticAPIs.SCSL_BALL;  // 9
					}
				}
				else{
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.MCLCSL_BALL; // 14
						else
							sel_level = StaticAPIs.MCSL_BALL; // 11
					}
					else{						
						// Large curve alone gives 15; with no flag set no branch assigns
						// sel_level.
						if(blargecurve)
							sel_level = StaticAPIs.LCSL_BALL;
					}
				}
			}
			break;
		// Each middle level is the slow level for the same ball set plus 60, so straight alone is
		// 1 + 60 = 61.
		case 1:// Middle
			if(bstraight){
				if(bsmallcurve){
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.STSCMCLCMI_BALL; // 65
						else
							sel_level = StaticAPIs.STSCMCMI_BALL; // 63
					}
					else{
						if(blargecurve)
							sel_level = StaticAPIs.STSCLCMI_BALL; // 66
						else 
							sel_level = StaticAPIs.STSCMI_BALL; // 62
					}
				}
				else{
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.STMCLCMI_BALL; // 67
						else
							sel_level = StaticAPIs.STMCMI_BALL; // 64
					}
					else{						
						if(blargecurve)
							sel_level = StaticAPIs.STLCMI_BALL; // 68
						else
							sel_level = StaticAPIs.STMI_BALL; // 61
					}
				}
			}
			else{
				if(bsmallcurve){
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.SCMCLCMI_BALL; // 72
						else
							sel_level = StaticAPIs.SCMCMI_BALL; // 70
					}
					else{
						if(blargecurve)
							sel_level = StaticAPIs.SCLCMI_BALL; // 73
						else 
							sel_level = StaticAPIs.SCMI_BALL;  // 69
					}
				}
				else{
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.MCLCMI_BALL;
						else
							sel_level = StaticAPIs.MCMI_BALL;
					}
					else{						
						if(blargecurve)
							sel_level = StaticAPIs.LCMI_BALL;
					}
				}
			}
			break;
		// Each fast level is the slow level for the same ball set plus 120; large curve alone is
		// 15 + 120 = 135.
		case 2://Fast
			if(bstraight){
				if(bsmallcurve){
					if(bmiddlecurve){
						// All four types at fast give 125; with AI3 that becomes 125 + 45 = 170,
						// costing 171 * 24 = 4104 points.
						if(blargecurve)
							sel_level = StaticAPIs.STSCMCLCFA_BALL;
						else
							sel_level = StaticAPIs.STSCMCFA_BALL;
					}
					else{
						if(blargecurve)
							sel_level = StaticAPIs.STSCLCFA_BALL;
						else 
							sel_level = StaticAPIs.STSCFA_BALL;
					}
				}
				else{
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.STMCLCFA_BALL;
						else
							sel_level = StaticAPIs.STMCFA_BALL;
					}
					else{						
						if(blargecurve)
							sel_level = StaticAPIs.STLCFA_BALL;
						else
							sel_level = StaticAPIs.STFA_BALL;
					}
				}
			}
			else{
				if(bsmallcurve){
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.SCMCLCFA_BALL;
						else
							sel_level = StaticAPIs.SCMCFA_BALL;
					}
					else{
						if(blargecurve)
							sel_level = StaticAPIs.SCLCFA_BALL;
						else 
							sel_level = StaticAPIs.SCFA_BALL;
					}
				}
				else{
					if(bmiddlecurve){
						if(blargecurve)
							sel_level = StaticAPIs.MCLCFA_BALL;
						else
							sel_level = StaticAPIs.MCFA_BALL;
					}
					else{						
						if(blargecurve)
							sel_level = StaticAPIs.LCFA_BALL;
					}
				}
			}
			break;
		}
		
		// The AI offsets move the level into a separate range for each AI level; see StaticAPIs.
		// With no ball type checked sel_level was not reassigned and already holds its offset.
		if(!noBallType) switch(ai_sel){
		// No AI keeps the base number, for example 61 for middle straight.
		case 0:
			break;
		case 1:
			sel_level += StaticAPIs.AI1;
			break;
		case 2:
			sel_level += StaticAPIs.AI2;
			break;
		case 3:
			sel_level += StaticAPIs.AI3;
			break;
		}
		// Points needed by Level
        // Cost is (level + 1) * 24. Slow straight with no AI is level 1, costing 48; with AI1 it
        // is 16, costing 408; fast with all four types and AI3 is 180, costing 4344.
        depoints = (sel_level+1) * 24;
        
        // Textviews Display setting
        leveltxtvw.setText(String.format(getString(R.string.level_sel),sel_level, depoints));
		
        // noBallType forces the button off even when the player could afford the cost.
        confirmButtonAction(noBallType);
	}
	// Enable the confirm button only with enough points and at least one ball type selected
	private void confirmButtonAction(boolean forceSetDisable){
		// The cast requires the manifest's application class to be BaseApplication; points is read
		// fresh on each selection change, not watched.
		BaseApplication app = (BaseApplication)getApplicationContext();
		//set Button
        if( depoints <= app.points && !forceSetDisable){
        	// With 400 points, slow straight with AI1 costs 408 and stays disabled, while the same
        	// pick without AI costs 48 and is enabled.
        	confirmButton.setEnabled(true);
        	confirmButton.setTextColor(Color.BLUE);
        }
		else{
        	confirmButton.setEnabled(false);
        	confirmButton.setTextColor(Color.LTGRAY);
		}
	}

	// RadioButton
	public void RadioButtonsClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        // The toggle happens before the click listener runs, so checked already reflects the
	        // state after the tap.
	        case R.id.fast_radio:
	            if (checked)
	                radio_sel = 2;
	            break;
	        case R.id.middle_radio:
	            if (checked)
	            	radio_sel = 1;
	            break;
	        case R.id.slow_radio:
	            if (checked)
	            	radio_sel = 0;
	            break;
	    }
	    // Recomputes even if the tapped speed was already selected, which leaves the result
	    // unchanged.
	    displayLevelDecreasePoints(!(bstraight || blargecurve || bmiddlecurve || bsmallcurve));
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change; once the sizes reach their minimums later calls change
		// nothing, and the cast needs the button's parent to be a LinearLayout.
		super.onWindowFocusChanged(hasFocus);
        String loc = Locale.getDefault().toString();
        if(loc.equals("zh_TW") || loc.equals("zh_CN")){
            LinearLayout.LayoutParams fLayout = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            // WRAP_CONTENT (-2) and MATCH_PARENT (-1) are both below 60, so such sizes are
            // replaced with fixed pixel values, not dp.
            if(fLayout.height < 60) fLayout.height = 60;
            if(fLayout.width < 120) fLayout.width = 120;
            confirmButton.setLayoutParams(fLayout);
		}
        else{
            LinearLayout.LayoutParams fLayout = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            if(fLayout.height < 60) fLayout.height = 60;
            // Non-Chinese labels get a 200-pixel minimum width instead of 120, since they carry an
            // extra space-separated word.
            if(fLayout.width < 200) fLayout.width = 200;
            confirmButton.setLayoutParams(fLayout);
       }
	}
}
