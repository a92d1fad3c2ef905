package telsavex.NewDemoBattingPractice;

import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game with Robolectric as its host and prints what the first screen offers. Run it
 * with the README's start command; it is an example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {

	@Test
	public void play() {
		MainActivity game = GameHost.launch();
		android.graphics.Point size = new android.graphics.Point();
		game.getWindowManager().getDefaultDisplay().getSize(size);
		GameHost.surface(game, size.x, size.y);
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

		PopupWindow menu = shadowOf(game.getApplication()).getLatestPopupWindow();
		LinearLayout items = (LinearLayout) menu.getContentView();
		System.out.println("Batting practice is running: the field is drawn and the menu is open.");
		for (int i = 0; i < items.getChildCount(); i++)
			System.out.println("  [" + ((Button) items.getChildAt(i)).getText() + "]");
	}
}
