package telsavex.NewDemoBattingPractice;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shared constants and GL helper methods.
 */
public class StaticAPIs {
	
	private static AlertDialog dialog;
	
	public static final float Eye_YPos = 2.6F;

	public static final int CIRCLEPT_NUM = 72;
	// Pitches per level
	public static final int MAX_BALL_NO = 20;
	
	// Form special range
	public static final int GOAL_RANGE = 13;
	
	public static final float STRSMALL_CURVES = 2.0F;
	public static final float STR_CURVE = 3.0F;
	public static final float BAT_LEN = 3.0F;
	public static final float LOWFLYCURVE_COEFF = 0.5F;
	/// Ball flight coefficients ///
	public static final float FLY_COEFF = 0.07F;
	
	public static final float BAT_TLX = 0.12F; // top left
	public static final float BAT_TRX = -0.12F; // top right
	public static final float BAT_BLX = 0.06F; // bottom left
	public static final float BAT_BRX = -0.06F; // bottom right    
	// x limits of a pitch's target
	public final static float pitch_left_range = 0.9F;
	public final static float pitch_right_range = -0.9F;
	
	// Last level
	public static final int MAX_LEVEL = 180;
	
	// Curve X
	public static final int SMALLX_CURVE = 7;
	public static final int MIDDLEX_CURVE = 9;
	public static final int LARGEX_CURVE = 12;
	
	// Speed Method
	public static final int TOP_SPEED = 4;
	
	// AI level No.
	/**
	 * The AI offsets 15, 30 and 45 are 1, 2 and 3 times the 15 ball combinations per speed. Slow
	 * levels, with or without AI, span 1..60, middle 61..120 and fast 121..180 (MAX_LEVEL), so no
	 * two settings share a number. Each AIn_MAXNUM is how many of the least-hit grid cells that
	 * computer pitcher aims at.
	 */
	public static final int AI1 = 15;
	public static final int AI1_MAXNUM = 120;
	public static final int AI2 = 30;
	public static final int AI2_MAXNUM = 80;
	public static final int AI3 = 45;
	public static final int AI3_MAXNUM = 40;
		
	// Slow speed levels
	public static final int STSL_BALL = 1;
	/**
	 * Numbers within a speed block follow this listed order, not a bit pattern of the ball types,
	 * so they cannot be computed from flags.
	 */
	public static final int STSCSL_BALL = 2;
	public static final int STSCMCSL_BALL = 3;
	public static final int STMCSL_BALL = 4;
	public static final int STSCMCLCSL_BALL = 5;
	public static final int STSCLCSL_BALL = 6;
	public static final int STMCLCSL_BALL = 7;
	public static final int STLCSL_BALL = 8;
	public static final int SCSL_BALL = 9;
	public static final int SCMCSL_BALL = 10;
	public static final int MCSL_BALL = 11;
	public static final int SCMCLCSL_BALL = 12;
	public static final int SCLCSL_BALL = 13;
	public static final int MCLCSL_BALL = 14;
	public static final int LCSL_BALL = 15;
	
	// Middle speed levels
	public static final int STMI_BALL = 61;
	public static final int STSCMI_BALL = 62;
	public static final int STSCMCMI_BALL = 63;
	public static final int STMCMI_BALL = 64;
	public static final int STSCMCLCMI_BALL = 65;
	public static final int STSCLCMI_BALL = 66;
	public static final int STMCLCMI_BALL = 67;
	public static final int STLCMI_BALL = 68;
	public static final int SCMI_BALL = 69;
	public static final int SCMCMI_BALL = 70;
	public static final int MCMI_BALL = 71;
	public static final int SCMCLCMI_BALL = 72;
	public static final int SCLCMI_BALL = 73;
	public static final int MCLCMI_BALL = 74;
	public static final int LCMI_BALL = 75;
	
	// Fast speed levels
	public static final int STFA_BALL = 121;
	public static final int STSCFA_BALL = 122;
	public static final int STSCMCFA_BALL = 123;
	public static final int STMCFA_BALL = 124;
	public static final int STSCMCLCFA_BALL = 125;
	public static final int STSCLCFA_BALL = 126;
	public static final int STMCLCFA_BALL = 127;
	public static final int STLCFA_BALL = 128;
	public static final int SCFA_BALL = 129;
	public static final int SCMCFA_BALL = 130;
	public static final int MCFA_BALL = 131;
	public static final int SCMCLCFA_BALL = 132;
	public static final int SCLCFA_BALL = 133;
	public static final int MCLCFA_BALL = 134;
	public static final int LCFA_BALL = 135;

	public static final int DEMO_MAXLEVEL = 6;
	
	// Float Buffer
	public FloatBuffer getFloatBuffer(float arr[]){
	
		// GL10 pointer calls need a direct buffer in native order, here 4 bytes per float.
		// Position is rewound to 0 after the put so reads start at the first element. Casting to
		// Buffer keeps the call bound to Buffer.position(int), which exists on every Java runtime.
		ByteBuffer vbb = ByteBuffer.allocateDirect(arr.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		FloatBuffer tmpBuff = vbb.asFloatBuffer();
		tmpBuff.put(arr);
		((Buffer) tmpBuff).position(0);
		
		return tmpBuff;
	}
	
	public ShortBuffer getShortBuffer(short arr[]){
		
		 // Same layout as getFloatBuffer, with 2 bytes per short.
		 ByteBuffer ibb = ByteBuffer.allocateDirect(arr.length * 2);  
         ibb.order(ByteOrder.nativeOrder());
         ShortBuffer tmpBuff = ibb.asShortBuffer();
         tmpBuff.put(arr);
         ((Buffer) tmpBuff).position(0);
         
         return tmpBuff;
	}
	
	public ByteBuffer getByteBuffer(byte arr[]){
		
		 ByteBuffer ibb = ByteBuffer.allocateDirect(arr.length);  
        ibb.put(arr);
        ((Buffer) ibb).position(0);
        
        return ibb;
	}
	
	// Normal Vector
	public float[] normalizeF(float vector[]){
	
		// The first three components are normalized in place in the caller's array as well. A
		// zero-length vector gives NaN in every component.
		float d = (float)Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]);
		vector[0] /= d;
		vector[1] /= d;
		vector[2] /= d;
	
		// The array must have at least 4 elements. The fourth is copied unchanged.
		return new float[]{vector[0], vector[1], vector[2], vector[3]};
	}
	
	public float[] crossF(float va[], float vb[]){
		
		// Cross product of the xyz parts, e.g. (1,0,0) x (0,1,0) = (0,0,1). The fourth component
		// is copied from va.
		float cx = (va[1] * vb[2] - va[2] * vb[1]);
		float cy = (va[2] * vb[0] - va[0] * vb[2]);
		float cz = (va[0] * vb[1] - va[1] * vb[0]);
		
		return new float[]{cx, cy, cz, va[3]};
	}
	
	/**
	 * Must run on the GL thread with a current context. Returns one texture id per resource, in
	 * rid_list order; an empty list gives an empty result. Each bitmap is recycled once texImage2D
	 * has uploaded it, and the last texture stays bound.
	 */
	public ArrayList<Integer> loadGLTexture(GL10 gl, Context context, ArrayList<Integer> rid_list) {
		
		//Get the texture from the Android resource directory
		
		ArrayList<Integer> t_id_list = new ArrayList<Integer>();
		
		for(int i = 0; i < rid_list.size(); i++){
			
			int[] textures = new int[1];
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), rid_list.get(i));
			//Generate one texture pointer...
			gl.glGenTextures(1, textures , 0);
			//...and bind it to our array
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
			     
			//Create Linear Filtered Texture
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	        //...and clamp the texture to its edges
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        
			//Use Android GLUtils to specify a two-dimensional texture image from our bitmap
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			//Clean up
			bitmap.recycle();
			
			t_id_list.add(textures[0]);
		}
		
		return t_id_list;
	}
	
	/**
	 * Single-resource form of loadGLTexture, with the same thread rule and filtering.
	 */
	public int loadGLTextureByInt(GL10 gl, Context context, int rid) {
		
		//Get the texture from the Android resource directory
		
		int[] textures = new int[1];
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), rid);
	
		//Generate one texture pointer...
		gl.glGenTextures(1, textures , 0);
		//...and bind it to our array
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		     
		//Create Linear Filtered Texture
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        //...and clamp the texture to its edges
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
    
		//Use Android GLUtils to specify a two-dimensional texture image from our bitmap
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		//Clean up
		bitmap.recycle();
		
		
		return textures[0];
	}

	/**
	 * Reads a w by h block starting at (x, y) in GL window coordinates and returns it as an
	 * ARGB_8888 Bitmap.
	 */
	public Bitmap SavePixels(int x, int y, int w, int h, GL10 gl)
	{       
	     int b[]=new int[w*h];
	     int bt[]=new int[w*h];
	     IntBuffer ib=IntBuffer.wrap(b);
	     ((Buffer) ib).position(0);   
	     gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

	     //could work with ARGB but still need switching
	     for(int i=0; i<h; i++)
	     {//remember, that OpenGL bitmap is incompatible with Android bitmap
	      //and so, some correction need.        
	          for(int j=0; j<w; j++)
	          { 
	               // GL writes the bytes R,G,B,A. On a little-endian device that reads as an int
	               // 0xAABBGGRR, so swapping the low and third bytes gives ARGB: 0xFF332211
	               // becomes 0xFF112233.
	               int pix=b[i*w+j];
	               int pb=(pix>>16)&0xff;
	               int pr=(pix<<16)&0x00ff0000;
	               int pix1=(pix&0xff00ff00) | pr | pb;
	               // GL rows start at the bottom and Bitmap rows at the top, so the rows are
	               // flipped. With h = 4, GL row 0 becomes bitmap row 3.
	               bt[(h-i-1)*w+j]=pix1;
	          }   
	     }      

	     return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
	}
	
	  //The class Material encapsulates the colours and other attributes of our object's surfaces.
    public static class Material
    {
            //All the material settings stored are:
            public float ambient[];
            public float diffuse[];
            public float specular[];
            public float transparent; //transparency of object, 1.0 := opaque, 0.0 := transparent
            public int shininess; //an integer value

            /**
             * Keeps the caller's arrays themselves, so later changes to them show up in this
             * Material.
             */
            public Material(float ambient[], float diffuse[], float specular[], int shininess, float transparent) {
                    this.ambient = ambient;
                    this.diffuse = diffuse;
                    this.specular = specular;
                    this.transparent = transparent;
                    this.shininess = shininess;
            }
    }
}
