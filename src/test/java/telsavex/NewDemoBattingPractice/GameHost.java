package telsavex.NewDemoBattingPractice;

import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the host's part around the game under Robolectric: media for its players, the screens it
 * starts, real time for its timers, and a stand-in GL10 on the GL thread's calls.
 */
final class GameHost {

	private static final List<Activity> screens = new ArrayList<>();

	private GameHost() {
	}

	/** Stops the timers of every screen brought up, so that none ticks into the next test. */
	static void stopAll() {
		for (Activity screen : screens) {
			if (screen instanceof MainActivity) {
				call(screen, "stopBallTimer");
				call(screen, "stopBatTimer");
			} else if (screen instanceof TransparentActivity)
				((TransparentActivity) screen).TPTerminateTimer();
			else if (screen instanceof TurnPageActivity)
				((TurnpageView) screen.findViewById(R.id.turnpageview)).TerminateTimer();
		}
		screens.clear();
	}

	static Object call(Object obj, String method) {
		try {
			Method m = obj.getClass().getDeclaredMethod(method);
			m.setAccessible(true);
			return m.invoke(obj);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts MainActivity and waits until its loading thread has closed the waiting dialog. */
	static MainActivity launch() {
		return start().get();
	}

	/** Launches the game and gives it a surface of 800 by 480. */
	static MainActivity ready() {
		MainActivity game = launch();
		surface(game, 800, 480);
		return game;
	}

	/** As launch, giving the controller that moves the activity through its life. */
	static ActivityController<MainActivity> start() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Dialog before = ShadowDialog.getLatestDialog();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		screens.add(controller.get());
		BaseApplication app = (BaseApplication) controller.get().getApplication();
		pumpUntil(20000, () -> ShadowDialog.getLatestDialog() != before && app.mCustomizeDialog == null);
		return controller;
	}

	/** Runs the timers for ms of real time, delivering what they post to the main looper. */
	static void pump(long ms) {
		for (long t = 0; t < ms; t += 5) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		}
	}

	/** Pumps until the condition holds, or fails after ms. */
	static void pumpUntil(long ms, java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			pump(5);
		}
	}

	static OpenGLRenderer renderer(MainActivity act) {
		return (OpenGLRenderer) field(act, "renderer");
	}

	static Object field(Object obj, String name) {
		try {
			Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(obj);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void setField(Object obj, String name, Object value) {
		try {
			Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(obj, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Does what the GL thread does once the surface is there: create, size and draw a frame. */
	static GL10 surface(MainActivity act, int width, int height) {
		GL10 gl = mock(GL10.class);
		OpenGLRenderer r = renderer(act);
		r.onSurfaceCreated(gl, null);
		r.onSurfaceChanged(gl, width, height);
		r.onDrawFrame(gl);
		return gl;
	}

	/** Touches the field to open the menu and clicks the menu item with that id. */
	static void menu(MainActivity game, int id) {
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	/** Starts the game from the menu and lets the level screen run until pitching begins. */
	static Activity startLevel(MainActivity game) {
		menu(game, R.id.pop_start);
		Activity level = next(game);
		pumpUntil(10000, level::isFinishing);
		return level;
	}

	/**
	 * Bats against the slow pitch now being aimed: steers the bat to where the ball will cross the
	 * plate, lowered by `lower` bat steps, and swings in time. Made for slow pitches below 1.7.
	 */
	static void bat(MainActivity game, int lower) {
		pumpUntil(15000, () -> (int) field(game, "ball_status") == 3);
		float target = (float) field(game, "final_y");
		int steps = Math.round((1.768f - (0.446f + 0.964f * target)) / 0.062f) + lower;
		for (int i = 0; i < steps; i++)
			press(game.findViewById(R.id.go_basedown));
		pumpUntil(15000, () -> (int) field(game, "ball_status") == 1 && (int) field(game, "time_count") >= 42);
		press(game.findViewById(R.id.speed_up));
		if (steps < 0) {
			pumpUntil(5000, () -> (int) field(game, "bat_steps") >= 12);
			for (int i = 0; i < -steps; i++)
				press(game.findViewById(R.id.go_baseup));
		}
	}

	/** A tap: touch down and up at once. */
	static void press(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	/** Brings up the screen that the activity asked for last, as the host would. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		shadowOf(from).clearNextStartedActivities();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
			screens.add(screen);
			return screen;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
