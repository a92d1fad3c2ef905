/*
 * Hosts the page-turn animation view, gives it the screen size and type once the layout exists,
 * and swallows every key-down. The static activity field lets TurnpageView post its ticks here and
 * finish this screen.
 */
package telsavex.NewDemoBattingPractice;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class TurnPageActivity extends Activity {

	private int scr_width;
	private int scr_height;
	private int type;
	private TurnpageView turnvw;
    /**
     * Set in onCreate and used by TurnpageView for runOnUiThread, the background change and
     * finish().
     */
    public static Activity activity;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turnpage);
        activity = this;
        Bundle bd = getIntent().getExtras();
		scr_height = bd.getInt("Screen Height");
		scr_width = bd.getInt("Screen Width");
		type = bd.getInt("type");
		turnvw = findViewById(R.id.turnpageview);

		// Posted so that setParam runs after the view hierarchy is attached.
		turnvw.getRootView().post(new Runnable() {
			@Override
			public void run() {
				turnvw.setParam(scr_width,scr_height,type);
			}
		});
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key-down, including back, so the animation cannot be
		// skipped.
		return true;
	}
    public void setBackGround2Transparent(){
        turnvw.getRootView().setBackgroundColor(0x00000000);
    }
	@Override
	public void onResume()
	{
		super.onResume();

	}
	
	@Override
	public void onPause()
	{
		// Only pauses that do not come from finishing are reported as a quit.
		if (!isFinishing())
			((MainActivity)MainActivity.activity).handleReturnQuit();
		super.onPause();
	}
}
