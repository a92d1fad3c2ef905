/*
 * Draws MainActivity's start bitmap and slides it down the screen in 50 ms steps, then triggers
 * the follow-up action for the screen type and closes the host activity. The timer thread posts
 * each tick to the host's UI thread, and each tick either advances the offset and redraws or, once
 * the offset is past the screen, runs the final step once.
 */
package telsavex.NewDemoBattingPractice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class TurnpageView extends View {

	private int starty;
	private int sheight;
	private Timer startTimer = null;	
	private Paint paint = new Paint();
	private int one_gap = 0;
	private int count = 0;
	/**
	 * Number of equal slices of the screen height used for the slide.
	 */
	private final int change_steps = 15;
	private boolean btimeout = false;
	private int act_type;
	
	
	public TurnpageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setParam(int screenWidth, int screenHeight, int type) {		
		act_type = type;
		sheight = screenHeight;
		starty = 0;
		// Rounded-up division, so 15 steps reach the bottom: 1000/15 gives 66 with remainder 10,
		// so the gap becomes 67, and 15 × 67 = 1005 passes 1000 on step 15.
		one_gap = screenHeight / change_steps;
		if ((screenHeight%change_steps) > 0)
			one_gap ++;
		startTimer = new Timer();
		startTimer.schedule(new TimerTask() {			
			@Override
			public void run() {
				TimerMethod();
			}
		}, 0, 50);      		
	}
	
	private void TimerMethod()
	{
    	TurnPageActivity.activity.runOnUiThread(Timer_Tick);			
	}
	private Runnable Timer_Tick = new Runnable() {
		public void run()
		{
			// Ticks queued before the timer was cancelled do nothing after TerminateTimer.
			if (startTimer != null)
			{
				count++;
				if (btimeout)
				{
					// Type 0 clears bSwingBreak, type 1 shows the final display, and types 2 and 3
					// show the level display with that type.
					switch (act_type)
					{
					case 0:
						((MainActivity)MainActivity.activity).bSwingBreak = false;
						break;
					case 1:
						((MainActivity)MainActivity.activity).CallFinalDisplay();
						break;
					case 2:
					case 3:
						((MainActivity)MainActivity.activity).CallLevelDisplay(act_type);
						break;
					default:
						break;
					}

					((TurnPageActivity)TurnPageActivity.activity).setBackGround2Transparent();
					TerminateTimer();
					((MainActivity)MainActivity.activity).resetReturn();
					TurnPageActivity.activity.finish();
				}
				else
				{
					// slide the page down one step; stop once it passes the screen height
					starty += one_gap;
					// The end is detected only when the offset exceeds the height, so with height
					// 1920 and gap 128 it is reached on tick 16 and acted on at tick 17;
					// SwingBreakInit runs once, at tick 12, unless the end comes first.
					if (starty > sheight) {
						starty = sheight;
						btimeout = true;
					}else if (count == 12){
						((MainActivity)MainActivity.activity).SwingBreakInit();
					}
					invalidate();
				}
			}
		}
	};
	public void TerminateTimer()
	{
		if (startTimer != null)
		{
			startTimer.cancel();
			startTimer = null;
		}
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		// The bitmap's top edge is drawn at starty, so it moves down by one_gap each tick.
		canvas.drawBitmap (((MainActivity)MainActivity.activity).startbp, 0, starty, paint);
	}
}
