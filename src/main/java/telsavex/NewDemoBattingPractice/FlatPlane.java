package telsavex.NewDemoBattingPractice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A flat textured grid: type 1 lies on the ground (x, z), type 2 stands up as a wall (x, y) that
 * faces the batter. The back wall can also carry a line of text, such as the score.
 */
public class FlatPlane extends StaticAPIs {

	private static final int TEXT_TEXTURE_SIZE = 512;

	private FloatBuffer vertexBuffer, texBuffer;
	private ShortBuffer indexBuffer;
	private final int index_count, type, res_id;
	private final Context context;
	private int texture = 0, text_texture = 0;
	private String shown_text = null;

	/**
	 * Builds a width by length plane of x_seg by y_seg cells, with its corner at (x_off, y_off) of
	 * its own plane, textured by res_id (none for -1).
	 */
	public FlatPlane(GL10 gl, Context context, int x_seg, int y_seg, int width, int length, int type,
			int x_off, int y_off, int res_id) {
		this.type = type;
		this.res_id = res_id;
		this.context = context;

		float[] vertices = new float[(x_seg + 1) * (y_seg + 1) * 3];
		float[] texcoords = new float[(x_seg + 1) * (y_seg + 1) * 2];
		for(int j = 0, n = 0; j <= y_seg; j++)
			for(int i = 0; i <= x_seg; i++, n++)
			{
				float a = x_off + (float)width * i / x_seg;
				float b = y_off + (float)length * j / y_seg;
				vertices[n * 3] = a;
				vertices[n * 3 + 1] = (type == 2) ? b : 0;
				vertices[n * 3 + 2] = (type == 2) ? 0 : b;
				// Seen from the batter, x grows to the left and the wall's top is the bitmap's.
				texcoords[n * 2] = (type == 2) ? 1 - (float)i / x_seg : (float)i / x_seg;
				texcoords[n * 2 + 1] = (type == 2) ? 1 - (float)j / y_seg : (float)j / y_seg;
			}

		// Two triangles a cell, counter-clockwise as seen from above the ground or from the
		// batter's side of the wall.
		short[] indices = new short[x_seg * y_seg * 6];
		for(int j = 0, n = 0; j < y_seg; j++)
			for(int i = 0; i < x_seg; i++)
			{
				short p = (short)(j * (x_seg + 1) + i), right = (short)(p + 1), up = (short)(p + x_seg + 1);
				short[] cell = {p, up, right, right, up, (short)(up + 1)};
				for(short c : cell) indices[n++] = c;
			}

		vertexBuffer = getFloatBuffer(vertices);
		texBuffer = getFloatBuffer(texcoords);
		indexBuffer = getShortBuffer(indices);
		index_count = indices.length;
		if(res_id != -1)
			texture = loadGLTextureByInt(gl, context, res_id);
	}

	/**
	 * Draws the plane from position, scaled, with mat. A text that is not null is written across
	 * the texture at a size taken from the screen height; null shows the plain texture.
	 */
	public void drawFlatPlane(GL10 gl, float[] position, float[] scale, Material mat, String text, int scr_height) {
		if(text != null && !text.equals(shown_text))
			makeTextTexture(gl, text, scr_height);

		gl.glPushMatrix();
		gl.glTranslatef(position[0], position[1], position[2]);
		gl.glScalef(scale[0], scale[1], scale[2]);

		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(mat.ambient));
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(mat.diffuse));
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(mat.specular));
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, mat.shininess);
		if(type == 2)
			gl.glNormal3f(0, 0, -1);
		else
			gl.glNormal3f(0, 1, 0);

		int tex = (text != null) ? text_texture : texture;
		if(tex != 0)
		{
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
		}
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, index_count, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glPopMatrix();
	}

	private void makeTextTexture(GL10 gl, String text, int scr_height) {
		Bitmap bitmap = Bitmap.createBitmap(TEXT_TEXTURE_SIZE, TEXT_TEXTURE_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if(res_id != -1)
		{
			Bitmap plain = BitmapFactory.decodeResource(context.getResources(), res_id);
			canvas.drawBitmap(plain, null, new Rect(0, 0, TEXT_TEXTURE_SIZE, TEXT_TEXTURE_SIZE), null);
			plain.recycle();
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(scr_height / 10f);
		canvas.drawText(text, TEXT_TEXTURE_SIZE / 2, TEXT_TEXTURE_SIZE / 2, paint);

		int[] ids = {text_texture};
		if(text_texture != 0)
			gl.glDeleteTextures(1, ids, 0);
		gl.glGenTextures(1, ids, 0);
		text_texture = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, text_texture);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		shown_text = text;
	}

	/**
	 * Drops the plane's buffers; it is not drawn again afterwards.
	 */
	public void CleanMemory() {
		vertexBuffer = texBuffer = null;
		indexBuffer = null;
		shown_text = null;
	}
}
