package telsavex.NewDemoBattingPractice;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads the Wavefront OBJ models and MTL materials kept in res/raw.
 */
public class OBJToolkit {

	/**
	 * Reads the v, vt, vn and f (v/vt/vn) lines of an OBJ resource into a mesh of triangles; a
	 * face of more than three corners is split into a fan. The material comes from the MTL
	 * resource, or is the given one when mtl_id is -1.
	 */
	public Mesh loadOBJ(Context context, StaticAPIs.Material material, int obj_id, int mtl_id) throws IOException {
		ArrayList<String[]> v = new ArrayList<String[]>(), vt = new ArrayList<String[]>(), vn = new ArrayList<String[]>();
		ArrayList<Float> vertices = new ArrayList<Float>(), texcoords = new ArrayList<Float>(), normals = new ArrayList<Float>();

		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(obj_id)));
		for(String line; (line = reader.readLine()) != null; )
		{
			String[] tokens = line.trim().split("\\s+");
			if(tokens[0].equals("v")) v.add(tokens);
			else if(tokens[0].equals("vt")) vt.add(tokens);
			else if(tokens[0].equals("vn")) vn.add(tokens);
			else if(tokens[0].equals("f"))
			{
				for(int i = 2; i + 1 < tokens.length; i++)
					for(String corner : new String[]{tokens[1], tokens[i], tokens[i + 1]})
					{
						String[] idx = corner.split("/");
						String[] pos = v.get(Integer.parseInt(idx[0]) - 1);
						String[] tex = vt.get(Integer.parseInt(idx[1]) - 1);
						String[] nor = vn.get(Integer.parseInt(idx[2]) - 1);
						for(int k = 1; k <= 3; k++)
						{
							vertices.add(Float.parseFloat(pos[k]));
							normals.add(Float.parseFloat(nor[k]));
						}
						// Bitmaps load top row first, so v is flipped.
						texcoords.add(Float.parseFloat(tex[1]));
						texcoords.add(1 - Float.parseFloat(tex[2]));
					}
			}
		}
		reader.close();

		return new Mesh(toArray(vertices), toArray(texcoords), toArray(normals),
				mtl_id == -1 ? material : loadMTL(context, mtl_id));
	}

	/**
	 * Reads Ka, Kd, Ks, Ns and d of an MTL resource; a later line overrides an earlier one.
	 */
	private StaticAPIs.Material loadMTL(Context context, int mtl_id) throws IOException {
		StaticAPIs.Material mat = new StaticAPIs.Material(new float[]{0.2f, 0.2f, 0.2f, 1}, new float[]{0.8f, 0.8f, 0.8f, 1},
				new float[]{0, 0, 0, 1}, 0, 1);

		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(mtl_id)));
		for(String line; (line = reader.readLine()) != null; )
		{
			String[] tokens = line.trim().split("\\s+");
			if(tokens[0].equals("Ka")) mat.ambient = color(tokens);
			else if(tokens[0].equals("Kd")) mat.diffuse = color(tokens);
			else if(tokens[0].equals("Ks")) mat.specular = color(tokens);
			else if(tokens[0].equals("Ns")) mat.shininess = (int)Float.parseFloat(tokens[1]);
			else if(tokens[0].equals("d")) mat.transparent = Float.parseFloat(tokens[1]);
		}
		reader.close();

		return mat;
	}

	private static float[] color(String[] tokens) {
		return new float[]{Float.parseFloat(tokens[1]), Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3]), 1};
	}

	private static float[] toArray(ArrayList<Float> list) {
		float[] arr = new float[list.size()];
		for(int i = 0; i < arr.length; i++)
			arr[i] = list.get(i);
		return arr;
	}

	/**
	 * A model's triangles with their texture and material, drawn with GL10.
	 */
	public static class Mesh extends StaticAPIs {

		private final FloatBuffer vertexBuffer, texBuffer, normalBuffer;
		private final int vertex_count;
		private final Material material;
		private int texture = 0;

		public Mesh(float[] vertices, float[] texcoords, float[] normals, Material material) {
			vertexBuffer = getFloatBuffer(vertices);
			texBuffer = getFloatBuffer(texcoords);
			normalBuffer = getFloatBuffer(normals);
			vertex_count = vertices.length / 3;
			this.material = material;
		}

		/**
		 * Loads the texture on the GL thread: the first of res_list, or res_id when the list is
		 * null.
		 */
		public void MeshInitSetting(GL10 gl, Context context, ArrayList<Integer> res_list, int res_id) {
			texture = (res_list != null) ? loadGLTexture(gl, context, res_list).get(0)
					: loadGLTextureByInt(gl, context, res_id);
		}

		/**
		 * Draws at position, turned by rotation (degrees about x, then y, then z) and scaled, with
		 * mat, or with the mesh's own material when mat is null. The matrix is left as it was.
		 */
		public void draw(GL10 gl, float[] position, float[] scale, float[] rotation, Material mat) {
			gl.glPushMatrix();
			gl.glTranslatef(position[0], position[1], position[2]);
			gl.glRotatef(rotation[0], 1, 0, 0);
			gl.glRotatef(rotation[1], 0, 1, 0);
			gl.glRotatef(rotation[2], 0, 0, 1);
			gl.glScalef(scale[0], scale[1], scale[2]);

			if(mat == null) mat = material;
			if(mat != null)
			{
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(mat.ambient));
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(mat.diffuse));
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(mat.specular));
				gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, mat.shininess);
			}

			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertex_count);
			gl.glDisable(GL10.GL_TEXTURE_2D);

			gl.glPopMatrix();
		}
	}
}
