/*
 * Drives MainActivity through whole games under Robolectric, with GameHost starting the screens,
 * pumping real time into the timers and handing the renderer a mocked GL10. Several tests seed or
 * read back the grid file, 169 cells of two ints each, by cell number round(x*10+6)*13 +
 * round(y*10-12); x = 0, y = 1.2 gives cell 78 at byte 78*8 = 624. Preferences under the game's
 * name carry total points, failed level and mute across launches. GameHost.stopAll must run after
 * each test.
 */
package telsavex.NewDemoBattingPractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;
import static telsavex.NewDemoBattingPractice.GameHost.field;
import static telsavex.NewDemoBattingPractice.GameHost.pump;
import static telsavex.NewDemoBattingPractice.GameHost.pumpUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.time.Duration;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's jobs, played from MainActivity with Robolectric as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The screens' timers are stopped here, and GameHost's static list of screens is emptied
	 * before the next test.
	 */
	@After
	public void stopTimers() {
		GameHost.stopAll();
	}

	/**
	 * ball_status is private. GameHost.bat waits on 3 as the pitch being aimed and times the swing
	 * while it is 1, and a dropped bunt is expected to leave 2.
	 */
	private static int ballStatus(MainActivity game) {
		return (int) field(game, "ball_status");
	}

	@Test
	public void launchShowsWaitingUntilLoadedThenATouchOpensTheMenu() {
		MainActivity game = GameHost.launch();
		BaseApplication app = (BaseApplication) game.getApplication();

		// launch has already waited for the loading thread to close its dialog. The grid file is
		// then 13*13 cells of two 4-byte ints, 1352 bytes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(app.mCustomizeDialog);
		assertEquals(13 * 13 * 2 * 4, new File(app.sd_path, "NewDemoBattingPractice.dat").length());
		// A touch anywhere on the field opens the popup menu, and its mute item flips isMute.
		GameHost.menu(game, R.id.pop_mute);
		assertTrue(game.isMute);
	}

	@Test
	public void startShowsTheLevelScreenThenPitchingBegins() {
		MainActivity game = GameHost.ready();
		GameHost.menu(game, R.id.pop_start);
		Activity level = GameHost.next(game);

		// The level number is padded with three spaces, and the score line also tells how to stop.
		assertEquals("Level:   1", ((TextView) level.findViewById(R.id.gameover_text)).getText().toString());
		assertEquals("Straight(Slow speed)", ((TextView) level.findViewById(R.id.ballstyle_string)).getText().toString());
		assertTrue(((TextView) level.findViewById(R.id.score_text)).getText().toString().matches("Total points:  0\\n\\(press back twice to stop\\)"));
		// The level screen finishes by itself. Only then is play_level 1 and the first pitch
		// aimed, with the swing and direction buttons shown.
		pumpUntil(10000, level::isFinishing);
		assertEquals(1, game.getPlay_level());
		pumpUntil(5000, () -> ballStatus(game) == 3);
		assertEquals(View.VISIBLE, game.findViewById(R.id.speed_up).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.go_baseup).getVisibility());
	}

	@Test
	public void missedPitchEndsAtTheCatcherAndTurnsThePage() {
		MainActivity game = GameHost.ready();
		GameHost.startLevel(game);

		// With no swing the ball reaches the catcher, the game toasts, sets bSwingBreak and asks
		// for the page-turn screen. Once that screen finishes, the flag is cleared and the next
		// pitch is aimed.
		pumpUntil(10000, () -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals("Missed: the catcher has the ball.", ShadowToast.getTextOfLatestToast());
		assertTrue(game.bSwingBreak);
		Activity page = GameHost.next(game);
		assertTrue(page instanceof TurnPageActivity);
		pumpUntil(5000, page::isFinishing);
		assertFalse(game.bSwingBreak);
		pumpUntil(5000, () -> ballStatus(game) == 3);
	}

	@Test
	public void swingButtonHeldSwingsFasterToTheEnd() {
		MainActivity game = GameHost.ready();
		GameHost.startLevel(game);
		pumpUntil(5000, () -> ballStatus(game) == 3);
		View swing = game.findViewById(R.id.speed_up);

		// Touching down starts the bat timer at once. Letting go after 500 ms leaves bat_speed at
		// 4 and the button disabled, and the swing runs until the timer stops itself with
		// bat_rotatey past 228.
		GameHost.touch(swing, android.view.MotionEvent.ACTION_DOWN);
		assertFalse(game.isBatTimerNull());
		pump(500);
		GameHost.touch(swing, android.view.MotionEvent.ACTION_UP);
		assertFalse(swing.isEnabled());
		assertEquals(4, field(GameHost.renderer(game), "bat_speed"));
		pumpUntil(5000, game::isBatTimerNull);
		assertTrue((float) field(GameHost.renderer(game), "bat_rotatey") > 228);
	}

	@Test
	public void directionButtonsMoveTheBat() {
		MainActivity game = GameHost.ready();
		GameHost.startLevel(game);
		OpenGLRenderer renderer = GameHost.renderer(game);
		float y = (float) field(renderer, "bat_shifty"), x = (float) field(renderer, "bat_shiftx");

		// One down press lowers bat_shifty by 0.005. Nine lefts and one right leave bat_shiftx
		// 0.48 above its start, and the later up press is expected to leave bat_shifty at the
		// lowered value.
		GameHost.press(game.findViewById(R.id.go_basedown));
		assertEquals(y - 0.005f, (float) field(renderer, "bat_shifty"), 1e-4);
		for (int i = 0; i < 9; i++)
			GameHost.press(game.findViewById(R.id.go_baseleft));
		GameHost.press(game.findViewById(R.id.go_baseright));
		assertEquals(x + 0.48f, (float) field(renderer, "bat_shiftx"), 1e-4);
		GameHost.press(game.findViewById(R.id.go_baseup));
		assertEquals(y - 0.005f, (float) field(renderer, "bat_shifty"), 1e-4);
	}

	/**
	 * Saves a grid in which the 52 cells of heights 1.2 to 1.5 have never been hit and the rest
	 * always, and a failed level 46, where the computer pitcher aims at the 40 least-hit cells.
	 */
	private static void computerPitcherAtLevel46() throws Exception {
		// Writes preferences and the grid straight to disk before launch, so the game reads them
		// as saved progress.
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("NewDemoBattingPractice", 0).edit().putInt("Starting", 0).putInt("failed level", 46).commit();
		try (RandomAccessFile raf = new RandomAccessFile(new File(app.getExternalFilesDir(null), "NewDemoBattingPractice.dat"), "rw")) {
			for (int cell = 0; cell < 169; cell++) {
				// cell % 13 is the height column, so columns 0 to 3 of each of the 13 x rows get 0
				// in the first int and every other cell gets 1.
				raf.writeInt(cell % 13 < 4 ? 0 : 1);
				raf.writeInt(1);
			}
		}
	}

	@Test
	public void computerPitchesAtLeastHitCellsAndAHitScoresThere() throws Exception {
		computerPitcherAtLevel46();
		MainActivity game = GameHost.ready();
		GameHost.startLevel(game);
		// A failed level of 46 saved before launch makes the first level started 46.
		assertEquals(46, game.getPlay_level());

		GameHost.bat(game, 0);
		float x = (float) field(game, "final_x"), y = (float) field(game, "final_y");
		// Maps the pitch's end point back to its cell. For example, x = -0.2, y = 1.3 gives
		// round(4)*13 + round(1) = 53, which is in column 1, one of the never-hit heights.
		int cell = Math.round(x * 10 + 6) * 13 + Math.round(y * 10 - 12);
		// Forty never-hit cells make up the four low columns of ten x rows, and the check expects
		// the pitch in rows 0 to 9 of those columns.
		assertTrue(cell / 13 < 10 && cell % 13 < 4);
		// A hit raises block_count to 1, toasts the kind of ball, adds level points, starts
		// applause and the bat sound, and raises that cell's blocked count from 0 to 1. The count
		// is still 1 when the next screen is asked for.
		pumpUntil(5000, () -> (int) field(game, "block_count") == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().matches("(Ground|High fly|Low fly) ball!"));
		assertTrue((int) field(game, "level_points") > 0);
		assertTrue(((MediaPlayer) field(game, "mediaPlayer")).isPlaying());
		assertTrue(shadowOf(game.sounds).wasResourcePlayed(R.raw.bat_hit_ball));
		assertEquals(1, field(((List<?>) field(game, "ai_list")).get(cell), "blocked"));
		pumpUntil(10000, () -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(1, field(game, "block_count"));
	}

	@Test
	public void clippedContactIsABuntThatDrops() throws Exception {
		computerPitcherAtLevel46();
		MainActivity game = GameHost.ready();
		GameHost.startLevel(game);

		// Three extra down steps leave the bat lower than the ball, so contact only clips it.
		// ball_status turns 2, a bunt is toasted and block_count stays 0 to the end of the pitch.
		GameHost.bat(game, 3);
		pumpUntil(5000, () -> ballStatus(game) == 2);
		assertEquals("Bunt! The ball drops.", ShadowToast.getTextOfLatestToast());
		pumpUntil(5000, () -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(0, field(game, "block_count"));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Ends the level's 20 pitches with `hits` hits, each pitch ending as ResetBall2Init ends it,
	 * and brings up the screen asked for after the last.
	 */
	private static Activity finishLevel(MainActivity game, int hits) {
		// block_count is set before the pitches end, so the judgement after the twentieth sees
		// that many hits. pump(5) after each SwingBreakAction lets what it posted run before the
		// next one.
		GameHost.setField(game, "block_count", hits);
		for (int i = 0; i < 20; i++) {
			game.SwingBreakAction();
			pump(5);
		}
		return GameHost.next(game);
	}

	@Test
	public void aLevelIsJudgedAfterTwentyPitches() {
		MainActivity game = GameHost.ready();
		GameHost.startLevel(game);

		// One hit in 20 loses level 1. The Game over screen comes up, and after it the swing
		// button is hidden and the ball timer is gone.
		Activity over = finishLevel(game, 1);
		assertEquals("Game over", text(over, R.id.gameover_text));
		pumpUntil(5000, over::isFinishing);
		assertEquals(View.GONE, game.findViewById(R.id.speed_up).getVisibility());
		assertNull(field(game, "mBallTimer"));

		GameHost.startLevel(game);
		// Two hits pass level 1. A page turn comes first with play_level already 2, and after it
		// the next level screen shows level 2.
		Activity page = finishLevel(game, 2);
		assertTrue(page instanceof TurnPageActivity);
		assertEquals(2, game.getPlay_level());
		pumpUntil(5000, page::isFinishing);
		assertEquals("Level:   2", text(GameHost.next(game), R.id.gameover_text));
	}

	@Test
	public void passingLevelSixEndsTheDemo() {
		RuntimeEnvironment.getApplication().getSharedPreferences("NewDemoBattingPractice", 0).edit().putInt("Starting", 0).commit();
		MainActivity game = GameHost.ready();
		GameHost.startLevel(game);
		// play_level is forced to 6, so 20 hits end the demo. The final screen shows the level
		// reached, the failed level is reset to 1 and the ball timer is stopped.
		GameHost.setField(game, "play_level", 6);

		Activity page = finishLevel(game, 20);
		pumpUntil(5000, page::isFinishing);
		Activity last = GameHost.next(game);
		assertEquals("Congratulations! You have passed every level of the demo.", text(last, R.id.gameover_text));
		assertTrue(text(last, R.id.score_text).endsWith("Level:6"));
		pumpUntil(5000, last::isFinishing);
		assertEquals(1, ((BaseApplication) game.getApplication()).failedlevel);
		assertNull(field(game, "mBallTimer"));
	}

	@Test
	public void muteSilencesApplauseAndShowsTheSpeakerMark() {
		MainActivity game = GameHost.launch();
		GameHost.menu(game, R.id.pop_mute);
		GL10 gl = GameHost.surface(game, 800, 480);

		// The speaker mark is drawn at this offset only while muted, since the render test expects
		// it never to be drawn with sound on. With mute on, playApplauseMusic leaves the player
		// stopped.
		verify(gl).glTranslatef(-5f, 8.6f, 13.8f);
		GameHost.call(game, "playApplauseMusic");
		assertFalse(((MediaPlayer) field(game, "mediaPlayer")).isPlaying());
	}

	@Test
	public void aboutOpensItsDialogAndTheContactMails() {
		MainActivity game = GameHost.launch();
		GameHost.menu(game, R.id.pop_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());

		about.findViewById(R.id.contact).performClick();
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("contact@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void singlePlayStartsTheChosenLevelWhichEndsWithoutAdvancing() {
		RuntimeEnvironment.getApplication().getSharedPreferences("NewDemoBattingPractice", 0).edit().putInt("Total Points", 300).commit();
		// 300 saved points cover level 11, which costs 288.
		MainActivity game = GameHost.ready();
		GameHost.menu(game, R.id.pop_score);
		Activity choose = GameHost.next(game);
		// The chooser receives the width the surface was sized with.
		assertEquals(800, choose.getIntent().getIntExtra("screen width", 0));

		View confirm = choose.findViewById(R.id.level_firm);
		// With no style checked, confirm is disabled. Adding the middle curve makes it level 11,
		// and middle speed disables confirm again until slow is picked.
		assertEquals("Level 1 costs 48 points", text(choose, R.id.sel_leveltxt));
		((CheckBox) choose.findViewById(R.id.straight_check)).setChecked(false);
		assertFalse(confirm.isEnabled());
		((CheckBox) choose.findViewById(R.id.middlecurve_check)).setChecked(true);
		assertEquals("Level 11 costs 288 points", text(choose, R.id.sel_leveltxt));
		choose.findViewById(R.id.middle_radio).performClick();
		assertFalse(confirm.isEnabled());
		choose.findViewById(R.id.slow_radio).performClick();
		assertTrue(confirm.isEnabled());
		GameHost.touch(confirm, android.view.MotionEvent.ACTION_DOWN);
		// Confirm acts on touch down and finishes the chooser at once.
		assertTrue(choose.isFinishing());
		Activity level = GameHost.next(game);
		// A second tap before the chooser has gone opens the level screen twice.
		GameHost.touch(confirm, android.view.MotionEvent.ACTION_DOWN);
		Activity twice = GameHost.next(game);

		assertEquals("Level:   11", text(level, R.id.gameover_text));
		// Both level screens finish on their own before pitching starts.
		pumpUntil(10000, () -> level.isFinishing() && twice.isFinishing());
		pumpUntil(10000, () -> ballStatus(game) == 3);
		// Even 20 hits end a single-play level with Game over. play_level stays 11 and
		// isSinglePlay is cleared.
		Activity over = finishLevel(game, 20);
		assertEquals("Game over", text(over, R.id.gameover_text));
		assertEquals(11, game.getPlay_level());
		assertFalse(game.isSinglePlay);
	}

	@Test
	public void backTwiceQuitsAndOnTheLevelScreenStopsTheGame() {
		MainActivity game = GameHost.ready();
		game.onBackPressed();
		assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
		// Idling 2100 ms lets the first press's window run out, so the second press only warns
		// again. The third, inside the window, kills the process, finishes the activity and has
		// saved Total Points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		game.onBackPressed();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		game.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(game.isFinishing());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("NewDemoBattingPractice", 0).contains("Total Points"));

		MainActivity again = GameHost.ready();
		GameHost.menu(again, R.id.pop_start);
		Activity level = GameHost.next(again);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// On the level screen, two back key-ups finish it, and the game then asks for the Game
		// over screen.
		level.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		level.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(level.isFinishing());
		assertEquals("Game over", text(GameHost.next(again), R.id.gameover_text));
	}

	@Test
	public void leavingTheAppSavesAndQuits() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The music volume is 3 before launch. While the game runs it reads 7, and pausing puts
		// the 3 back.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		ActivityController<MainActivity> controller = GameHost.start();
		MainActivity game = controller.get();
		GameHost.surface(game, 800, 480);
		GameHost.menu(game, R.id.pop_mute);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Records a hit at cell 78. Pausing writes it to the first int at byte 624, saves Mute as
		// 1 and kills the process.
		game.writeAIListData(0f, 1.2f);

		controller.pause();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("NewDemoBattingPractice", 0).getInt("Mute", 0));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		try (RandomAccessFile raf = new RandomAccessFile(new File(((BaseApplication) game.getApplication()).sd_path, "NewDemoBattingPractice.dat"), "r")) {
			raf.seek(78 * 8);
			assertEquals(1, raf.readInt());
		}
	}

	@Test
	public void nextLaunchRestoresProgressAndRebuildsAShortGrid() throws Exception {
		MainActivity game = GameHost.launch();
		BaseApplication app = (BaseApplication) game.getApplication();
		GameHost.surface(game, 800, 480);
		GameHost.menu(game, R.id.pop_mute);
		// Progress set in the application and quit with two back presses comes back on the next
		// launch after the fields were zeroed, together with mute and cell 78's hit.
		app.points = 500;
		app.failedlevel = 3;
		game.writeAIListData(0f, 1.2f);
		game.onBackPressed();
		game.onBackPressed();

		app.points = app.failedlevel = 0;
		MainActivity again = GameHost.launch();
		assertEquals(500, app.points);
		assertEquals(3, app.failedlevel);
		assertTrue(again.isMute);
		assertEquals(1, field(((List<?>) field(again, "ai_list")).get(78), "blocked"));

		File grid = new File(app.sd_path, "NewDemoBattingPractice.dat");
		try (RandomAccessFile raf = new RandomAccessFile(grid, "rw")) {
			// A grid cut to 100 bytes is replaced on the next launch by a fresh 1352-byte one, in
			// which cell 78 is 0 again.
			raf.setLength(100);
		}
		MainActivity third = GameHost.launch();
		assertEquals(1352, grid.length());
		assertEquals(0, field(((List<?>) field(third, "ai_list")).get(78), "blocked"));

		// A grid that can't be opened leaves a blank one, from which the computer pitcher aims.
		assertTrue(grid.delete() && grid.mkdir());
		app.getSharedPreferences("NewDemoBattingPractice", 0).edit().putInt("Starting", 0).putInt("failed level", 46).commit();
		MainActivity fourth = GameHost.ready();
		// The blank grid still has 169 cells, and level 46 aims pitches from them.
		assertEquals(169, ((List<?>) field(fourth, "ai_list")).size());
		GameHost.startLevel(fourth);
		pumpUntil(10000, () -> ballStatus(fourth) == 3);
	}

	@Test
	public void rendersTheFieldAndCapturesItBetweenLevels() {
		MainActivity game = GameHost.launch();
		GL10 gl = GameHost.surface(game, 800, 480);

		// The first frame draws meshes of 36 vertices four times and of 240 twice, plus two planes
		// of 24 indices (eight triangles) each. The speaker mark stays off while sound is on.
		verify(gl, times(4)).glDrawArrays(GL10.GL_TRIANGLES, 0, 36);
		verify(gl, times(2)).glDrawArrays(GL10.GL_TRIANGLES, 0, 240);
		verify(gl, times(2)).glDrawElements(eq(GL10.GL_TRIANGLES), eq(24), eq(GL10.GL_UNSIGNED_SHORT), any(Buffer.class));
		verify(gl, never()).glTranslatef(-5f, 8.6f, 13.8f);

		GameHost.startLevel(game);
		// Starting a level sets bCaptureBase. The next frame copies the 800 by 480 surface into
		// startbp and writes 0/0 across the back plane.
		assertTrue(GameHost.renderer(game).bCaptureBase);
		GameHost.renderer(game).onDrawFrame(gl);
		assertEquals(800, game.startbp.getWidth());
		assertEquals(480, game.startbp.getHeight());
		assertEquals("0/0", field(field(GameHost.renderer(game), "Back_plane"), "shown_text"));
	}

	@Test
	public void publicCallsAnswer() {
		MainActivity game = GameHost.launch();
		assertTrue(game.isBatTimerNull());
		assertEquals(0, game.getPlay_level());

		game.writeAIListData(0f, 1.2f);
		// makeAIStupid zeroes every cell's blocked count, including the hit just written, and
		// leaves sortai_list starting at cell 0.
		game.makeAIStupid();
		for (Object cell : (List<?>) field(game, "ai_list"))
			assertEquals(0, field(cell, "blocked"));
		assertEquals(0, (char) field(((List<?>) field(game, "sortai_list")).get(0), "index"));

		game.callforAlertDialog("Stop here");
		// The alert is posted to the main looper, so it appears only after the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Stop here", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
