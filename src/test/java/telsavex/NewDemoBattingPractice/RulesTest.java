/*
 * Tests game rules by driving private MainActivity methods through GameHost reflection and by
 * building screens with Robolectric. For CheckPass and FinalXYPosition it sets play_level and
 * block_count directly. It clicks and checks SinglePlayActivity's controls, then reads the level
 * and cost label. It builds TransparentActivity from intent extras and reads its ball-style text.
 * BaseApplication's points, leveldown and failtimes are shared state that CheckPass reads and
 * updates, so their values carry across the calls within a test.
 */
package telsavex.NewDemoBattingPractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/**
 * The rules the jobs rest on: judging a level, the pitch mix, single play's levels and costs and
 * the level screen's ball style.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@After
	public void stopTimers() {
		// Runs after every test, whichever screens it built.
		GameHost.stopAll();
	}

	/**
	 * Sets the level and hit count on the game, then returns CheckPass's verdict; both fields stay
	 * set for later calls.
	 */
	private static boolean passes(MainActivity game, int level, int hits) {
		GameHost.setField(game, "play_level", level);
		GameHost.setField(game, "block_count", hits);
		return (boolean) GameHost.call(game, "CheckPass");
	}

	@Test
	public void checkPassNeedsHitsByStageAndStepEasedByLoweredAssessment() {
		MainActivity game = GameHost.launch();
		BaseApplication app = (BaseApplication) game.getApplication();
		// level, hits needed: one level for each branch of each stage
		int[][] needed = {{1, 2}, {2, 3}, {3, 5}, {4, 7}, {5, 9}, {6, 11}, {7, 1}, {15, 2}, {16, 2}, {24, 3},
				{31, 4}, {39, 5}, {61, 5}, {66, 6}, {71, 7}, {121, 7}, {126, 8}, {131, 9}, {151, 8},
				{156, 9}, {161, 10}, {166, 8}, {169, 9}, {172, 10}, {175, 11}, {180, 12}};
		// Each pair is checked one hit below its threshold and at it, so the number is exact:
		// level 3 fails with 4 hits and passes with 5, and level 7 drops back to 1.
		for (int[] n : needed) {
			assertFalse("level " + n[0], passes(game, n[0], n[1] - 1));
			assertTrue("level " + n[0], passes(game, n[0], n[1]));
		}

		// With leveldown on, one failure does not lower the threshold yet, so level 2 still needs
		// 3 hits and 2 fail.
		app.leveldown = true;
		app.failtimes = 1;
		assertFalse(passes(game, 2, 2));
		app.failtimes = 3;
		// Three failures bring level 2 down from 3 to 1 hit.
		assertTrue(passes(game, 2, 1));
		app.failtimes = 30;
		// Even after 30 failures, 0 hits never passes; level 180 falls from 12 hits to a floor of
		// 2.
		assertFalse(passes(game, 2, 0));
		assertTrue(passes(game, 180, 2));
		assertFalse(passes(game, 180, 1));

		app.points = 0;
		GameHost.setField(game, "level_points", 40);
		// The verdict is ignored here; only the point total matters, going from 0 to 60 with
		// level_points at 40 and level 30.
		passes(game, 30, 0);
		assertEquals(60, app.points);
		game.isSinglePlay = true;
		// In single play, 20 hits at level 1 still do not count as a pass.
		assertFalse(passes(game, 1, 20));
	}

	@Test
	public void levelOneThrowsStraightAndLevelTwoAddsSmallCurves() {
		MainActivity game = GameHost.launch();
		Set<Object> one = new HashSet<>(), two = new HashSet<>();
		// FinalXYPosition is random, so 60 draws per level gather the set of values it can return;
		// level 2 must show both 0 and 1 within those draws.
		for (int i = 0; i < 60; i++) {
			GameHost.setField(game, "play_level", 1);
			one.add(GameHost.call(game, "FinalXYPosition"));
			GameHost.setField(game, "play_level", 2);
			two.add(GameHost.call(game, "FinalXYPosition"));
		}
		assertEquals(Set.of(0), one);
		assertEquals(Set.of(0, 1), two);
	}

	/** Picks speed (0 slow, 1 middle, 2 fast), ball types (straight, small, middle, large) and AI. */
	private static String choose(SinglePlayActivity screen, int speed, String types, int ai) {
		// The speed index 0, 1 or 2 selects the matching radio button.
		int[] radios = {R.id.slow_radio, R.id.middle_radio, R.id.fast_radio};
		screen.findViewById(radios[speed]).performClick();
		int[] boxes = {R.id.straight_check, R.id.smallcurve_check, R.id.middlecurve_check, R.id.largecurve_check};
		// Each character of types maps in order to one ball-type box, and '1' checks it.
		for (int i = 0; i < 4; i++)
			((CheckBox) screen.findViewById(boxes[i])).setChecked(types.charAt(i) == '1');
		SeekBar seek = screen.findViewById(R.id.ai_seekbar);
		seek.setProgress(ai);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called through
		// the shadow, as it would be after a drag.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		return ((TextView) screen.findViewById(R.id.sel_leveltxt)).getText().toString();
	}

	@Test
	public void singlePlayLevelNumbersAndCosts() {
		((BaseApplication) RuntimeEnvironment.getApplication()).points = 4104;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePlayActivity.class).putExtra("screen width", 800);
		SinglePlayActivity screen = Robolectric.buildActivity(SinglePlayActivity.class, intent).setup().get();

		// Each cost is 24 × (level + 1): level 1 gives 48 and level 67 gives 24 × 68 = 1632.
		assertEquals("Level 1 costs 48 points", choose(screen, 0, "1000", 0));
		assertEquals("Level 5 costs 144 points", choose(screen, 0, "1111", 0));
		assertEquals("Level 9 costs 240 points", choose(screen, 0, "0100", 0));
		assertEquals("Level 15 costs 384 points", choose(screen, 0, "0001", 0));
		assertEquals("Level 67 costs 1632 points", choose(screen, 1, "1011", 0));
		assertEquals("Level 74 costs 1800 points", choose(screen, 1, "0011", 0));
		assertEquals("Level 132 costs 3192 points", choose(screen, 2, "0111", 0));
		assertEquals("Level 16 costs 408 points", choose(screen, 0, "1000", 1));
		assertEquals("Level 91 costs 2208 points", choose(screen, 1, "1000", 2));
		assertEquals("Level 170 costs 4104 points", choose(screen, 2, "1111", 3));
		// The 4104 points given above equal level 170's cost, so the confirm button is enabled.
		assertTrue(screen.findViewById(R.id.level_firm).isEnabled());
		assertEquals("Level 180 costs 4344 points", choose(screen, 2, "0001", 3));
		// Level 180 costs 4344, more than the 4104 held, so confirming is disabled.
		assertFalse(screen.findViewById(R.id.level_firm).isEnabled());
		choose(screen, 0, "0000", 0);
		// With no ball type checked, the confirm button stays disabled.
		assertFalse(screen.findViewById(R.id.level_firm).isEnabled());
	}

	private static String ballStyle(int level) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class)
				.putExtra("Screen Height", 480).putExtra("Screen Width", 800).putExtra("level", level).putExtra("type", 2);
		TransparentActivity screen = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
		// TPTerminateTimer is called right after setup, before the label is read.
		screen.TPTerminateTimer();
		return ((TextView) screen.findViewById(R.id.ballstyle_string)).getText().toString();
	}

	@Test
	public void levelScreenNamesTheBallStyleSpeedAndPitcher() {
		// The label lists the ball types, joined by commas and a final "and", then the speed in
		// parentheses, plus "+Computer pitcher N" when a pitcher is used.
		assertEquals("Straight(Slow speed)", ballStyle(1));
		assertEquals("Straight and Small curve(Slow speed+Computer pitcher 3)", ballStyle(47));
		assertEquals("Straight, Small curve, Middle curve and Large curve(Middle speed+Computer pitcher 1)", ballStyle(80));
		assertEquals("Small curve, Middle curve and Large curve(Middle speed+Computer pitcher 2)", ballStyle(102));
		assertEquals("Large curve(Fast speed)", ballStyle(135));
	}
}
