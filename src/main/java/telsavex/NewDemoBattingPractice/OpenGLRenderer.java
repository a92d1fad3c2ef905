/*
 * Renders a batting-practice scene through the OpenGL ES 1.x fixed pipeline, animates a
 * three-phase bat swing and moves a ball along precomputed paths, testing the steps for contact
 * with the bat. Ball motion is kept as offsets (ballinc_x/y/z) from a fixed start point. The pitch
 * builder and the two post-hit builders fill curve_lst, which BallCurvedFlyBackAndForth walks one
 * index per call, while BallDropping advances by the per-step deltas that BatHitFailureCalculate
 * prepares. Contact is judged in 2D: TransformPoly_Line projects the rotated bat outline into
 * transform_poly and point_z, and TestBallBlocking checks eight ball outline points against a box
 * built from it, grading the result into the shared hit_values. ObjectLoadCreate has to run before
 * the first onSurfaceChanged, because that callback sets up the mesh textures, and the surface
 * callbacks create the planes that onDrawFrame and CleanMemory use.
 */
package telsavex.NewDemoBattingPractice;

import android.content.Context;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.widget.Toast;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Helpers called here without a declaration in this class, such as getFloatBuffer, SavePixels and
 * constants like TOP_SPEED, CIRCLEPT_NUM and Eye_YPos, are inherited from StaticAPIs.
 */
public class OpenGLRenderer extends StaticAPIs implements GLSurfaceView.Renderer {
    /**
     * Set once by the first onSurfaceChanged. They bound the pixel read-back in onDrawFrame, and
     * height is also passed to the back plane when it is drawn.
     */
    private int height, width;
    /**
     * Back_plane and soil_plane are created in onSurfaceCreated and shadow_plane in
     * onSurfaceChanged. All three are released by CleanMemory, so that call must come after both
     * callbacks.
     */
    private FlatPlane shadow_plane, Back_plane, soil_plane;

    private Context context;
    /**
     * rotate_deg is the ball's spin about the x axis, changed each frame while a curve ball or
     * rolling flag is set. sound_id is the SoundPool sample played on contact.
     */
    private int rotate_deg = 0, sound_id;
    /**
     * Bat pose. The rotations are degrees passed straight to the bat mesh. The shifts are added to
     * batstart_x, a fixed height and batstart_z when the mesh is drawn and when the collision
     * outline is rebuilt.
     */
    private float bat_rotatex, bat_rotatey, bat_rotatez, bat_shiftx, bat_shifty,
            bat_shiftz;
    /**
     * bat_shiftz at the moment swing phase 0 ends. Phase 1 runs until the bat has moved 0.12
     * beyond it.
     */
    private float last_shiftz;

    /**
     * Current swing phase, 0 to 2. Finishing phase 2 returns it to 0.
     */
    private int swing_steps = 0;

    /**
     * Speed index that selects a row in each per-frame increment table of the swing. Only values 0
     * to 4 have table entries. SwingSpeedUp caps it at TOP_SPEED, and it also becomes
     * hit_values.hit_speed on contact.
     */
    private int bat_speed;

    /**
     * Loaded in ObjectLoadCreate. Except for ball2_mesh, each gets its texture in
     * onSurfaceChanged.
     */
    private OBJToolkit.Mesh bat_mesh, ball1_mesh, ball2_mesh, speaker_mesh, cross_mesh, pbox_mh,
            ptube_mh, bracket_mh;
    /**
     * sign_material colours the large marker ball and is recoloured by FireBallSign,
     * TestBallBlocking and SwingInit. The other three are fixed grey, white and brown-red
     * materials.
     */
    private Material sign_material, material, line_mat, base_mat;
    /**
     * Per-step ball velocity used by BallDropping. BatHitFailureCalculate sets all three, and
     * PitchMachineBeforeFireBall also reuses deltaz and deltay as scratch for the pitch path.
     */
    private float deltax, deltay, deltaz;
    /**
     * Index in curve_lst at which BallCurvedFlyBackAndForth switches rolling spin on. A value of
     * -1, set by SwingInit, matches no step.
     */
    private int rolling_start = -1;
    /**
     * Pitch target passed to PitchMachineBeforeFireBall, kept so that a graded hit can report it
     * through writeAIListData.
     */
    private float final_x, final_y;
    /**
     * Text drawn on the back plane. It may be null.
     */
    private String attached_str = null;
    private boolean bCurveBall = false, bSwingfinish = true, bRolling = false;

    /**
     * The ball's start is (0, 6.6, 13.8) and every ball position is this point plus ballinc.
     * eye_pos is the camera's z. ballsize acts as the ball's diameter in the blocking test.
     * bat1st_deg is where swing phase 0 stops turning.
     */
    private final float ball_x = 0, ball_z = 13.8f, ball_y = 6.6f,
            eye_pos = -25.6f, ballsize = 0.21f, bat1st_deg = 183f;
    /**
     * Offsets from the ball start. The ball is drawn, and collision-tested, at start plus these
     * values.
     */
    private float ballinc_x = 0, ballinc_y = 0, ballinc_z = 0;


    /**
     * Each list gets one texture id in ObjectLoadCreate and is handed to MeshInitSetting. ptube_mh
     * and bracket_mh share popup_res_lst.
     */
    private ArrayList<Integer> ball_res_lst = new ArrayList<Integer>();
    private ArrayList<Integer> bat_res_lst = new ArrayList<Integer>();
    private ArrayList<Integer> popup_res_lst = new ArrayList<Integer>();
    private ArrayList<Integer> boy_res_lst = new ArrayList<Integer>();

    private SoundPool sounds;


    /**
     * A point of curve_lst. x and y are absolute positions, but z is a per-step increment that
     * BallCurvedFlyBackAndForth adds to ballinc_z.
     */
    public static class Vector3Pt {
        private float x, y, z;

        public Vector3Pt(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * Result record filled by analysisHit and TestBallBlocking. fly_side 0 to 8 picks the
     * departure direction in the trajectory builders. hit_grade is the graded hit strength, and
     * ret_value is the step result returned from BallCurvedFlyBackAndForth.
     */
    public static class BallbeenHitValue {
        public int fly_side, hit_strength, hit_grade, ret_value, hit_speed;
        public int hit_bat_position, hit_type;

        /**
         * Sets only the three contact fields. hit_speed, hit_grade, hit_bat_position and ret_value
         * are written elsewhere.
         */
        public void SetValues(int fly_side, int hit_type, int hit_strength) {
            this.fly_side = fly_side;
            this.hit_type = hit_type;
            this.hit_strength = hit_strength;
        }
    }

    /**
     * Ground decorations as xyz triples. y stays between 0.040 and 0.050, so the base triangles
     * sit 0.005 above the white lines, which sit 0.005 above the brown circle and the boundary
     * bands.
     */
    private float[] whitelines1 = new float[6], whitelines2 = new float[6],
            base1 = new float[9], base2 = new float[9];
    private float[] whitelines3 = new float[6], whitelines4 = new float[6],
            base3 = new float[9];
    /**
     * circle has room for 72 (x, z) pairs, and DrawBaseCircle reads pairs 71 down to 0.
     */
    private float[] whitelines5 = new float[6], whitelines6 = new float[6], circle = new float[144];

    {
        whitelines1[0] = -4;
        whitelines1[1] = 0.045f;
        whitelines1[2] = -19;
        whitelines1[3] = -4;
        whitelines1[4] = 0.045f;
        whitelines1[5] = -22;
        whitelines2[0] = -1.75f;
        whitelines2[1] = 0.045f;
        whitelines2[2] = -19;
        whitelines2[3] = -4.05f;
        whitelines2[4] = 0.045f;
        whitelines2[5] = -19;

        whitelines3[0] = -1.8f;
        whitelines3[1] = 0.045f;
        whitelines3[2] = -19;
        whitelines3[3] = -1.8f;
        whitelines3[4] = 0.045f;
        whitelines3[5] = -22;
        whitelines4[0] = 4;
        whitelines4[1] = 0.045f;
        whitelines4[2] = -19;
        whitelines4[3] = 4;
        whitelines4[4] = 0.045f;
        whitelines4[5] = -22;

        whitelines5[0] = 4.05f;
        whitelines5[1] = 0.045f;
        whitelines5[2] = -19;
        whitelines5[3] = 1.75f;
        whitelines5[4] = 0.045f;
        whitelines5[5] = -19;
        whitelines6[0] = 1.8f;
        whitelines6[1] = 0.045f;
        whitelines6[2] = -19;
        whitelines6[3] = 1.8f;
        whitelines6[4] = 0.045f;
        whitelines6[5] = -22;

        // base1 and base2 split the square x -1..1, z -20..-21 into two triangles, and base3 adds
        // a point at (0, -22), giving a five-sided plate.
        base1[0] = -1;
        base1[1] = 0.050f;
        base1[2] = -20;
        base1[3] = 1;
        base1[4] = 0.050f;
        base1[5] = -20;
        base1[6] = 1;
        base1[7] = 0.050f;
        base1[8] = -21;

        base2[0] = 1;
        base2[1] = 0.050f;
        base2[2] = -21;
        base2[3] = -1;
        base2[4] = 0.050f;
        base2[5] = -21;
        base2[6] = -1;
        base2[7] = 0.050f;
        base2[8] = -20;

        base3[0] = -1;
        base3[1] = 0.050f;
        base3[2] = -21;
        base3[3] = 1;
        base3[4] = 0.050f;
        base3[5] = -21;
        base3[6] = 0;
        base3[7] = 0.050f;
        base3[8] = -22;
        // Points on a circle of radius 5 centred at x 0, z -21. For example, i = 0 gives (5, -21),
        // and a quarter of the way round gives (0, -16).
        for (int i = 0; i < CIRCLEPT_NUM; i++) {
            float radian = i * 6.283185f / CIRCLEPT_NUM;
            circle[i * 2] = 5 * (float) Math.cos(radian);
            circle[i * 2 + 1] = 5 * (float) Math.sin(radian) - 21;
        }
    }

    /**
     * BatInitialPosition runs here so that transform_poly exists before any collision test.
     */
    public OpenGLRenderer(Context context) {
        this.context = context;
        BatInitialPosition();

    }

    /**
     * Only moves while rotatez is at or below -70. Because the check comes before the step, the
     * bat can end one step past -70. Example: degree_diff 10 raises shifty by 0.005 and rotatez by
     * 1.1.
     */
    public void BatGoUp(int degree_diff) {
        if (bat_rotatez <= -70) {
            bat_shifty += 0.003f + degree_diff * 0.0002f;
            bat_rotatez += 0.6f + degree_diff * 0.05f;
        }
    }

    /**
     * Mirror of BatGoUp with a floor of -110. The check again precedes the step, so one step can
     * pass the limit.
     */
    public void BatGoDown(int degree_diff) {
        if (bat_rotatez >= -110) {
            bat_shifty -= 0.003f + degree_diff * 0.0002f;
            bat_rotatez -= 0.6f + degree_diff * 0.05f;
        }
    }

    /**
     * Moves the bat toward +x while shiftx is at most 1.15. Example: degree_diff 2 adds 0.02.
     */
    public void BatGoLeft(int degree_diff) {
        if (bat_shiftx <= 1.15f)
            bat_shiftx += 0.01f + degree_diff * 0.005f;
    }

    /**
     * Moves the bat toward -x while shiftx is at least 0.5, with the same step size as BatGoLeft.
     */
    public void BatGoRight(int degree_diff) {
        if (bat_shiftx >= 0.5f)
            bat_shiftx -= 0.01f + degree_diff * 0.005f;
    }

    /**
     * Raises the speed index by one and returns true once it has been clamped to TOP_SPEED. The
     * caller can use the result to stop accelerating.
     */
    public boolean SwingSpeedUp() {
        bat_speed++;
        if (bat_speed >= TOP_SPEED) {
            bat_speed = TOP_SPEED;
            return true;
        }
        return false;
    }

    /**
     * Rest pose, with the bat at rotatez 160. It also puts the ball back at its start and rebuilds
     * the unrotated collision outline.
     */
    public void BatInitialPosition() {
        bat_rotatez = 160;
        bat_rotatex = bat_rotatey = 0.0f;
        bat_shifty = 2.8f;
        bat_shiftx = bat_shiftz = 0.0f;
        ballinc_y = ballinc_z = ballinc_x = 0;
        setPolygon();
    }

    /**
     * Stored as given. The swing tables only have rows for 0 to 4.
     */
    public void setSwingSpeed(int speed) {
        bat_speed = speed;
    }

    /**
     * Ready-to-swing pose at rotatez -60 with no y turn. Clearing hit_grade turns off the
     * out-of-bounds check in BallCurvedFlyBackAndForth until a new graded hit.
     */
    public void SwingInitialStatus() {
        hit_values.hit_grade = 0;
        bat_rotatex = bat_rotatey = 0;
        bat_rotatez = -60;
        bat_shiftx = 0.00f;
        bat_shifty = 2.8f;
        bat_shiftz = 0.0f;
        setPolygon();
    }

    /**
     * Makes onSurfaceChanged act only on its first call.
     */
    private boolean bFirstChanged = false;

    /**
     * Rebuilds the bat's local outline: corners 0 and 1 at height BAT_LEN, corners 2 and 3 at 0.
     * transform_poly becomes that outline moved by batstart_x and bat_shifty with no rotation.
     * TransformPoly_Line later rotates the same bat_poly_pts.
     */
    public void setPolygon() {
        bat_poly_pts[0] = new Point(BAT_TLX, BAT_LEN);
        bat_poly_pts[1] = new Point(BAT_TRX, BAT_LEN);
        bat_poly_pts[2] = new Point(BAT_BLX, 0.0f);
        bat_poly_pts[3] = new Point(BAT_BRX, 0.0f);
        transform_poly = Polygon
                .Builder()
                .addVertex(
                        new Point(bat_poly_pts[0].x + batstart_x, bat_poly_pts[0].y + bat_shifty))
                .addVertex(
                        new Point(bat_poly_pts[1].x + batstart_x, bat_poly_pts[1].y + bat_shifty))
                .addVertex(
                        new Point(bat_poly_pts[2].x + batstart_x, bat_poly_pts[2].y + bat_shifty))
                .addVertex(
                        new Point(bat_poly_pts[3].x + batstart_x, bat_poly_pts[3].y + bat_shifty))
                .build();
    }

    /**
     * Must run before the first onSurfaceChanged, which initialises these meshes.
     */
    public void ObjectLoadCreate() {

        OBJToolkit obj_toolkit = new OBJToolkit();
        // If a load throws IOException, the catch discards it and the meshes after the failing one
        // stay null. The materials below are still created.
        try {
            ball_res_lst.add(R.drawable.baseball_texture);
            bat_res_lst.add(R.drawable.bat_texture1);
            popup_res_lst.add(R.drawable.popup_bg);
            boy_res_lst.add(R.drawable.boytexture1);
            bat_mesh = obj_toolkit.loadOBJ(context, null, R.raw.bat_obj,
                    R.raw.bat_mtl);
            ball1_mesh = obj_toolkit.loadOBJ(context, null, R.raw.sphere_obj, -1);
            // The same sphere file is loaded twice so that the moving ball and the marker ball are
            // separate mesh objects with their own draw state.
            ball2_mesh = obj_toolkit.loadOBJ(context, null, R.raw.sphere_obj, -1);
            speaker_mesh = obj_toolkit.loadOBJ(context, null, R.raw.speaker_obj, R.raw.speaker_mtl);
            cross_mesh = obj_toolkit.loadOBJ(context, null, R.raw.cross_obj, R.raw.speaker_mtl);
            pbox_mh = obj_toolkit.loadOBJ(context, null, R.raw.pitch_box_obj, R.raw.bat_mtl);
            bracket_mh = obj_toolkit.loadOBJ(context, null, R.raw.bracket_obj, R.raw.bat_mtl);
            ptube_mh = obj_toolkit.loadOBJ(context, null, R.raw.pitch_tube_obj, R.raw.bat_mtl);

        } catch (IOException e) {
        }
        // Material takes ambient, diffuse and specular colours, then a shininess of 100 and a
        // final argument of 1. Each of these four uses one colour for all three terms.
        sign_material = new Material(new float[]{0.4f, 0.8f, 0, 1.f}, new float[]{0.4f, 0.8f, 0, 1.f}, new float[]{0.4f, 0.8f, 0, 1.f}, 100, 1);

        material = new Material(new float[]{0.65f, 0.65f, 0.65f, 1.f}, new float[]{0.65f, 0.65f, 0.65f, 1.f}, new float[]{0.65f, 0.65f, 0.65f, 1.f}, 100, 1);

        line_mat = new Material(new float[]{1f, 1f, 1f, 1.f}, new float[]{
                1f, 1f, 1f, 1.f}, new float[]{1f, 1f, 1f, 1.f}, 100, 1);
        base_mat = new Material(new float[]{0.64f, 0.26f, 0.15f, 1.f}, new float[]{
                0.64f, 0.26f, 0.15f, 1.f}, new float[]{0.64f, 0.26f, 0.15f, 1.f}, 100, 1);
    }

    /**
     * Advances the swing one frame and returns true when it is done. Phase 0 turns the bat about y
     * up to bat1st_deg. Phase 1 pushes it 0.12 forward in z. Phase 2 turns it past 228°. A
     * frame of 0 restarts at phase 0.
     */
    public boolean BatSwingTransformation(int frame) {
        // Cleared on each call, so the result is true only on the frame that finishes phase 2.
        bSwingfinish = false;
        // Passing 0 restarts the swing even when a previous swing stopped mid-phase.
        if (frame == 0) {
            swing_steps = 0;
        }
        switch (swing_steps) {
            case 0: // rotate
                // Each speed row turns y and z in a fixed ratio of about 5.6 to 1. Starting from y
                // 0, speed 0 (5.625 per frame) needs 33 frames to reach 183°, while speed 4
                // (11.25) needs 17.
                switch (bat_speed) {
                    case 0:
                        bat_rotatey += 5.625f;
                        bat_rotatez -= 1f;
                        bat_shifty -= 0.0265f;
                        bat_shiftx += 0.0312f;

                        break;
                    case 1:
                        bat_rotatey += 6.25f;
                        bat_rotatez -= 1.112f;
                        bat_shifty -= 0.03f;
                        bat_shiftx += 0.034f;

                        break;
                    case 2:
                        bat_rotatey += 7.812f;
                        bat_rotatez -= 1.387f;
                        bat_shifty -= 0.037f;
                        bat_shiftx += 0.043f;

                        break;
                    case 3:
                        bat_rotatey += 9.375f;
                        bat_rotatez -= 1.668f;
                        bat_shifty -= 0.045f;
                        bat_shiftx += 0.051f;

                        break;
                    case 4:
                        bat_rotatey += 11.25f;
                        bat_rotatez -= 2f;
                        bat_shifty -= 0.053f;
                        bat_shiftx += 0.062f;

                        break;
                }
                // Slight forward drift during the turn, which also feeds the bat plane depth used
                // in TestBallBlocking.
                bat_shiftz += 0.003f;
                // Clamps at bat1st_deg and records the depth that phase 1 measures its 0.12 push
                // from.
                if (bat_rotatey >= bat1st_deg) {
                    bat_rotatey = bat1st_deg;
                    last_shiftz = bat_shiftz;
                    swing_steps++;
                }
                // The collision outline is only rebuilt from 150° on. Before that, transform_poly
                // keeps the flat outline set by setPolygon.
                if (bat_rotatey >= 150) {
                    TransformPoly_Line();
                }
                break;
            case 1: // forward
                // Forward push. At speed 0 (0.009 per frame) it takes 14 frames to cover 0.12, and
                // at speed 4 (0.018) it takes 7.
                switch (bat_speed) {
                    case 0:
                        bat_shiftz += 0.009f;
                        break;
                    case 1:
                        bat_shiftz += 0.01f;
                        break;
                    case 2:
                        bat_shiftz += 0.013f;
                        break;
                    case 3:
                        bat_shiftz += 0.015f;
                        break;
                    case 4:
                        bat_shiftz += 0.018f;
                        break;
                }
                // A small extra turn keeps the bat rotating through the push.
                bat_rotatey += 0.062f;
                if (bat_shiftz - last_shiftz >= 0.12)
                    swing_steps++;
                TransformPoly_Line();
                break;
            case 2: // rotate
                // Follow-through. At speed 0, starting near 183.9°, 1.406 per frame needs about 32
                // frames to pass 228°.
                switch (bat_speed) {
                    case 0:
                        bat_rotatey += 1.406f;
                        break;
                    case 1:
                        bat_rotatey += 1.562f;
                        break;
                    case 2:
                        bat_rotatey += 1.953f;
                        break;
                    case 3:
                        bat_rotatey += 2.343f;
                        break;
                    case 4:
                        bat_rotatey += 2.812f;
                        break;
                }
                bat_shiftz += 0.003f;
                // Resetting swing_steps means the next call starts phase 0 even without a frame of
                // 0.
                if (bat_rotatey > 228) {
                    swing_steps = 0;
                    bSwingfinish = true;
                }
                TransformPoly_Line();
                break;

        }
        return bSwingfinish;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // The camera sits at (0, Eye_YPos, -25.6), looks at the origin and has +y as up.
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, Eye_YPos,
                eye_pos, 0, 0, 0, 0, 1, 0);
        gl.glEnable(GL10.GL_CULL_FACE); // 有效裁切面(退面)
        gl.glCullFace(GL10.GL_BACK);
        // Normal arrays are switched off later in this method, before the pitch box, and switched
        // back on here at the start of the next frame.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glFrontFace(GL10.GL_CCW);

        // Curve balls spin 15° per frame in the negative direction and rolling balls spin 45° per
        // frame in the positive direction. With both set, a frame nets +30 unless a wrap check
        // resets to 0.
        if (bCurveBall) {
            if (rotate_deg <= -360) {
                rotate_deg = 0;
            } else {
                rotate_deg -= 15;
            }
        }
        if (bRolling) {
            if (rotate_deg >= 360) {
                rotate_deg = 0;
            } else {
                rotate_deg += 45;
            }
        }
        // While muted, a speaker icon and a cross over it are drawn near the top left of the view.
        if (((MainActivity) MainActivity.activity).isMute) { // display speaker and slash
            // mark
            speaker_mesh.draw(gl, new float[]{-5f, 8.6f, 13.8f}, new float[]{2f, 2f, 1}, new float[]{0f, 180, 0}, material);
            cross_mesh.draw(gl, new float[]{-5f, 9.2f, 12.8f}, new float[]{1.2f, 1.2f, 1}, new float[]{0f, 0f, 0f}, material);
        }
        // While a capture is pending, the bat is left out so that the read-back at the end of this
        // frame shows the scene without it.
        if (!bCaptureBase) {// not capture instruction & capture done
            bat_mesh.draw(gl, new float[]{batstart_x + bat_shiftx, bat_shifty, batstart_z + bat_shiftz}, new float[]{0.95f, 1, 1}, new float[]{bat_rotatex, bat_rotatey, bat_rotatez}, null);
        }
        // The brown circle is drawn first, then the boundary bands, then (after the planes) the
        // white lines and plate.
        DrawBaseCircle(gl);
        DrawBoundaryLines(gl);
        // The remaining meshes and planes are drawn without per-vertex normals.
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        pbox_mh.draw(gl, new float[]{0.f, -2.1f, 16.8f}, new float[]{3.6f, 2.4f, 2.4f}, new float[]{0, 0, 0}, line_mat);
        ptube_mh.draw(gl, new float[]{0.04f, -5, 15.400001f}, new float[]{3, 3, 1.5f}, new float[]{0, 180, 0}, line_mat);
        bracket_mh.draw(gl, new float[]{0.f, 0.0f, 16.8f}, new float[]{1.5f, 1.8f, 1.5f}, new float[]{0, 0, 0}, line_mat);
        // The moving ball is drawn at start plus offsets and spun about x by rotate_deg.
        ball1_mesh.draw(gl, new float[]{ball_x + ballinc_x,
                        ball_y + ballinc_y, ball_z + ballinc_z},
                new float[]{1.1f, 1.1f, 1.1f}, new float[]{
                rotate_deg,
                0, 0},
                line_mat);

        // The marker ball, six times larger, sits 3.75 above the pitch start. Its colour comes
        // from sign_material.
        ball2_mesh.draw(gl, new float[]{ball_x,
                        ball_y + 3.75f, ball_z},
                new float[]{6, 6, 6}, new float[]{
                0,
                0, 0},
                sign_material);
// draw plane

        Back_plane.drawFlatPlane(gl, new float[]{-50, 0, 50}, new float[]{10, 8, 10}, material, attached_str, height);
        soil_plane.drawFlatPlane(gl, new float[]{-50, 0, -50}, new float[]{10, 1, 10}, material, null, -1);

        DrawBaseGroundLines(gl);
        // The pixels are read after everything else is drawn, and the flag is cleared so only one
        // frame is captured.
        if (bCaptureBase) {
            bCaptureBase = false;
            ((MainActivity) MainActivity.activity).startbp = SavePixels(0, 0, width, height, gl);
        }
    }

    /**
     * Draws the six white line segments and the three plate triangles, each with its own draw
     * call, using the white material.
     */
    private void DrawBaseGroundLines(GL10 gl) {
        gl.glPushMatrix();
        gl.glLineWidth(10);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(line_mat.ambient));// setColor
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(line_mat.diffuse));// setColor
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(line_mat.specular));// setColor
        gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, line_mat.shininess);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines1));
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines2));
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines3));
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines4));
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines5));
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(whitelines6));
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(base1));

        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(base2));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(base3));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glPopMatrix();
    }

    /**
     * Draws two tapered bands from the far field to the plate area. A white 0.2-wide stripe is
     * drawn first at y 0.050, then a brown 1.0-wide band under it at y 0.040.
     */
    private void DrawBoundaryLines(GL10 gl) {
        gl.glPushMatrix();
        gl.glLineWidth(10);
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(line_mat.ambient));// setColor
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(line_mat.diffuse));// setColor
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(line_mat.specular));// setColor
        gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, line_mat.shininess);

        float[] first_line = new float[9];
        float[] second_line = new float[9];
        float[] third_line = new float[9];
        float[] fourth_line = new float[9];
        // The first band's two triangles together form a quad from x -71.1..-70.9 at z 49 to x
        // -3.1..-2.9 at z -19, where base3 gives x 0 and z -22 + 3. This is the line |x| = z + 22
        // that BallCurvedFlyBackAndForth tests against.
        first_line[0] = -71.1f;
        first_line[1] = base3[7];
        first_line[2] = 49f;
        first_line[3] = -70.9f;
        first_line[4] = base3[7];
        first_line[5] = 49f;
        first_line[6] = base3[6] - 2.9f;
        first_line[7] = base3[7];
        first_line[8] = base3[8] + 3;// front square 71.1
        second_line[0] = -71.1f;
        second_line[1] = base3[7];
        second_line[2] = 49f;
        second_line[3] = base3[6] - 2.9f;
        second_line[4] = base3[7];
        second_line[5] = base3[8] + 3;
        second_line[6] = base3[6] - 3.1f;
        second_line[7] = base3[7];
        second_line[8] = base3[8] + 3;
        // third_line and fourth_line mirror the first band on the +x side, from 70.9..71.1 down to
        // 2.9..3.1.
        third_line[0] = 70.9f;
        third_line[1] = base3[7];
        third_line[2] = 49f;
        third_line[3] = 71.1f;
        third_line[4] = base3[7];
        third_line[5] = 49f;
        third_line[6] = base3[6] + 3.1f;
        third_line[7] = base3[7];
        third_line[8] = base3[8] + 3;
        fourth_line[0] = 70.9f;
        fourth_line[1] = base3[7];
        fourth_line[2] = 49f;
        fourth_line[3] = base3[6] + 3.1f;
        fourth_line[4] = base3[7];
        fourth_line[5] = base3[8] + 3;
        fourth_line[6] = base3[6] + 2.9f;
        fourth_line[7] = base3[7];
        fourth_line[8] = base3[8] + 3;

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(first_line));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(second_line));

        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(third_line));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(fourth_line));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);

        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(base_mat.ambient));// setColor
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(base_mat.diffuse));// setColor
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(base_mat.specular));
        gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, base_mat.shininess);
        // Only x and y are rewritten for the brown pass. The z values at indices 2, 5 and 8 are
        // kept from the white pass, so both passes share the same ends.
        first_line[0] = -71.5f;
        first_line[1] = 0.040f;
        first_line[3] = -70.5f;
        first_line[4] = 0.040f;
        first_line[6] = base3[6] - 2.5f;
        first_line[7] = 0.040f;
        second_line[0] = -71.5f;
        second_line[1] = 0.040f;
        second_line[3] = base3[6] - 2.5f;
        second_line[4] = 0.040f;
        second_line[6] = base3[6] - 3.5f;
        second_line[7] = 0.040f;
        third_line[0] = 70.5f;
        third_line[1] = 0.040f;
        third_line[3] = 71.5f;
        third_line[4] = 0.040f;
        third_line[6] = base3[6] + 3.5f;
        third_line[7] = 0.040f;
        fourth_line[0] = 70.5f;
        fourth_line[1] = 0.040f;
        fourth_line[3] = base3[6] + 3.5f;
        fourth_line[4] = 0.040f;
        fourth_line[6] = base3[6] + 2.5f;
        fourth_line[7] = 0.040f;

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(first_line));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(second_line));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(third_line));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(fourth_line));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glPopMatrix();
    }

    /**
     * Fills the circle with one triangle per adjacent pair of rim points plus a shared point at
     * (0, -24), which lies inside the circle, so the fan covers the disc.
     */
    private void DrawBaseCircle(GL10 gl) {
        gl.glPushMatrix();
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, getFloatBuffer(base_mat.ambient));// setColor
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, getFloatBuffer(base_mat.diffuse));// setColor
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, getFloatBuffer(base_mat.specular));
        gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, base_mat.shininess);

        float[] base_triangle = new float[9];
        // Walks the pairs (71, 70) down to (1, 0), drawing one triangle per call.
        for (int i = 71; i > 0; i--) {
            base_triangle[0] = circle[i * 2];
            base_triangle[1] = 0.040f;
            base_triangle[2] = circle[i * 2 + 1];

            base_triangle[3] = circle[(i - 1) * 2];
            base_triangle[4] = 0.040f;
            base_triangle[5] = circle[(i - 1) * 2 + 1];

            base_triangle[6] = 0;
            base_triangle[7] = 0.040f;
            base_triangle[8] = -24;

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(base_triangle));
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        }
        // Closing triangle between pair 0 and pair 71. Index 70 * 2 + 2 is 142, the x of pair 71.
        base_triangle[0] = circle[0];
        base_triangle[1] = 0.040f;
        base_triangle[2] = circle[1];
        base_triangle[3] = circle[70 * 2 + 2];
        base_triangle[4] = 0.040f;
        base_triangle[5] = circle[70 * 2 + 2 + 1];
        base_triangle[6] = 0;
        base_triangle[7] = 0.040f;
        base_triangle[8] = -24;
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, getFloatBuffer(base_triangle));
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glPopMatrix();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (bFirstChanged) {
            return;
        }
        bFirstChanged = true;
        this.width = width;
        this.height = height;
        ((MainActivity) MainActivity.activity).setScreenDimension(this.width, this.height);
        gl.glViewport(0, 0, this.width, this.height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // A height of exactly 500 falls to the 56° branch.
        if (this.height > 800)
            GLU.gluPerspective(gl, 58.0f,
                    (float) this.width / this.height, 0.1f, 100.0f);
        else if (this.height > 500 && this.height <= 800)
            GLU.gluPerspective(gl, 57.0f,
                    (float) this.width / this.height, 0.1f, 100.0f);
        else
            GLU.gluPerspective(gl, 56.0f,
                    (float) this.width / this.height, 0.1f, 100.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

        // The texture setup below needs ObjectLoadCreate to have loaded every mesh. A null mesh
        // would fail here.
        shadow_plane = new FlatPlane(gl, context, 2, 2, 5, 5, 1, 0, 0, -1);
        ball1_mesh.MeshInitSetting(gl, context, ball_res_lst, 0);
        speaker_mesh.MeshInitSetting(gl, context, null, R.drawable.yellowcolor);
        cross_mesh.MeshInitSetting(gl, context, null, R.drawable.crosscolor);
        bat_mesh.MeshInitSetting(gl, context, bat_res_lst, 0);
        pbox_mh.MeshInitSetting(gl, context, boy_res_lst, 0);
        ptube_mh.MeshInitSetting(gl, context, popup_res_lst, 0);
        bracket_mh.MeshInitSetting(gl, context, popup_res_lst, 0);
    }

    /**
     * The sample is played by TestBallBlocking when contact is found.
     */
    public void SetSound(SoundPool sounds, int snd_id) {
        this.sounds = sounds;
        sound_id = snd_id;
    }

    /**
     * The ball ends at y 6.6 - 7.1 = -0.5, below the soil plane at y 0, with x and z back at the
     * start.
     */
    public void DisappearBall() {
        ballinc_y = -7.1f;
        ballinc_z = ballinc_x = 0;
    }

    /**
     * A level up to 20 gives green, 21 to 40 yellow, and above 40 red. Diffuse and specular are
     * assigned the same array object as ambient.
     */
    public void FireBallSign(int fire_level) {
        if (fire_level <= 20)
            sign_material.ambient = new float[]{0.4f, 0.8f, 0, 1.0f};
        else if (fire_level <= 40)
            sign_material.ambient = new float[]{1.0f, 1.0f, 0, 1.0f};
        else
            sign_material.ambient = new float[]{1.f, 0, 0, 1.0f};
        sign_material.diffuse = sign_material.ambient;
        sign_material.specular = sign_material.ambient;
    }

    /**
     * One falling step for the ball after BatHitFailureCalculate has set the deltas. While above
     * height 0.5 it falls by deltay, but if that would take it below 0.5 it is placed at 0.49 (6.6
     * - 6.11). From there it falls 0.01 per call, so it passes 0.25 and starts rolling about 25
     * calls later, and the return value turns false near 0.18.
     */
    public boolean BallDropping() {
        if (ballinc_y + ball_y < 0.5f)
            ballinc_y = ballinc_y - 0.01f;
        else {
            ballinc_y -= deltay;
            if (ballinc_y + ball_y < 0.5f)
                ballinc_y = -6.1099997f;
        }
        if (ballinc_y + ball_y < 0.25f)
            bRolling = true;
        ballinc_x += deltax;
        ballinc_z += deltaz;
        // Floor at 0.155 (6.6 - 6.445) for a height that ends up below it.
        if (ballinc_y + ball_y < 0.155f)
            ballinc_y = -6.4449997f;

        return ballinc_y + ball_y > 0.18f;
    }

    /**
     * Sets the ball up for BallDropping. It first nudges the offsets by strength (0.3, 0.6, 0.9 or
     * 1.2), then derives per-step deltas. deltaz is 0.1 except for fly side 8. Strengths above 3
     * match no inner case and give no nudge.
     */
    public void BatHitFailureCalculate() {
        deltaz = 0.1f;
        switch (hit_values.fly_side) {
            case 0: // straight up
                switch (hit_values.hit_strength) {
                    case 0:
                        ballinc_y += 0.3f;
                        break;
                    case 1:
                        ballinc_y += 0.6f;
                        break;
                    case 2:
                        ballinc_y += 0.9f;
                        break;
                    case 3:
                        ballinc_y += 1.2f;
                        break;
                }

                // Ten steps of deltay would take the ball from its current height to 0.305.
                // Example: strength 2 gives height 7.5 and deltay (7.5 - 0.305) / 10 = 0.7195.
                deltay = (ballinc_y + ball_y - 0.105f - 0.2f) / 10;
                // Each step moves x by a tenth of the current x offset, which keeps the ball
                // drifting away from centre. From bat_rotatey 90 on, the direction is flipped.
                if (bat_rotatey < 90)
                    deltax = (ball_x + ballinc_x) / 10;
                else
                    deltax = -(ball_x + ballinc_x) / 10;
                break;
            case 1: // downward
                switch (hit_values.hit_strength) {
                    case 0:
                        ballinc_y -= 0.05f;
                        break;
                    case 1:
                        ballinc_y -= 0.1f;
                        break;
                    case 2:
                        ballinc_y -= 0.15f;
                        break;
                    case 3:
                        ballinc_y -= 0.2f;
                        break;
                }
                if (bat_rotatey < 90)
                    deltax = (ball_x + ballinc_x) / 10;
                else
                    deltax = -(ball_x + ballinc_x) / 10;
                break;
            case 2: // right - infield
                switch (hit_values.hit_strength) {
                    case 0:
                        ballinc_x += 0.3f;
                        break;
                    case 1:
                        ballinc_x += 0.6f;
                        break;
                    case 2:
                        ballinc_x += 0.9f;
                        break;
                    case 3:
                        ballinc_x += 1.2f;
                        break;
                }
                // deltax is a tenth of the x offset just applied, so the ball keeps drifting the
                // same way. An x offset of 0.9 gives 0.09 per step.
                deltax = (ball_x + ballinc_x) / 10;

                break;
            case 3: // left- outfield
                switch (hit_values.hit_strength) {
                    case 0:
                        ballinc_x -= 0.3f;
                        break;
                    case 1:
                        ballinc_x -= 0.6f;
                        break;
                    case 2:
                        ballinc_x -= 0.9f;
                        break;
                    case 3:
                        ballinc_x -= 1.2f;
                        break;
                }
                deltax = (ball_x + ballinc_x) / 10;
                break;
            case 4: // high & right -infield
                switch (hit_values.hit_strength) {
                    case 0:
                        ballinc_y += 0.3f;
                        ballinc_x += 0.3f;
                        break;
                    case 1:
                        ballinc_y += 0.6f;
                        ballinc_x += 0.6f;
                        break;
                    case 2:
                        ballinc_y += 0.9f;
                        ballinc_x += 0.9f;
                        break;
                    case 3:
                        ballinc_y += 1.2f;
                        ballinc_x += 1.2f;
                        break;
                }
                deltax = (ball_x + ballinc_x) / 10;
                break;
            case 5: // mid-low & right - infield
                switch (hit_values.hit_strength) {
                    case 0:
                        ballinc_y -= 0.05f;
                        ballinc_x += 0.3f;
                        break;
                    case 1:
                        ballinc_y -= 0.1f;
                        ballinc_x += 0.6f;
                        break;
                    case 2:
                        ballinc_y -= 0.15f;
                        ballinc_x += 0.9f;
                        break;
                    case 3:
                        ballinc_y -= 0.2f;
                        ballinc_x += 1.2f;
                        break;
                }
                deltax = (ball_x + ballinc_x) / 10;

                break;
            case 6: // high & left - outfield
                switch (hit_values.hit_strength) {
                    case 0:
                        ballinc_y += 0.3f;
                        ballinc_x -= 0.3f;
                        break;
                    case 1:
                        ballinc_y += 0.6f;
                        ballinc_x -= 0.6f;
                        break;
                    case 2:
                        ballinc_y += 0.9f;
                        ballinc_x -= 0.9f;
                        break;
                    case 3:
                        ballinc_y += 1.2f;
                        ballinc_x -= 1.2f;
                        break;
                }
                deltax = (ball_x + ballinc_x) / 10;
                break;
            case 7: // mid-low & left - outfield
                switch (hit_values.hit_strength) {
                    case 0:
                        ballinc_y -= 0.05f;
                        ballinc_x -= 0.4f;
                        break;
                    case 1:
                        ballinc_y -= 0.1f;
                        ballinc_x -= 0.6f;
                        break;
                    case 2:
                        ballinc_y -= 0.15f;
                        ballinc_x -= 0.9f;
                        break;
                    case 3:
                        ballinc_y -= 0.2f;
                        ballinc_x -= 1.2f;
                        break;
                }
                deltax = (ball_x + ballinc_x) / 10;

                break;
            // Side 8 keeps x fixed and sends the ball along z faster: strength 1 gives 0.4, 2
            // gives 0.6 and 3 gives 0.8, and other strengths keep 0.1. It sets deltay with the
            // same formula as the shared line below, then returns.
            case 8: // end
                deltax = 0;
                switch (hit_values.hit_strength) {
                    case 1:
                        deltaz = 0.4f;
                        break;
                    case 2:
                        deltaz = 0.6f;
                        break;
                    case 3:
                        deltaz = 0.8f;
                        break;
                }
                deltay = (ball_y + ballinc_y - 0.105f - 0.2f) / 10;
                return;
        }
        // Shared by all sides except 8, which set it themselves. Side 1 does not set deltax, so it
        // keeps its value from case 0's formula.
        deltay = (ball_y + ballinc_y - 0.105f - 0.2f) / 10;
    }

    /**
     * Places the ball at curve_lst[step] and reports a result code in the shared hit_values. x and
     * y are copied, while z accumulates. The code is 3 at the last point; otherwise it comes from
     * TestBallBlocking (0 none, 1 graded hit, 2 weak contact), and a 0 can become 5 or 4. step
     * must be a valid index.
     */
    public BallbeenHitValue BallCurvedFlyBackAndForth(int step) {
        float startpt_z = ballinc_z + ball_z;
        hit_values.ret_value = 0;
        ballinc_x = (curve_lst.get(step).x - ball_x);
        ballinc_z = ballinc_z + curve_lst.get(step).z;
        ballinc_y = curve_lst.get(step).y - ball_y;
        float endpt_z = ballinc_z + ball_z;
        // Switches on rolling spin once the walk reaches the index set by BatHitBallBeforeGround.
        if (rolling_start == step)
            bRolling = true;
        if (curve_lst.size() - 1 == step) {
            hit_values.ret_value = 3;
        } else {
            hit_values.ret_value = TestBallBlocking(startpt_z, endpt_z);
            if (hit_values.ret_value == 0) {
                // Code 5 means the ball's z landed within one unit beyond the camera's z of -25.6.
                if (endpt_z <= -25.6f && endpt_z > -26.6f) {
                    hit_values.ret_value = 5;
                    Toast.makeText(MainActivity.activity,
                            MainActivity.activity.getString(R.string.ball_finish),
                            Toast.LENGTH_SHORT).show();
                }
                // Code 4 means the ball is outside the boundary bands, which follow |x| = z + 22
                // (x 3 at z -19, x 71 at z 49). For example, x 20 at z -5 is outside, because 20 >
                // 17. It is checked only after a graded hit and overrides a 5 set on the same
                // step.
                if (Math.abs(ball_x + ballinc_x) > ball_z + ballinc_z + 22.f
                        && hit_values.hit_grade > 0) {
                    Toast.makeText(MainActivity.activity,
                            MainActivity.activity.getString(R.string.out_side),
                            Toast.LENGTH_SHORT).show();
                    hit_values.ret_value = 4;
                }
            }
        }
        // The same hit_values object is returned on every call and is changed in place by later
        // calls.
        return hit_values;
    }

    /**
     * Builds a ground-ball path into curve_lst. It descends linearly over the first orig_num / 3
     * points, then rolls at height 0.155 for the rest. Every point advances z by the same amount,
     * and x spreads linearly toward a lateral offset.
     */
    public void BatHitBallBeforeGround(MainActivity.BallFactor ballFactor) {
        if (curve_lst.size() != 0) {
            curve_lst.clear();
        }
        Vector3Pt vctPt;
        float ground_y = 0.155f;
        float ball_path_length_z = 7.0f;
        // The bat's turn plus half the hit grade, added for right-side fly sides (2 and 4) and
        // subtracted for left-side ones (3 and 6), sets the lateral angle.
        float bat_rotateyforx = bat_rotatey;
        switch (hit_values.fly_side) {
            case 2: // right - infield
            case 4: // high & right -infield
                bat_rotateyforx += hit_values.hit_grade / 2.0f;
                break;
            case 3: // left- outfield
            case 6: // high & left - outfield
                bat_rotateyforx -= hit_values.hit_grade / 2.0f;
                break;
        }
        // Stronger hits travel farther. Grade 12 makes the length 7 + 3 = 10.
        ball_path_length_z += (hit_values.hit_grade / 4.0f);

        // The offset is length times tan(angle). At 225°, tan is 1, so a length of 7 gives an
        // offset of 7.
        float strFinal_x = CalculateXGap(ball_path_length_z, bat_rotateyforx);
        strFinal_x += (ball_x + ballinc_x);// ballfinal_x

        // An exact zero happens when the angle is 0 and the ball is at x 0. Sides 2 and 4 then go
        // to +0.5, sides 3 and 6 to -0.5, and sides 1, 5, 7 and 8 randomly to either. Side 0 stays
        // at 0.
        if (strFinal_x == 0) {
            Random rand = new Random();
            switch (hit_values.fly_side) {
                case 4: // high & right -infield
                    strFinal_x = 0.5f;
                    break;
                case 1: // downward
                case 5: // mid-low & right - infield
                case 7: // mid-low & left - outfield
                case 8: // end
                    int _rand = rand.nextInt(2);
                    if (_rand == 0) {
                        strFinal_x = 0.5f;
                    } else {
                        strFinal_x = -0.5f;
                    }
                    break;
                case 6: // high & left - outfield
                case 3: // left- outfield
                    strFinal_x = -0.5f;
                    break;
                case 2: // right - infield
                    strFinal_x = 0.5f;
                    break;
            }
        }
        // Integer division. With orig_num 30, descent covers indices 0 to 9 and ground starts at
        // 10. With orig_num below 3 the descent loop is skipped, and the infinite delta_y below is
        // never used.
        rolling_start = ballFactor.orig_num / 3;
        // With height 6.6 and rolling_start 10, each descent point is 0.6445 lower, so index 9 is
        // at 0.8 and index 10 jumps to 0.155.
        float delta_y_aft_ground = (ball_y + ballinc_y - ground_y)
                / rolling_start;
        float delta_z_bgnd = ball_path_length_z / ballFactor.orig_num;
        // Note that the x step divides the target by orig_num while the first point uses e = 0, so
        // the last point stops one step short of the target.
        float delta_x_bgnd = strFinal_x / ballFactor.orig_num;
        int e = 0;
        for (; e < rolling_start; e++) {
            vctPt = new Vector3Pt(0, 0, 0);
            vctPt.z = delta_z_bgnd;
            vctPt.y = ball_y + ballinc_y - delta_y_aft_ground * e;
            vctPt.x = ball_x + ballinc_x + e * delta_x_bgnd;

            curve_lst.add(vctPt);
        }
        for (e = rolling_start; e < ballFactor.orig_num; e++) {
            vctPt = new Vector3Pt(0, 0, 0);
            vctPt.z = delta_z_bgnd;
            vctPt.y = ground_y;
            vctPt.x = ball_x + ballinc_x + e * delta_x_bgnd;
            curve_lst.add(vctPt);
        }
    }

    // high fly - low fly
    public void BatHitBallBeforeHigh_LowFly(MainActivity.BallFactor ballFactor, float fly_distance_ratio) {
        float fly_dist, handle_degree, fly_degree;
        // bat_rotatex is private and every assignment in this class sets it to 0, so the launch
        // angle below depends on hit_grade alone.
        float bat_rotateyforx = bat_rotatey;

        if (curve_lst.size() != 0) {
            curve_lst.clear();
        }
        float bat_rotate_x = this.bat_rotatex;

        // handle_degree is half the grade, added to the lateral angle for right sides (2 and 4)
        // and subtracted for left sides (3 and 6). Other sides leave the bat's turn as it is.
        switch (hit_values.fly_side) {
            case 0: // straight up
                handle_degree = 0;
                break;
            case 2: // right - infield
            case 4: // high & right -infield
                bat_rotateyforx += handle_degree = (hit_values.hit_grade / 2.0f);
                break;
            case 3: // left- outfield
            case 6: // high & left - outfield
                bat_rotateyforx -= handle_degree = (hit_values.hit_grade / 2.0f);
                break;
            default:
                handle_degree = 0.0f;
                break;
        }
        // Exact float comparison, so callers must pass the LOWFLYCURVE_COEFF constant itself to
        // get the low fly. A low fly launches at the grade in degrees over 20 + grade / 3.
        // Otherwise the ball launches at 45° + grade / 4 over 30 + grade / 2.
        if (LOWFLYCURVE_COEFF == fly_distance_ratio) {
            fly_degree = bat_rotate_x + hit_values.hit_grade;
            fly_dist = 20 + (hit_values.hit_grade / 3.0f);
        } else {
            fly_degree = bat_rotate_x + (hit_values.hit_grade / 4.0f + 45);// real flying degree;
            fly_dist = 30 + (hit_values.hit_grade / 2.0f);
        }
        double fly_radian = (float) Math.toRadians(fly_degree);
        // Peak lift is distance times tan(angle) times the ratio. Example: a low fly at grade 10
        // launches at 10° over 23.33, giving 4.11 times the ratio.
        float y_delta = Math.abs(fly_dist) / (float) Math.cos(fly_radian)
                * (float) Math.sin(fly_radian) * fly_distance_ratio;

        float x_gap = CalculateXGap(fly_dist, bat_rotateyforx);
        float strFinal_x = x_gap + ball_x + ballinc_x;// ballfinal_x
        // Same exact-zero fallback as the ground ball, but here sides 0 and 8 pick a random
        // direction, while 1, 5 and 7 keep 0. Each branch calls CalculateXYZPoint exactly once.
        if (strFinal_x == 0) {
            Random rand = new Random();
            switch (hit_values.fly_side) {
                case 4: // high & right -infield
                    strFinal_x = 0.5f;
                    CalculateXYZPoint(ballFactor, y_delta, fly_dist, strFinal_x);
                    break;
                case 0: // straight up
                case 8: // end
                    int _rand = rand.nextInt(2);
                    if (_rand == 0) {
                        strFinal_x = 0.5f;
                    } else {
                        strFinal_x = -0.5f;
                    }
                    CalculateXYZPoint(ballFactor, y_delta, fly_dist, strFinal_x);
                    break;
                case 6: // high & left - outfield
                case 3: // left- outfield
                    strFinal_x = -0.5f;
                    CalculateXYZPoint(ballFactor, y_delta, fly_dist, strFinal_x);
                    break;
                case 2: // right - infield
                    strFinal_x = 0.5f;
                    CalculateXYZPoint(ballFactor, y_delta, fly_dist, strFinal_x);
                    break;
                default:
                    CalculateXYZPoint(ballFactor, y_delta, fly_dist, strFinal_x);
                    break;
            }
            return;
        }
        CalculateXYZPoint(ballFactor, y_delta, fly_dist, strFinal_x);
    }

    /**
     * Fills curve_lst with orig_num points. y follows a quadratic Bézier from the current height
     * to 0.105, and x moves linearly toward strFinal_x, with the first point already one step
     * along. z increments shrink by coeff per point, so the ball slows down. orig_num must be at
     * least 2.
     */
    private void CalculateXYZPoint(MainActivity.BallFactor ballFactor, float y_delta, float fly_dist, float strFinal_x) {
        Vector3Pt vectPt;
        // Divides by realfly_num, not orig_num. Total travel is delta_z * (orig_num + coeff *
        // orig_num * (orig_num - 1) / 2).
        float delta_z = fly_dist / ballFactor.realfly_num;
        float ball_start_y = ball_y + ballinc_y;
        float ball_start_x = ball_x + ballinc_x;
        // Control point is the midpoint of the start height and 0.105, raised by y_delta. Example:
        // start 6.6 and y_delta 4 give 7.35, and the curve at t = 0.5 is about 5.35.
        float control_pt = (ball_start_y + 0.105f) / 2 + y_delta;
        float piece_ratio = 1.0f / (ballFactor.orig_num - 1.0f);

        for (int i = 0; i < ballFactor.orig_num; i++) {
            vectPt = new Vector3Pt(0, 0, 0);
            vectPt.y = QuadraticSingleCurves(ball_start_y, control_pt,
                    0.105f, i * piece_ratio);
            vectPt.x = ball_start_x + (i + 1)
                    * ((strFinal_x - ball_start_x) / ballFactor.orig_num);
            // With orig_num 5 and coeff 0.1, the multipliers run 1.4, 1.3, 1.2, 1.1, 1.0.
            vectPt.z = delta_z
                    * (1 + (ballFactor.orig_num - i - 1) * ballFactor.coeff);
            curve_lst.add(vectPt);
        }
    }

    /**
     * Returns |fly_dist| times tan(angle), with the sign taken from the tangent. Example: 30 at
     * 190° gives 30 * 0.176 = 5.29. An angle of exactly 0 returns 0 directly. Near 90° or 270° the
     * cosine approaches zero and the result grows without bound.
     */
    private float CalculateXGap(float fly_dist, float bat_rotateyforx) {
        if (bat_rotateyforx == 0) {
            return 0;
        } else {
            fly_dist = Math.abs(fly_dist);
            double xbase_dest = (float) Math.toRadians(bat_rotateyforx);
            float x_baseline_y = (float) Math.cos(xbase_dest);
            float x_baseline_x = (float) Math.sin(xbase_dest);

            return fly_dist / x_baseline_y * x_baseline_x;

        }
    }

    /**
     * Turning the curve flag off also stops any leftover spin.
     */
    public void SetCurveBall(boolean bCurve) {
        bCurveBall = bCurve;
        if (!bCurveBall)
            rotate_deg = 0;
    }

    /**
     * Box used by InBoundingBox. x spans the ball's x ± 0.11, which always contains the outline
     * points within 0.105 of it, so only y decides. y runs from corner 0's height up to corner
     * 1's, each widened by offset * 0.0083. If the lower bound ends above the upper, nothing fits.
     */
    private float[] SetBoundingBox(float x, int offset) {
        float[] box = new float[4];
        box[0] = x + 0.11f;
        box[1] = x - 0.11f;
        float zoff = offset * 0.0083f;
        box[2] = transform_poly.vertex_list.get(1).y - zoff;
        box[3] = transform_poly.vertex_list.get(0).y + zoff;
        return box;
    }

    /**
     * bat_poly_pts is the bat's local, unrotated outline shared by setPolygon and
     * TransformPoly_Line. batstart_x and batstart_z place it in the scene.
     */
    private Point[] bat_poly_pts = new Point[4];
    private float batstart_z = -22.3f, batstart_x = 1.15f;
    /**
     * Outline in scene x/y used by the collision box, replaced by setPolygon and
     * TransformPoly_Line.
     */
    private Polygon transform_poly = null;
    /**
     * Depth of each outline corner along the bat's rotated forward axis. Corners 0 and 2 set the
     * bat plane in TestBallBlocking, and SwingInit zeroes all four.
     */
    private float[] point_z = new float[4];

    /**
     * Bounds are inclusive: box[1] ≤ x ≤ box[0] and box[3] ≤ y ≤ box[2].
     */
    private boolean InBoundingBox(float[] box, Point pt) {
        if (pt.x < box[1] || pt.x > box[0] || pt.y < box[3]
                || pt.y > box[2]) {
            return false;
        }
        return true;
    }

    /**
     * Tests one ball step from z ball_strPt to ball_endPt. It returns 0 if no contact is found, 2
     * if contact has a grade of 0, and 1 if contact is graded above 0. On contact it also moves
     * the ball in front of the bat, plays the sound and fills hit_values.
     */
    private int TestBallBlocking(float ball_strPt, float ball_endPt) {
        int nret = 0;
        Point pts[] = new Point[8];
        float radius = ballsize / 2.0f;
        float ball_x_val = ball_x + ballinc_x;
        float ball_y_val = ball_y + ballinc_y;
        // The bat plane's z is the mean depth of corners 0 and 2 plus the bat's start and forward
        // shift. With zero depths and shiftz 0.15 this is -22.15.
        float bat_plane_z = (point_z[2] + point_z[0]) / 2 + (batstart_z) + bat_shiftz;
        // Only a step that crosses the plane while moving toward -z is tested. Example: plane
        // -22.25, start -21.9 and end -22.4 pass, since -22.61 ≤ -22.25 ≤ -22.11.
        if (ball_endPt - ballsize <= bat_plane_z
                && ball_strPt - ballsize >= bat_plane_z) {
            // diagonal offset of the ball outline points
            float dia = 0.0735f;
            // Eight points around the ball's outline, going counterclockwise from +x. Their order
            // sets the bit order of hit_side below.
            pts[0] = new Point(ball_x_val + radius, ball_y_val);
            pts[1] = new Point(ball_x_val + dia, ball_y_val + dia);
            pts[2] = new Point(ball_x_val, ball_y_val + radius);
            pts[3] = new Point(ball_x_val - dia, ball_y_val + dia);
            pts[4] = new Point(ball_x_val - radius, ball_y_val);
            pts[5] = new Point(ball_x_val - dia, ball_y_val - dia);
            pts[6] = new Point(ball_x_val, ball_y_val - radius);
            pts[7] = new Point(ball_x_val + dia, ball_y_val - dia);

            // Distance from the bat's right edge (larger x of corners 0 and 2) to the ball, times
            // 2, truncated. Example: edge 2.4 and ball 0 give (int)4.8 = 4, so hit_bat_position is
            // 2.
            int edge_distance = (int) ((((transform_poly.vertex_list.get(0).x > transform_poly.vertex_list.get(2).x) ? transform_poly.vertex_list.get(0).x
                    : transform_poly.vertex_list.get(2).x) - ball_x_val) * 6 / 3);
            // Edge distances up to 2 give position 0, which later forces hit_grade to 0.
            hit_values.hit_bat_position = edge_distance - 2;
            if (hit_values.hit_bat_position <= 0) {
                hit_values.hit_bat_position = 0;
            }

            // Nearer balls widen the box: edge distance 4 adds 0.0083 each way, while 7 shrinks it
            // by 0.0166.
            float[] box = SetBoundingBox(ball_x_val,
                    5 - edge_distance);
            // One bit per outline point inside the box: 0x1 for +x, 0x4 for the top, 0x10 for -x
            // and 0x40 for the bottom. The mask is looked up in analysisHit.
            int hit_side = 0;
            if (InBoundingBox(box, pts[0]))
                hit_side |= 0x1;
            if (InBoundingBox(box, pts[1]))
                hit_side |= 0x2;
            if (InBoundingBox(box, pts[2]))
                hit_side |= 0x4;
            if (InBoundingBox(box, pts[3]))
                hit_side |= 0x8;
            if (InBoundingBox(box, pts[4]))
                hit_side |= 0x10;
            if (InBoundingBox(box, pts[5]))
                hit_side |= 0x20;
            if (InBoundingBox(box, pts[6]))
                hit_side |= 0x40;
            if (InBoundingBox(box, pts[7]))
                hit_side |= 0x80;
            if (hit_side != 0) {
                if (analysisHit(hit_side)) {
                    // Puts the ball one ballsize (0.21) on the +z side of the bat plane, in front
                    // of the bat.
                    ballinc_z = bat_plane_z - ball_z + ballsize;
                    // Only strengths above 3 can grade above 0. Example: strength 5, speed 2 and
                    // position 2 give 2 * 3 * 2 = 12.
                    hit_values.hit_grade = (hit_values.hit_strength - 3)
                            * (hit_values.hit_speed + 1)
                            * hit_values.hit_bat_position;
                    if (hit_values.hit_grade <= 0) {
                        hit_values.hit_grade = 0;
                        nret = 2;
                        // A grade of 0 counts as weak contact and plays the sample at volume 0.1.
                        sounds.play(sound_id, 0.1f, 0.1f, 0, 0, 1.0f);
                    } else {
                        nret = 1;
                        if (!((MainActivity) MainActivity.activity).isMute
                                || ((MainActivity) MainActivity.activity).isMuteCrowd) {
                            // Volume grows with the grade: 12 gives 0.32.
                            float voice_vol = hit_values.hit_grade * 0.01f + 0.2f;
                            sounds.play(sound_id, voice_vol, voice_vol, 0, 0,
                                    1.0f);
                        }

                        // The marker colour goes back to green after a graded hit.
                        sign_material.ambient = new float[]{0.4f, 0.8f, 0, 1.0f};
                        sign_material.diffuse = sign_material.ambient;
                        sign_material.specular = sign_material.ambient;

                        ((MainActivity) MainActivity.activity).writeAIListData(
                                final_x, final_y);
                    }
                }
            }
        }
        return nret;

    }

    /**
     * Maps an exact contact mask to fly side, hit type and strength. Example: 0x7 (points 0 to 2)
     * gives side 7 and strength 2, and 0xff gives side 8 and strength 7. An unlisted mask returns
     * false and leaves the earlier contact fields as they were. hit_speed is updated either way.
     */
    private boolean analysisHit(int hit_code) {
        boolean is_contact = true;
        hit_values.hit_speed = bat_speed;
        switch (hit_code) {
            case 0x1:
                hit_values.SetValues(3, 0, 0);
                break;
            case 0x2:
                hit_values.SetValues(7, 0, 0);
                break;
            case 0x3:
                hit_values.SetValues(7, 0, 1);
                break;
            case 0x4:
                hit_values.SetValues(1, 0, 0);
                break;
            case 0x5:
                hit_values.SetValues(7, 0, 0);
                break;
            case 0x6:
                hit_values.SetValues(7, 0, 1);
                break;
            case 0x7:
                hit_values.SetValues(7, 0, 2);
                break;
            case 0x9:
                hit_values.SetValues(7, 0, 0);
                break;
            case 0xa:
                hit_values.SetValues(7, 0, 0);
                break;
            case 0xd:
                hit_values.SetValues(7, 0, 1);
                break;
            case 0xe:
                hit_values.SetValues(1, 0, 2);
                break;
            case 0xf:
                hit_values.SetValues(7, 0, 3);
                break;
            case 0x11:
                hit_values.SetValues(8, 2, 0);
                break;
            case 0x12:
                hit_values.SetValues(8, 0, 0);
                break;
            case 0x19:
                hit_values.SetValues(1, 0, 1);
                break;
            case 0x1a:
                hit_values.SetValues(5, 0, 1);
                break;
            case 0x1b:
                hit_values.SetValues(1, 0, 2);
                break;
            case 0x1d:
                hit_values.SetValues(5, 0, 2);
                break;
            case 0x1e:
                hit_values.SetValues(5, 0, 3);
                break;
            case 0x1f:
                hit_values.SetValues(1, 0, 4);
                break;
            case 0x21:
                hit_values.SetValues(6, 1, 0);
                break;
            case 0x22:
                hit_values.SetValues(8, 2, 0);
                break;
            case 0x31:
                hit_values.SetValues(0, 1, 1);
                break;
            case 0x32:
                hit_values.SetValues(5, 0, 1);
                break;
            case 0x33:
                hit_values.SetValues(8, 2, 2);
                break;
            case 0x39:
                hit_values.SetValues(8, 2, 2);
                break;
            case 0x3a:
                hit_values.SetValues(5, 0, 2);
                break;
            case 0x3b:
                hit_values.SetValues(5, 0, 3);
                break;
            case 0x3d:
                hit_values.SetValues(5, 0, 3);
                break;
            case 0x3f:
                hit_values.SetValues(5, 0, 5);
                break;
            case 0x40:
                hit_values.SetValues(0, 1, 0);
                break;
            case 0x41:
                hit_values.SetValues(6, 2, 0);
                break;
            case 0x42:
                hit_values.SetValues(6, 0, 0);
                break;
            case 0x48:
                hit_values.SetValues(4, 0, 0);
                break;
            case 0x50:
                hit_values.SetValues(4, 0, 0);
                break;
            case 0x5c:
                hit_values.SetValues(2, 0, 2);
                break;
            case 0x60:
                hit_values.SetValues(4, 1, 1);
                break;
            case 0x61:
                hit_values.SetValues(6, 1, 1);
                break;
            case 0x62:
                hit_values.SetValues(6, 2, 1);
                break;
            case 0x63:
                hit_values.SetValues(6, 1, 2);
                break;
            case 0x70:
                hit_values.SetValues(4, 1, 2);
                break;
            case 0x71:
                hit_values.SetValues(4, 1, 2);
                break;
            case 0x72:
                hit_values.SetValues(8, 1, 2);
                break;
            case 0x73:
                hit_values.SetValues(6, 2, 3);
                break;
            case 0x79:
                hit_values.SetValues(4, 1, 3);
                break;
            case 0x7a:
                hit_values.SetValues(5, 0, 3);
                break;
            case 0x7e:
                hit_values.SetValues(5, 0, 5);
                break;
            case 0x7f:
                hit_values.SetValues(5, 0, 6);
                break;
            case 0x80:
                hit_values.SetValues(6, 1, 0);
                break;
            case 0x81:
                hit_values.SetValues(6, 1, 1);
                break;
            case 0x82:
                hit_values.SetValues(3, 0, 0);
                break;
            case 0x83:
                hit_values.SetValues(3, 1, 2);
                break;
            case 0x84:
                hit_values.SetValues(7, 0, 0);
                break;
            case 0x86:
                hit_values.SetValues(7, 0, 1);
                break;
            case 0x87:
                hit_values.SetValues(7, 0, 3);
                break;
            case 0x88:
                hit_values.SetValues(8, 0, 0);
                break;
            case 0x8c:
                hit_values.SetValues(6, 2, 1);
                break;
            case 0x8d:
                hit_values.SetValues(7, 0, 2);
                break;
            case 0x8e:
                hit_values.SetValues(7, 0, 2);
                break;
            case 0x8f:
                hit_values.SetValues(7, 0, 4);
                break;
            case 0x90:
                hit_values.SetValues(4, 1, 0);
                break;
            case 0x98:
                hit_values.SetValues(4, 2, 1);
                break;
            case 0x99:
                hit_values.SetValues(8, 0, 2);
                break;
            case 0x9c:
                hit_values.SetValues(8, 0, 2);
                break;
            case 0x9d:
                hit_values.SetValues(7, 0, 3);
                break;
            case 0x9e:
                hit_values.SetValues(7, 0, 3);
                break;
            case 0xa0:
                hit_values.SetValues(0, 1, 0);
                break;
            case 0xb0:
                hit_values.SetValues(4, 1, 1);
                break;
            case 0xb1:
                hit_values.SetValues(0, 1, 2);
                break;
            case 0xb8:
                hit_values.SetValues(4, 1, 2);
                break;
            case 0xb9:
                hit_values.SetValues(4, 2, 3);
                break;
            case 0xbb:
                hit_values.SetValues(8, 2, 4);
                break;
            case 0xbc:
                hit_values.SetValues(4, 0, 3);
                break;
            case 0xbf:
                hit_values.SetValues(1, 0, 6);
                break;
            case 0xc0:
                hit_values.SetValues(6, 1, 1);
                break;
            case 0xc1:
                hit_values.SetValues(6, 1, 2);
                break;
            case 0xc3:
                hit_values.SetValues(6, 1, 3);
                break;
            case 0xc7:
                hit_values.SetValues(3, 2, 4);
                break;
            case 0xcf:
                hit_values.SetValues(7, 0, 5);
                break;
            case 0xdd:
                hit_values.SetValues(8, 0, 4);
                break;
            case 0xdf:
                hit_values.SetValues(7, 0, 6);
                break;
            case 0xe0:
                hit_values.SetValues(0, 1, 2);
                break;
            case 0xe1:
                hit_values.SetValues(6, 1, 3);
                break;
            case 0xe2:
                hit_values.SetValues(6, 1, 2);
                break;
            case 0xe3:
                hit_values.SetValues(6, 1, 4);
                break;
            case 0xe7:
                hit_values.SetValues(6, 1, 5);
                break;
            case 0xef:
                hit_values.SetValues(3, 2, 6);
                break;
            case 0xf0:
                hit_values.SetValues(4, 1, 3);
                break;
            case 0xf1:
                hit_values.SetValues(0, 1, 4);
                break;
            case 0xf3:
                hit_values.SetValues(6, 1, 5);
                break;
            case 0xf7:
                hit_values.SetValues(6, 1, 6);
                break;
            case 0xf8:
                hit_values.SetValues(4, 0, 4);
                break;
            case 0xf9:
                hit_values.SetValues(4, 1, 5);
                break;
            case 0xfb:
                hit_values.SetValues(0, 1, 6);
                break;
            case 0xfc:
                hit_values.SetValues(4, 1, 5);
                break;
            case 0xfd:
                hit_values.SetValues(4, 1, 6);
                break;
            case 0xff:
                hit_values.SetValues(8, 1, 7);
                break;
            default:
                is_contact = false;
                break;
        }
        return is_contact;
    }

    public void SetAttachedString(String str) {
        attached_str = str;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 1);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_FASTEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_LIGHT1);
        FloatBuffer ambientBuffer = FloatBuffer.wrap(new float[]{0.75f, 0.75f, 0.75f,
                1});
        FloatBuffer diffuseBuffer = FloatBuffer.wrap(new float[]{0.75f, 0.75f, 0.75f,
                1});
        FloatBuffer specularBuffer = FloatBuffer.wrap(new float[]{0.75f, 0.75f, 0.75f,
                1});
        FloatBuffer positionBuffer = FloatBuffer.wrap(new float[]{0, 17f, 0, 1});
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, ambientBuffer);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, diffuseBuffer);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPECULAR, specularBuffer);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, positionBuffer);
        gl.glEnable(GL10.GL_LIGHTING);

        Back_plane = new FlatPlane(gl, context, 2, 2, 10, 10, 2, 0, 0,
                R.drawable.field1);
        soil_plane = new FlatPlane(gl, context, 2, 2, 10, 10, 1, 0, 0, R.drawable.field2);

    }

    /**
     * Resets per-pitch state and the bat's ready pose. Only a true flag clears the curve-ball
     * setting. With point_z zeroed, the bat plane falls back to batstart_z + bat_shiftz until
     * TransformPoly_Line runs again.
     */
    public void SwingInit(boolean bSetFlag) {
        if (bSetFlag)
            bCurveBall = false;
        bRolling = false;
        rolling_start = -1;
        SwingInitialStatus();
        ballinc_x = ballinc_y = ballinc_z = 0;
        sign_material.ambient = new float[]{0.4f, 0.8f, 0, 1.0f};
        sign_material.diffuse = sign_material.ambient;
        sign_material.specular = sign_material.ambient;
        for (int i = 0; i < 4; i++) {
            point_z[i] = 0;
        }

    }

    /**
     * Rotates the bat's local outline by its current angles, with y and z negated, and projects it
     * onto scene x/y. It also stores each corner's depth in point_z. Because local corners have z
     * 0, only the first two components of each basis row are used.
     */
    private void TransformPoly_Line() {
        Point[] src_pt = new Point[4];
        float bat_rotatex_d = bat_rotatex;
        float bat_rotatey_d = -bat_rotatey;
        float bat_rotatez_d = -bat_rotatez;

        float sina = (float) Math.sin(Math.toRadians(bat_rotatex_d));
        float sinb = (float) Math.sin(Math.toRadians(bat_rotatey_d));
        float sing = (float) Math.sin(Math.toRadians(bat_rotatez_d));
        float cosa = (float) Math.cos(Math.toRadians(bat_rotatex_d));
        float cosb = (float) Math.cos(Math.toRadians(bat_rotatey_d));
        float cosg = (float) Math.cos(Math.toRadians(bat_rotatez_d));
        float[] ray_1st = new float[3];

        // At zero angles, ray_1st is (0, 0, 1), ray_2nd is (1, 0, 0) and ray_3rd is (0, 1, 0), so
        // corners stay in place with depth 0. At rotatez -60, x/y are turned by 60°.
        ray_1st[0] = cosg * sinb * cosa + sing * sina;
        ray_1st[1] = sing * sinb * cosa + cosg * sina;
        ray_1st[2] = cosb * cosa;
        point_z[0] = (bat_poly_pts[0].x) * ray_1st[0]
                + (bat_poly_pts[0].y) * ray_1st[1];
        point_z[1] = (bat_poly_pts[1].x) * ray_1st[0]
                + (bat_poly_pts[1].y) * ray_1st[1];
        point_z[2] = (bat_poly_pts[2].x) * ray_1st[0]
                + (bat_poly_pts[2].y) * ray_1st[1];
        point_z[3] = (bat_poly_pts[3].x) * ray_1st[0]
                + (bat_poly_pts[3].y) * ray_1st[1];

        float[] ray_2nd = {cosg * cosb, sing * cosb, -sinb};
        float[] ray_3rd = new float[3];// yz

        ray_3rd[0] = cosg * sinb * sina - sing * cosa;
        ray_3rd[1] = sing * sinb * sina + cosg * cosa;
        ray_3rd[2] = cosb * sina;

        src_pt[0] = new Point((bat_poly_pts[0].x) * ray_2nd[0]
                + (bat_poly_pts[0].y) * ray_2nd[1], (bat_poly_pts[0].x)
                * ray_3rd[0] + (bat_poly_pts[0].y) * ray_3rd[1]);
        src_pt[1] = new Point((bat_poly_pts[1].x) * ray_2nd[0]
                + (bat_poly_pts[1].y) * ray_2nd[1], (bat_poly_pts[1].x)
                * ray_3rd[0] + (bat_poly_pts[1].y) * ray_3rd[1]);
        src_pt[2] = new Point((bat_poly_pts[2].x) * ray_2nd[0]
                + (bat_poly_pts[2].y) * ray_2nd[1], (bat_poly_pts[2].x)
                * ray_3rd[0] + (bat_poly_pts[2].y) * ray_3rd[1]);
        src_pt[3] = new Point((bat_poly_pts[3].x) * ray_2nd[0]
                + (bat_poly_pts[3].y) * ray_2nd[1], (bat_poly_pts[3].x)
                * ray_3rd[0] + (bat_poly_pts[3].y) * ray_3rd[1]);

        // The rotated outline is placed at the bat's scene x and raised by bat_shifty.
        float bat_delx = batstart_x + bat_shiftx;
        transform_poly = Polygon
                .Builder()
                .addVertex(
                        new Point(bat_delx + src_pt[0].x, bat_shifty
                                + src_pt[0].y))
                .addVertex(
                        new Point(bat_delx + src_pt[1].x, bat_shifty
                                + src_pt[1].y))
                .addVertex(
                        new Point(bat_delx + src_pt[2].x, bat_shifty
                                + src_pt[2].y))
                .addVertex(
                        new Point(bat_delx + src_pt[3].x, bat_shifty
                                + src_pt[3].y)).build();
    }

    /**
     * Builds the pitch into curve_lst: orig_num points to the bat plane, then a tail on to z
     * −28.6. final_x and final_y are kept for writeAIListData after a graded hit.
     */
    public void PitchMachineBeforeFireBall(MainActivity.BallFactor ballFactor, int pitch_type, float final_x, float final_y) {
        // The pitch starts from the ball's start point with all offsets cleared.
        this.final_x = final_x;
        this.final_y = final_y;
        if (curve_lst.size() != 0)
            curve_lst.clear();
        Vector3Pt vctPt;
        ballinc_y = ballinc_x = ballinc_z = 0;

        float ball_start_y = ball_y + ballinc_y;
        float ball_start_x = ball_x + ballinc_x;
        float ball_end_y = final_y;
        float ball_final_x = ball_start_x + final_x;
        float control_pt = 0, ball_delta_x_end = 0;
        // Type 0 aims x at final_x in the tail and bends y by an amount set by ball_speed. Types 1
        // to 3 keep x fixed and each use a different curve constant. With a control of 0, y moves
        // in equal steps.
        switch (pitch_type) {
            case 0:
                ball_delta_x_end = (ball_final_x - ball_start_x)
                        / ballFactor.orig_num;
                switch (ballFactor.ball_speed) {
                    case 0:// slow
                        control_pt = STR_CURVE;
                        break;
                    case 1:
                        control_pt = STRSMALL_CURVES;
                        break;
                    default:
                        control_pt = 0;
                        break;
                }
                break;
            case 1:
                ball_delta_x_end = 0;
                control_pt = SMALLX_CURVE;
                break;
            case 2:
                ball_delta_x_end = 0;
                control_pt = MIDDLEX_CURVE;
                break;
            case 3:
                ball_delta_x_end = 0;
                control_pt = LARGEX_CURVE;
                break;
            default:
                ball_delta_x_end = 0;
                control_pt = 0;
                break;
        }
        // Control height is the mean of the start and end heights plus the curve constant.
        float curve_pt = control_pt + (ball_start_y + ball_end_y) / 2;// mid_distance

        float piece_ratio = 1.0f / (ballFactor.orig_num - 1);
        // The pitch covers -36.1 in z over realfly_num steps. With 60 steps this is -0.6017 per
        // step before the coeff scaling.
        deltaz = (batstart_z - ball_z) / ballFactor.realfly_num;// 13.8->-22.3
        for (int i = 0; i < ballFactor.orig_num; i++) {
            // x stays 0 here, so final_x only moves the ball in the tail.
            vctPt = new Vector3Pt(0, 0, 0);
            if (control_pt == 0) {
                deltay = (ball_end_y - ball_start_y) / ballFactor.orig_num;
                vctPt.y = deltay * i + ball_y;
            } else {
                vctPt.y = QuadraticSingleCurves(ball_start_y, curve_pt,
                        ball_end_y, i * piece_ratio);
            }
            vctPt.z = deltaz
                    * (1 + (ballFactor.orig_num - i - 1)
                    * ballFactor.coeff);
            curve_lst.add(vctPt);
        }
        // The pitch loop leaves x at 0, so ball_xbase is 0.
        float ball_xbase = curve_lst.get(ballFactor.orig_num - 1).x;
        ball_end_y = curve_lst.get(ballFactor.orig_num - 1).y;
        // When a curve was used, deltay still holds an earlier value. The tail always descends: 0
        // becomes -0.35 and a positive value is negated.
        if (deltay == 0)
            deltay = -0.35f;
        else if (deltay > 0)
            deltay = -deltay;
        // With deltaz -0.6017, (int) (-6.3 / -0.6017) + 1 gives 11 tail points, enough to carry
        // the ball past z -28.6.
        for (int i = 0, steps = (int) ((-28.6f - batstart_z) / deltaz) + 1; i < steps; i++) {
            vctPt = new Vector3Pt(0, 0, 0);
            vctPt.y = ball_end_y + deltay * i;
            vctPt.x = i * ball_delta_x_end + ball_xbase;
            vctPt.z = deltaz
                    * (1 + (ballFactor.orig_num - i - 1)
                    * ballFactor.coeff);
            curve_lst.add(vctPt);
        }
    }

    /**
     * A non-null string resets the swing without changing the curve setting. A null string only
     * clears the text, the rolling flag and the block count.
     */
    public void Obj3DInitial(String str) {
        if (str != null)
            SwingInit(false);
        attached_str = str;
        bRolling = false;
        ((MainActivity) MainActivity.activity).resetBlockNumber();
    }

    /**
     * Requires both surface callbacks to have created the planes.
     */
    public void CleanMemory() {

        Back_plane.CleanMemory();
        soil_plane.CleanMemory();
        shadow_plane.CleanMemory();


    }

    /**
     * Weights are (1 − t)², 2t(1 − t) and t², which sum to one. At t = 0.5 they are 0.25, 0.5
     * and 0.25, e.g. (6.6, 10, 0.105) gives 6.68.
     */
    private float QuadraticSingleCurves(float pt_i, float pt_c, float pt_f,
                                        float ratio) {
        float tVal = 1 - ratio;
        return (tVal * tVal * pt_i + 2 * ratio * tVal * pt_c + ratio * ratio
                * pt_f);
    }

    /**
     * Shared path used by the pitch and hit builders. Each builder clears it first, and
     * BallCurvedFlyBackAndForth reads it by index.
     */
    private ArrayList<Vector3Pt> curve_lst = new ArrayList<Vector3Pt>();

    /**
     * Cubic Bézier in one coordinate. At param 0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
     */
    float CalculateBezierSinglePoint(float param, float val_1st, float val_2nd,
                                     float val_3rd, float val_4th) {

        float den_val = 1 - param;
        return den_val * den_val * den_val * val_1st + 3 * den_val * den_val
                * param * val_2nd + 3 * den_val * param * param * val_3rd
                + param * param * param * val_4th;
    }

    /**
     * Single instance that is filled on each contact and handed to callers by reference.
     */
    private BallbeenHitValue hit_values = new BallbeenHitValue();

    /**
     * Set by callers to request a bat-free frame capture. onDrawFrame clears it after reading the
     * pixels.
     */
    public boolean bCaptureBase = false;

}
