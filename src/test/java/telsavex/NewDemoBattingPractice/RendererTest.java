/*
 * Checks the renderer by verifying the calls it makes on a Mockito mock of GL10 across four cases:
 * an OBJ mesh with its MTL material, the projection set when the surface changes, the field's
 * boundary stripe vertices, and the pitch curve path, which is read by reflection. Each test
 * launches a MainActivity through GameHost, and an @After hook calls GameHost.stopAll after every
 * test.
 */
package telsavex.NewDemoBattingPractice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The models, materials and drawing rules of the renderer, on a stand-in GL10.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {

	@After
	public void stopTimers() {
		GameHost.stopAll();
	}

	/**
	 * Compares only the first values.length floats, using absolute get(i), so position and limit
	 * are ignored and any later floats go unchecked; the exact != means the loaded value must be
	 * the identical float, and a buffer that is not a FloatBuffer throws ClassCastException.
	 */
	private static boolean holds(Buffer buffer, float... values) {
		FloatBuffer floats = (FloatBuffer) buffer;
		for (int i = 0; i < values.length; i++)
			if (floats.get(i) != values[i])
				return false;
		return true;
	}

	@Test
	public void objQuadsBecomeTwoTrianglesAndTheMtlGivesTheMaterial() throws Exception {
		MainActivity game = GameHost.launch();
		GL10 gl = mock(GL10.class);
		OBJToolkit.Mesh bat = new OBJToolkit().loadOBJ(game, null, R.raw.bat_obj, R.raw.bat_mtl);

		bat.draw(gl, new float[]{1, 2, 3}, new float[]{1, 1, 1}, new float[]{0, 90, 0}, null);
		// 36 vertices make 12 triangles of three; a four-sided face gives six vertices once it is
		// split into two triangles.
		verify(gl).glDrawArrays(GL10.GL_TRIANGLES, 0, 36);
		// With a null material the colours come from the MTL resource, each sent as RGBA with
		// alpha 1.
		verify(gl).glMaterialfv(eq(GL10.GL_FRONT_AND_BACK), eq(GL10.GL_AMBIENT), argThat((FloatBuffer b) -> holds(b, 0.5f, 0.35f, 0.15f, 1)));
		verify(gl).glMaterialfv(eq(GL10.GL_FRONT_AND_BACK), eq(GL10.GL_DIFFUSE), argThat((FloatBuffer b) -> holds(b, 0.78f, 0.59f, 0.24f, 1)));
		verify(gl).glMaterialfv(eq(GL10.GL_FRONT_AND_BACK), eq(GL10.GL_SPECULAR), argThat((FloatBuffer b) -> holds(b, 0.2f, 0.2f, 0.2f, 1)));
		verify(gl).glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 20);

		// An explicit Material replaces the MTL one; its fourth argument reaches glMaterialf as
		// shininess, which is checked below.
		StaticAPIs.Material red = new StaticAPIs.Material(new float[]{1, 0, 0, 1}, new float[]{1, 0, 0, 1}, new float[]{1, 0, 0, 1}, 5, 1);
		bat.draw(gl, new float[]{0, 0, 0}, new float[]{1, 1, 1}, new float[]{0, 0, 0}, red);
		verify(gl).glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 5);
	}

	@Test
	public void aHeightOf800Gets57Degrees() {
		MainActivity game = GameHost.launch();
		OpenGLRenderer renderer = new OpenGLRenderer(game);
		renderer.ObjectLoadCreate();
		GL10 gl = mock(GL10.class);
		renderer.onSurfaceChanged(gl, 1280, 800);

		ArgumentCaptor<Float> top = ArgumentCaptor.forClass(Float.class);
		verify(gl).glFrustumf(anyFloat(), anyFloat(), anyFloat(), top.capture(), eq(0.1f), eq(100f));
		// top = near × tan(fov/2) = 0.1 × tan(28.5°) ≈ 0.0543, the value expected for a 57° field
		// of view at height 800.
		assertEquals(0.1 * Math.tan(Math.toRadians(57 / 2.0)), top.getValue(), 1e-6);
	}

	@Test
	public void boundaryStripesLieFlatUnderTheLines() {
		MainActivity game = GameHost.launch();
		GL10 gl = GameHost.surface(game, 800, 480);

		ArgumentCaptor<Buffer> vertices = ArgumentCaptor.forClass(Buffer.class);
		// atLeastOnce captures every buffer passed to glVertexPointer while the surface is set up,
		// not just the last one.
		verify(gl, org.mockito.Mockito.atLeastOnce()).glVertexPointer(anyInt(), anyInt(), anyInt(), vertices.capture());
		int stripes = 0;
		for (Buffer b : vertices.getAllValues()) {
			float x = Math.abs(((FloatBuffer) b).get(0));
			// Picks stripe buffers by their first vertex's |x| with exact float equality.
			if (x == 71.5f || x == 70.5f) {
				stripes++;
				// Indices 1, 4 and 7 are the y values of the first three xyz vertices; each must
				// be exactly 0.040.
				for (int y = 1; y < 9; y += 3)
					assertEquals(0.040f, ((FloatBuffer) b).get(y), 0);
			}
		}
		// Exactly four buffers start at |x| 71.5 or 70.5.
		assertEquals(4, stripes);
	}

	@Test
	public void aSlowPitchArcsAboveTheLineBetweenItsEnds() {
		MainActivity game = GameHost.launch();
		OpenGLRenderer renderer = GameHost.renderer(game);
		renderer.PitchMachineBeforeFireBall(game.new BallFactor(84, 328.02f, 0.07f, 0), 0, 0f, 1.8f);

		List<?> path = (List<?>) GameHost.field(renderer, "curve_lst");
		// The curve starts at height 6.6 and its point at index 83 sits at the 1.8 given as the
		// last argument.
		assertEquals(6.6f, (float) GameHost.field(path.get(0), "y"), 1e-5);
		assertEquals(1.8f, (float) GameHost.field(path.get(83), "y"), 1e-5);
		// The middle point, at index 41, must lie above the straight-line midpoint (6.6 + 1.8) / 2
		// = 4.2.
		assertTrue((float) GameHost.field(path.get(41), "y") > (6.6f + 1.8f) / 2);
	}
}
