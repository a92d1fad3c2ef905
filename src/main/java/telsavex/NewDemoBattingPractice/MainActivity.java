/*
 * Runs a batting-practice game screen. A GL surface draws the pitching machine, ball and bat,
 * while this activity drives play with two timers. A ball timer posts a message every 25 ms to
 * TimerBallHandler, which calls TimerBallMessage on the UI thread; that method steps each pitch
 * through a status machine: prepare, countdown, flight, then drop or reset. Pressing speed_up
 * starts a bat timer that advances the swing. After each pitch SwingBreakAction counts the swing,
 * and on a level's last ball CheckPass compares the hits with that level's requirement before the
 * next screen opens. A 13×13 grid of per-cell counts is loaded from a file on a background thread
 * and sorted by rate; on computer-pitching levels the pitch aims at the lowest-rate cells. The
 * grid and the settings kept in shared preferences are saved when the game quits.
 */
package telsavex.NewDemoBattingPractice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity{

	/**
	 * Preference file name, shared by ReadingRegistry and WriteRegistry so that the keys they read
	 * and write meet in one file.
	 */
	private static final String PREFS_NAME = "NewDemoBattingPractice";
	/**
	 * Name of the grid file, created under the application's sd_path by openAIFile and overwritten
	 * by writeAIRecords(null) on quit.
	 */
	private static final String AI_FILE = "NewDemoBattingPractice.dat";
	/**
	 * Static handle set in onCreate, used by the loading thread for StartWaiting/StopWaiting and
	 * by dialogs and toasts that need a context.
	 */
	public static Activity activity;
	public GLSurfaceView glSurfaceView; 
	private OpenGLRenderer renderer;	 
	private Handler mTimerBallHandler = null; 
	private Timer mBallTimer = null; 
	private Timer mBatTimer = null;
	private TimerTask mBallTimerTask = null;
	/**
	 * Ball timer period in milliseconds: 25 ms gives 40 ticks a second, so the 60-tick countdown
	 * in TimerBallMessage lasts about 1.5 s.
	 */
	private static int period = 25;
	/**
	 * Interval in milliseconds between swing steps of the bat timer.
	 */
	private static int bat_period = 25;
	private PopupWindow PopUp;
	/**
	 * Current level, counted from 1; the code groups levels into blocks of 15 and stages of 60 by
	 * integer division of play_level - 1.
	 */
	private int play_level;
	/**
	 * Flight tick counter passed to renderer.BallCurvedFlyBackAndForth; reset to 0 when a pitch is
	 * prepared and when the ball is hit.
	 */
	private int time_count = 0;
	/**
	 * Index of the current pitch within the level, from 0 up to MAX_BALL_NO - 1; it is reset to 0
	 * after the last ball.
	 */
	private int swung = 0;
	/**
	 * Hits in the current level; CheckPass tests it against the level's requirement, and
	 * resetBlockNumber clears it.
	 */
	private int block_count = 0;
	/**
	 * Sum of hit grades in the current level; CheckPass turns it into points.
	 */
	private int level_points = 0;
	/**
	 * Countdown ticks while ball_status is 3; the ball is launched at 60.
	 */
	private int fireball_count = 0;	
	private float jump_angle = -1;
	/**
	 * Target cell coordinates of the next pitch, chosen by FinalXYPosition and handed to the
	 * renderer.
	 */
	private float final_x, final_y;	
	/**
	 * Swing step passed to renderer.BatSwingTransformation, incremented on each bat timer tick and
	 * reset when a swing starts.
	 */
	private int bat_steps;
	/**
	 * Size given by setScreenDimension, kept apart from scr_width/scr_height; only screen_w is
	 * passed on, to the score screen.
	 */
	private int screen_w;
	private int screen_h;
	/**
	 * True between pitches: TimerBallMessage ignores ticks, the back key works and a touch can
	 * open the popup menu.
	 */
	public boolean bSwingBreak = true;
	public boolean bWinTimeOut = true;
	/**
	 * Set by the first back press and cleared 2 s later; a second press inside that window quits.
	 */
	private boolean bPressedTwice = false;
	/**
	 * True until the first press of speed_up in a swing; that press starts the swing, and later
	 * repeats only speed it up.
	 */
	private boolean isEnableSwing = true;
	/**
	 * When true, onPause treats leaving the screen as quitting. It is cleared before this activity
	 * opens its own screens and set again in onResume.
	 */
	private boolean bReturn = true;
	/**
	 * Grid records in cell order. Index 13*row + column, where the row comes from x and the column
	 * from y, as in transferIndex2XY.
	 */
	private ArrayList<AIRecords> ai_list = new ArrayList<AIRecords>();
	/**
	 * Copy of ai_list sorted by ascending rate; generateXYValue draws targets from its front.
	 */
	private ArrayList<AIRecords> sortai_list;
	/**
	 * Five values kept in preferences as ints; ReadingRegistry defaults each to 180.
	 */
	private char[] recent_angles = new char[5];
	
	private int scr_height;
	private int scr_width;
	private Intent StartIntent;
	
	//MediaPlayer
	public boolean isMute = false;
	public boolean isSinglePlay = false;
	/**
	 * Music stream volume found at start, restored by SwitchBackgroundMusicOff.
	 */
	private int cur_volume = 0;
	/**
	 * Applause clips chosen in playApplauseMusic by hit_grade / 20.
	 */
	private int [] songs = {R.raw.applause6, R.raw.applause4, R.raw.applause2,
							};
	private double mediastartTime;
	private MediaPlayer mediaPlayer;

	private boolean isCurve;
	/**
	 * Pitch state for TimerBallMessage: 0 prepare, 3 countdown, 1 in flight, 2 dropping after a
	 * failed hit.
	 */
	private int ball_status;
	/**
	 * Flight parameters of the current pitch or hit, built by GetBallActionElement; cleared when
	 * the ball resets.
	 */
	private BallFactor factor = null;
	private int hit_sound, fire_sound;
	public SoundPool sounds;
	/**
	 * Latest flight result from the renderer. It holds ret_value, hit_grade and hit_type, which
	 * steer TimerBallMessage and BallBeenHitProcess.
	 */
	private OpenGLRenderer.BallbeenHitValue ball_value = new OpenGLRenderer.BallbeenHitValue();
	
	public boolean isMuteCrowd = false;
	private AudioManager audioManager;
	/**
	 * Set when the ball finished while a swing was still running; the flight stage then keeps
	 * retrying the reset until the bat timer is gone.
	 */
	public boolean IsWaitingBat = false;
	
	//button of increasing speed
	private ImageButton speed_up;
	
	//buttons of directional baseball bat 
	private ImageButton basego_up;
	private ImageButton basego_down;
	private ImageButton basego_left;
	private ImageButton basego_right;
	
	public Bitmap startbp = null;
	
	/** Called when the activity is first created. */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
	protected void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
	
		// The renderer must exist before the layout is set, because the GL view and the loading
		// thread both use it.
		renderer = new OpenGLRenderer(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		
		getScreenSize();
		getImageButtons();
    	
		glSurfaceView = findViewById(R.id.glsurfaceview);		
		glSurfaceView.setRenderer(renderer);
		activity = this;
		// Rendering stays paused until the loading thread has built the objects and calls
		// glSurfaceView.onResume.
		glSurfaceView.onPause();
	
		//get the accessory file names
		((BaseApplication)getApplicationContext()).AccessStoredFilePath(this);
		
		// Loading runs at the same time as the rest of onCreate, so preferences and sounds are set
		// up while objects and the grid load.
		threadProcessesForInitialLoading();
		
		// Created on the UI thread, so ball ticks posted from the Timer thread are handled on the
		// UI thread.
		mTimerBallHandler = new TimerBallHandler(this);
		
		ReadingRegistry(getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE));
		
		// Up to 10 short effects can play at once on the music stream.
		sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		hit_sound = sounds.load(this, R.raw.bat_hit_ball, 1);
		fire_sound = sounds.load(this, R.raw.fire_sound, 1);
		
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		cur_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		
		// Sets the music stream to half its maximum, for example 7 when the maximum is 15.
		// cur_volume keeps the old level for restoring.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max_volume >> 1, 0);
		// Created with the first clip; playApplauseMusic later resets it and loads the clip that
		// fits the hit.
		mediaPlayer = MediaPlayer.create(this, songs[0]);
		mediaPlayer.setVolume(0.3f, 0.3f);
		
		renderer.SetSound(sounds, hit_sound);
	}
	
	private void getImageButtons()
	{
		speed_up = findViewById(R.id.speed_up);
		speed_up.setEnabled(false);
		speed_up.setVisibility(View.GONE);
		// Fires at once on touch, then after 100 ms and every 80 ms while held. Once SwingSpeedUp
		// returns true the button is disabled, and the repeat stops at its next check.
		speed_up.setOnTouchListener(new RepeatListener(100, 80, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(isEnableSwing)
				{
					isEnableSwing = false;
					// The swing speed comes from the level stage through evaluateSpeed, the same
					// value used to build the pitch.
					renderer.setSwingSpeed(evaluateSpeed());
					startBatTimer();
				}
				else
				{
					if(renderer.SwingSpeedUp()) speed_up.setEnabled(false);
				}
			}
		}));
		
		basego_up = findViewById(R.id.go_baseup);
		// The tag is the step size each repeat hands to the renderer's move methods.
		basego_up.setTag(10);
		// Repeats every 50 ms while held, so the bat keeps moving as long as the finger stays
		// down.
		basego_up.setOnTouchListener(new RepeatListener(50, 50, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				renderer.BatGoUp((Integer)v.getTag());				
			}
		}));
		
		basego_down = findViewById(R.id.go_basedown);
		basego_down.setTag(10);
		basego_down.setOnTouchListener(new RepeatListener(50, 50, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				renderer.BatGoDown((Integer)v.getTag());				
			}
		}));		
		
		basego_left = findViewById(R.id.go_baseleft);
		basego_left.setTag(10);
		basego_left.setOnTouchListener(new RepeatListener(50, 50, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				renderer.BatGoLeft((Integer)v.getTag());				
			}
		}));
				
		basego_right = findViewById(R.id.go_baseright);
		basego_right.setTag(10);
		basego_right.setOnTouchListener(new RepeatListener(50, 50, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				renderer.BatGoRight((Integer)v.getTag());				
			}
		}));
		
		// Direction buttons stay hidden until FinalXYPosition shows them for a pitch.
		SwitchDirectionButtonVisibility(false);
		resizeSpeedButton();
	}
	
	private void resizeSpeedButton()
	{
		// Scales 115 px per 480 px of screen height; a 1080 px tall screen gives 258.75, cut to a
		// 258 px square.
		float heightPX = (scr_height / 480f) * 115;
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) speed_up.getLayoutParams();
        params.height = params.width = (int) heightPX;
	    speed_up.setLayoutParams(params);
	}
	
	@SuppressLint("NewApi")
	private void getScreenSize()
	{
		Display display = getWindowManager().getDefaultDisplay();
		Point screen_size = new Point(0, 0);
		
		// Fills the point with the display size in pixels.
		display.getSize(screen_size);
		scr_width = screen_size.x;
		scr_height = screen_size.y;
	}
	
	public boolean isBatTimerNull()
	{
		// True when no swing is running; a swing lasts from startBatTimer until stopBatTimer.
		return mBatTimer == null;
	}
	
	private void SwitchDirectionButtonVisibility(boolean IsVisible)
	{
		// Showing enables the buttons and resets their images; hiding only sets them GONE, which
		// leaves their enabled state as it was.
		if(IsVisible)
		{
			basego_up.setEnabled(true);		
			basego_up.setVisibility(View.VISIBLE);
			basego_down.setEnabled(true);		
			basego_down.setVisibility(View.VISIBLE);
			basego_left.setEnabled(true);		
			basego_left.setVisibility(View.VISIBLE);
			basego_right.setEnabled(true);		
			basego_right.setVisibility(View.VISIBLE);
			
			basego_up.setImageResource(R.drawable.up_button);
			basego_down.setImageResource(R.drawable.down_button);
			basego_left.setImageResource(R.drawable.left_button);
			basego_right.setImageResource(R.drawable.right_button);
		}
		else
		{
			basego_up.setVisibility(View.GONE);
			basego_down.setVisibility(View.GONE);
			basego_left.setVisibility(View.GONE);
			basego_right.setVisibility(View.GONE);
		}
	}	
	
	private void threadProcessesForInitialLoading()
	{
		// Loading runs off the UI thread behind the waiting indicator. The grid has to be read
		// before AISort, so the first sorted list reflects the stored counts.
		Thread loadingThread = new Thread(new Runnable(){
			public void run() {
				
				BaseApplication appState = (BaseApplication)getApplicationContext();
				appState.StartWaiting(MainActivity.activity, -1, 0, 0, -1);			
				
				renderer.ObjectLoadCreate();
				
				openAIFile();
				
				AISort();
				
				appState.StopWaiting(MainActivity.activity);
				// Resumes the rendering paused in onCreate, only after objects and grid are ready.
				glSurfaceView.onResume();									
			}
		});
	    loadingThread.start();
	}	

	/**
	 * open auxiliary File
	 */
	private void openAIFile()
	{
		// Expected size: 13×13 cells × 2 ints × 4 bytes = 1352 bytes.
		int filelen = 13 * 13 * 2 * 4;
		
		BaseApplication baseapp = (BaseApplication)getApplication();
		File file = new File(baseapp.sd_path, AI_FILE);
		RandomAccessFile raf = null;
		try 
		{
			// A missing file is created and filled with a blank grid at once, so the next start
			// finds a full-length file.
			if(!file.exists())
			{			
				file.createNewFile();
				createEmptyAIRecordsList();
				raf = new RandomAccessFile(file, "rw");
				writeAIRecords(raf);
			}
			else
			{
				raf = new RandomAccessFile(file, "rw");
				
				//check if the length of auxiliary file is corrupted
				if(raf.length() < filelen)
				{
					raf.close();
					file.delete(); 
					file = new File(baseapp.sd_path, AI_FILE);
					file.createNewFile();
					createEmptyAIRecordsList();
					raf = new RandomAccessFile(file, "rw");
					writeAIRecords(raf);
				}
				else
				{
					readAIRecords(raf);
				}
			}
			
			raf.close();
		}
		catch (IOException e1) 
		{
			// An unusable file still leaves a blank grid, which the computer pitcher picks from.
			if(ai_list.isEmpty()) createEmptyAIRecordsList();
			try { if(raf != null) raf.close(); } catch (IOException e2) {}
		}
	}

	private void createEmptyAIRecordsList()
	{
		char index = 0;
		// Builds 169 records, each with 0 hits out of 1. That gives a rate of 0 and a non-zero
		// divisor for compareTo. Records are appended, so the list is expected to be empty.
		for(int h_index = 0; h_index < 13; h_index++ )
			for(int w_index = 0; w_index < 13; w_index++ )
			{
				AIRecords air = new AIRecords(0, 1, index);				
				ai_list.add(air);
				index++;				
			}
	}
	
	private void readAIRecords(RandomAccessFile raf)
	{
		char index = 0; 
		
		// Reads each cell as two big-endian ints, hits then total, in the order writeAIRecords
		// wrote them.
		for(int h_index = 0; h_index < 13; h_index++)
			for(int w_index = 0; w_index < 13; w_index++)
			{
				// A failed read adds no record and leaves index where it was, so the list then
				// holds fewer than 169 entries.
				try 
				{
					int blocked = raf.readInt();
					int total = raf.readInt();
					AIRecords air = new AIRecords(blocked, total, index);					
					ai_list.add(air);
					index++;
				} 
				catch (IOException e) {}
			} 
	}	

	@SuppressLint("NewApi")
	private void writeAIRecords(RandomAccessFile raf)
	{
		try 
		{
			// On quit no handle is kept, so the file is opened here; a new handle starts at byte 0
			// and overwrites the old records in place.
			if(raf == null)
			{
				BaseApplication baseapp = (BaseApplication)getApplication();
				File file = new File(baseapp.sd_path, AI_FILE);			
				raf = new RandomAccessFile(file, "rw");
			}
		
			// Writes the records in list order, two ints each, the layout readAIRecords expects.
			for (int index = 0; index < ai_list.size(); index++)
			{
				raf.writeInt(ai_list.get(index).blocked);
				raf.writeInt(ai_list.get(index).total);
			}			
		} 
		catch (IOException e) {}
	}
	
	public void writeAIListData(float curx, float cury)
	{
		// Maps a position to its cell, the inverse of transferIndex2XY. For x 0.2 and y 1.5: (2 +
		// 6) * 13 + (15 - 12) = 107. Both counts go up, so the cell's rate rises.
		int pos = ((int)(curx * 10) + 6) * 13 + (int)(cury * 10 - 12);
		ai_list.get(pos).blocked++;
		ai_list.get(pos).total++;		
	}
	
	private float[] transferIndex2XY(int index)
	{
		float[] data = new float[2];
		
		// Row from the quotient and column from the remainder. Index 107 gives row 8, so x = (8 -
		// 6) / 10 = 0.2, and column 3, so y = 0.3 + 1.2 = 1.5.
		int x_xy = index / 13;
		int y_xy = index % 13; 
		
		data[0] = (float)(x_xy - 6) / 10;
		data[1] = (float)y_xy / 10 + 1.2f;
		
		return data;
	}
	
	private void threadProcessesForAISorting()
	{
		// Sorting runs off the UI thread so that the between-pitch screen is not held up; the
		// result replaces sortai_list.
		Thread sortingThread = new Thread(new Runnable(){
			public void run() {
				AISort();					
			}
		});
	    sortingThread.start();
	}
	
	/*
	 * Is it a turn to computer playing 
	 */
	private boolean isPlayAI()
	{
		// Blocks of 15 levels, counted mod 4: the first block of each 60 levels pitches at random
		// and the other three use the grid. Level 16 gives (15 / 15) % 4 = 1, computer; level 61
		// gives 60 / 15 = 4, and 4 % 4 = 0, random.
		return (((play_level - 1) / 15) % 4) != 0; 
	}
	
	/**
	 * use the comparative sort method based on the batting percentage to prepare for the following action
	 */
	private void AISort()
	{
		if(sortai_list != null && sortai_list.size() != 0)
			sortai_list.removeAll(sortai_list);
		
		// Sorts a new copy, so ai_list keeps cell order for writing and writeAIListData.
		sortai_list = new ArrayList<AIRecords>(ai_list);
		Collections.sort(sortai_list);
	}
	
	/**
	 * make computer play with no effective data
	 */
	public void makeAIStupid()
	{
		// Gives every cell 0 out of 1. All rates are then equal, and the stable sort keeps cell
		// order, so targets come from the lowest cell indexes.
		for (AIRecords index : ai_list) 
		{			
			index.blocked = 0;
			index.total = 1;							
		} 
		
		AISort();
	}
	
	public void setScreenDimension(int scr_w, int scr_h)
	{
		screen_w = scr_w;
		screen_h = scr_h;
	}
	
	private void playApplauseMusic()
	{
		if(isMute || isMuteCrowd)
			return;
		
		// Picks the clip by grade band: 0–19 the first clip, 20–39 the second, 40–59 the third.
		int index = (int)(ball_value.hit_grade / 20);
		
		AssetFileDescriptor descriptor = getResources().openRawResourceFd(songs[index]);
		
		try {		
			// Reset puts the player back into its idle state so a new source can be set; prepare
			// is synchronous and returns before start.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getDeclaredLength());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {}
		finally {
			// The descriptor is closed whether playback started or failed.
			try { descriptor.close(); } catch (IOException e) {}
		}
	}
	
	public int getPlay_level()
	{
		return play_level;
	}
	
	@SuppressLint("NewApi")
	private void SwitchBackgroundMusicOff()
	{	
		// Releases both players and restores the volume saved in onCreate; the player is then null
		// and unusable until onCreate runs again.
		sounds.release();
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur_volume, 0); 
		mediaPlayer.release();
		mediaPlayer = null;
	}	
	
	/**
	 * process the different moves of ball in the sky in a solo thread
	 */
	public void TimerBallMessage(Message message)
	{			
		if (message.what == 0) 
		{
			// Ticks that arrive during a break are dropped, since the ball timer can still fire
			// after bSwingBreak is set.
			if(bSwingBreak)	return;
			
			switch(ball_status)
			{
				case 0: //prepare before fire the ball
					
					// Prepare stage: picks the target and pitch type, builds the pitch flight with
					// the stage speed as grade, and enters the countdown.
					time_count = 0;
					int speed_factor = evaluateSpeed();
					int fstXY = FinalXYPosition();
					
					factor = GetBallActionElement(false, speed_factor, StaticAPIs.FLY_COEFF);
					renderer.PitchMachineBeforeFireBall(factor, fstXY, final_x, final_y);
					
					ball_status = 3;
					
					break;
					
				case 1: //the stage that ball in the air
					
					ball_value.ret_value = 0;
					
					// While a swing is still running after the ball finished, the tick acts as a
					// reset request until the bat timer is gone.
					if(IsWaitingBat)
						ball_value.ret_value = 3;
					else
					{
						ball_value = renderer.BallCurvedFlyBackAndForth(time_count);
						time_count++;
					}
					
					// Renderer results: 1 the ball was hit, 2 a failed contact that drops the
					// ball, 3 and 5 a finished pitch, 4 a hit that is taken back.
					switch(ball_value.ret_value)
					{
						case 1:
							time_count = 0;
							BallBeenHitProcess();
							break;
							
						case 2:
							
							Toast.makeText(this, getString(R.string.bunt), Toast.LENGTH_SHORT).show();
							renderer.BatHitFailureCalculate();
							ball_status = 2; //drop status
							break;
							
						case 3: //recover initial status
						case 5:
							
							ResetBall2Init();
							break;	
							
						// Takes back a hit that BallBeenHitProcess already counted, along with its
						// grade points.
						case 4:
							block_count--;
							level_points -= ball_value.hit_grade;
							ResetBall2Init();
							break;
					}
					
					break;
					
				case 2:
					
					// Stays in the drop stage until the renderer reports that the drop has ended.
					if(!renderer.BallDropping())
						ResetBall2Init();

					break;
					
				case 3:
					
					fireball_count++;
					renderer.FireBallSign(fireball_count);
					// After 60 ticks, about 1.5 s at 25 ms, the fire sound plays and the ball
					// enters flight.
					if(fireball_count >= 60)
					{
						sounds.play(fire_sound, 0.6f, 0.6f, 0, 0, 1);
						ball_status = 1;
						fireball_count = 0;
					}
					
					break;
			}
		}		 
	}
	
	private void BallBeenHitProcess()	
	{
		// Counts the hit and its grade before the flight is built; case 4 in TimerBallMessage
		// subtracts both again if the hit is taken back.
		block_count++;
		level_points += ball_value.hit_grade;
		playApplauseMusic();
		time_count = 0;
		
		// The hit grade sets the flight height, from 72 at grade 0 down to 43 for grades from 58
		// up.
		factor = GetBallActionElement(true, ball_value.hit_grade, StaticAPIs.FLY_COEFF);
		
		// hit_type 0 gives a ground ball, 1 a high fly with curve 0.98, and 2 a low fly with the
		// low-fly curve.
		switch(ball_value.hit_type)
		{
			case 0:
				renderer.BatHitBallBeforeGround(factor);
				Toast.makeText(this, getString(R.string.ground), Toast.LENGTH_SHORT).show();
				break;
				
			case 1:
				renderer.BatHitBallBeforeHigh_LowFly(factor,  0.98f);
				Toast.makeText(this, getString(R.string.high), Toast.LENGTH_SHORT).show();
				break;
				
			case 2:
				renderer.BatHitBallBeforeHigh_LowFly(factor, StaticAPIs.LOWFLYCURVE_COEFF);
				Toast.makeText(this, getString(R.string.low), Toast.LENGTH_SHORT).show();
				break;
		}
		
		// Computes the first position of the new flight at tick 0.
		renderer.BallCurvedFlyBackAndForth(time_count);
	}
	
	private void ResetBall2Init()
	{
		renderer.FireBallSign(0);
				
		// The ball cannot be reset while the bat is still swinging; status 1 retries on each tick
		// until stopBatTimer has nulled the timer.
		if(mBatTimer != null) IsWaitingBat = true;
		else
		{
			IsWaitingBat = false;
		
			factor = null;
			fireball_count = 0;
			ball_status = 0;
			
			// The break must be taken before the ball disappears, since SwingBreakAction sets
			// bSwingBreak and opens the next screen.
			SwingBreakAction();
			renderer.DisappearBall();
			speed_up.setEnabled(false);
		}
	}
	
	/**
	 * batting activity finished and clear memory for repeated use
	 */
	public void FinalCallEvents()
	{
		speed_up.setVisibility(View.GONE);
		
		BaseApplication baseapp = (BaseApplication)getApplication();
		// Demo builds end at DEMO_MAXLEVEL, full builds at MAX_LEVEL.
		int lapstoend = baseapp.bDemo ? StaticAPIs.DEMO_MAXLEVEL : StaticAPIs.MAX_LEVEL;
		
		//check if it reach to the former defeated level
		if(play_level > lapstoend && !baseapp.fromstart) 
		{
			// Going past the last level resets the restart level to 1 for players who do not
			// always start from the beginning.
			baseapp.failedlevel = 1;
		}
		
		//Stop ball flying in the air 
		stopBallTimer();
		
		swung = 0;
		// A null string clears the renderer's attached text.
		renderer.Obj3DInitial(null);
		renderer.BatInitialPosition();
		
		isEnableSwing = true;		
		
		//hide the four direction buttons
		SwitchDirectionButtonVisibility(false);	
	}
	
	public void BreakBetweenLevels()
	{
		renderer.bCaptureBase = true;
		 		 
		// Shows hits over swings, for example 3/7, before the next pitch.
		renderer.Obj3DInitial(block_count + "/" + swung);
		
		// Stopping first discards the old Timer and task; a cancelled Timer or an already
		// scheduled task cannot be scheduled again.
		stopBallTimer();
		startBallTimer();
		
		renderer.SwingInitialStatus();		
		SwitchDirectionButtonVisibility(false);
		
		// Cleared last, so ball ticks only act once the swing state is ready.
		bSwingBreak = false;
	}
	
	public void CallLevelDisplay(int status_level)
	{		
		// Opens the level screen only while levels remain; past MAX_LEVEL nothing opens.
		if(play_level <= StaticAPIs.MAX_LEVEL)
		{
			// Keeps onPause from treating the transparent screen as leaving the game.
			bReturn = false;
			StartIntent = new Intent(this, TransparentActivity.class);
			StartIntent.putExtra("Screen Height", scr_height);
			StartIntent.putExtra("Screen Width", scr_width);
			StartIntent.putExtra("level", play_level);
			StartIntent.putExtra("type", status_level);			
			startActivity(StartIntent);
		}
	}
	
	public void singleLevelPlay(int level)
	{
		play_level = level;
		isSinglePlay = true;
		bReturn = false;
		StartIntent = new Intent(this, TransparentActivity.class);
		StartIntent.putExtra("Screen Height", scr_height);
		StartIntent.putExtra("Screen Width", scr_width);
		StartIntent.putExtra("level", play_level);
		// Single play always opens with type 2; CheckPass then fails every level, so play stops
		// after this one.
		StartIntent.putExtra("type", 2); //start with curve
		startActivity(StartIntent);
	}
	
	/**
	 * the final display after the last level
	 */
	public void CallFinalDisplay()
	{
	    isCurve = false;
	    renderer.SetCurveBall(isCurve);
	    
	    bReturn = false;
		StartIntent = new Intent(this, TransparentActivity.class);
		StartIntent.putExtra("Screen Height", scr_height);
		StartIntent.putExtra("Screen Width", scr_width);
		// play_level has already moved past the last level, so the last one played is shown.
		StartIntent.putExtra("level", play_level - 1);
		StartIntent.putExtra("type", 1); //start without curve
		startActivity(StartIntent);
	}
	
	/**
	 * break after each pitch; decides whether the level goes on, is passed or is failed
	 */
	public void SwingBreakAction()
	{
        bReturn = false; 
        StartIntent = new Intent(this, TurnPageActivity.class);
        StartIntent.putExtra("Screen Height", scr_height);
        StartIntent.putExtra("Screen Width", scr_width);
        
        bSwingBreak = true;
        
		BaseApplication baseApp = (BaseApplication)getApplicationContext();
		
		// True on the level's last ball. swung is reset to 0 there and never reaches MAX_BALL_NO,
		// so the test equals swung == MAX_BALL_NO - 1.
		if(swung % StaticAPIs.MAX_BALL_NO == StaticAPIs.MAX_BALL_NO - 1)
		{
			swung = 0;
			
			// CheckPass uses block_count and level_points, so it must run before resetBlockNumber
			// clears them.
			if(CheckPass())
			{
				play_level++;
				
				if(play_level <= StaticAPIs.MAX_LEVEL)
				{
					if(baseApp.bDemo)
					{
						// In the demo, passing the last demo level shows the final screen without
						// curves, as the full game does after MAX_LEVEL.
						if(play_level == StaticAPIs.DEMO_MAXLEVEL + 1)
						{
							renderer.SetAttachedString(block_count + "/" + swung);
							isCurve = false;
							renderer.SetCurveBall(isCurve);
							StartIntent.putExtra("type", 1);							
						}
						else StartIntent.putExtra("type", 2);					
					} 
					else StartIntent.putExtra("type", 2);
					
					// A passed level clears the failure count that lowers later requirements.
					baseApp.failtimes = 0; //reset the failure times
					
					threadProcessesForAISorting(); //calculate logic base after finishing previous rounds
					renderer.SetAttachedString("0/" + swung);
				}
				else
				{
					renderer.SetAttachedString(block_count + "/" + swung);
					isCurve = false;
					renderer.SetCurveBall(isCurve);
					StartIntent.putExtra("type", 1);
				}				
				
				startActivity(StartIntent);
			}
			else middleStopGameEvent(false); //level failed, stop the game
			
			// Counts are cleared whether the level passed or failed, ready for the next level.
			resetBlockNumber();
		}
		else
		{
			threadProcessesForAISorting();
			
			// Type 0 is a plain break between pitches; the level goes on.
			StartIntent.putExtra("type", 0);
			swung++;			
			startActivity(StartIntent);
			renderer.SetAttachedString(block_count + "/" + swung);			 
		}
	}
	
	/**
	 * the middle stage of competition to stop the game 
	 */
	private void middleStopGameEvent(boolean isDoubleClick)
	{
		speed_up.setVisibility(View.GONE);
		
		// A failed single-level play only ends that mode; nothing about failures is stored.
		if(isSinglePlay) isSinglePlay = false;
		else
		{
			//save the failed stage
			BaseApplication baseApp = (BaseApplication)getApplication();
			// The failed level becomes the restart point unless the player always starts from the
			// beginning.
			if(!baseApp.fromstart) baseApp.failedlevel = play_level;
			
			// Only real failures count toward lowering the requirement; a stop by double click
			// does not.
			if(baseApp.leveldown && !isDoubleClick)
				baseApp.failtimes++;
		}
		
		renderer.SetAttachedString("");
		isCurve = false;
		renderer.SetCurveBall(isCurve);
		
		SwitchDirectionButtonVisibility(false);
		
		StartIntent = new Intent(this, TransparentActivity.class);
		StartIntent.putExtra("Screen Height", scr_height);
		StartIntent.putExtra("Screen Width", scr_width);
	    StartIntent.putExtra("level", play_level);
		StartIntent.putExtra("type", 0);		
		startActivity(StartIntent);
		
		// Stopped after the screen opens; bSwingBreak also blocks any tick still queued.
		stopBallTimer();
		
		bSwingBreak = true;
	}	
	
	public void resetBlockNumber()
	{
		block_count = 0;
		level_points = 0;
	}
	
	@SuppressLint("NewApi")
	private boolean CheckPass()
	{
		boolean ifpass = true;
		BaseApplication baseApp = (BaseApplication)getApplicationContext();
		// Adds points in long arithmetic, for example 45 grade points on level 8: 45 * 8 / 20 =
		// 18.
		baseApp.points += (long) level_points * play_level / 20;
		
		// stagenum is the 60-level stage and stepnum the position 0–14 inside its 15-level block.
		// Level 23 gives stage 0, block 1, step 7.
		int stagenum = (play_level - 1) / 60;
		int stepnum = ((play_level - 1) % 60) % 15;
		
		//required hits per level; with lowered assessment repeated failures reduce the requirement
		switch(stagenum)
		{
		case 0:
		
		// Selects the 15-level block within the first stage.
		switch((((play_level - 1) % 60) / 15))
		{
			case 0:
				
				switch(stepnum)
				{
					case 0: //need at least 2 hits
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
						
						if(block_count < 2)
							ifpass = false; 					
						break;
						
					case 1: //need 3 hits
						int num = 0;
						
						// With lowered assessment and two or more failures, the need drops by
						// failtimes - 1, up to the cap. Needing 7 with 4 failures: num = 3, so 4
						// hits pass.
						if(baseApp.leveldown && baseApp.failtimes > 1)
						{
							num = baseApp.failtimes - 1;							
							if(num > 2) num = 2;
						}
						
						if(block_count < 3 - num)
							ifpass = false; 
						break;
						
					case 2: //need 5 hits
						num = 0;
						
						if(baseApp.leveldown && baseApp.failtimes > 1)
						{
							num = baseApp.failtimes - 1;
							if(num > 3) num = 3;
						}
						
						if(block_count < 5 - num)
							ifpass = false; 
						break;
						
					case 3: //need 7 hits
						num = 0;
						
						if(baseApp.leveldown && baseApp.failtimes > 1)
						{
							num = baseApp.failtimes - 1;
							if(num > 5) num = 5;
						}
						
						if(block_count < 7 - num)
							ifpass = false; 
						break;
					
					case 4: //need 9 hits
						num = 0;
						
						if(baseApp.leveldown && baseApp.failtimes > 1)
						{
							num = baseApp.failtimes - 1;
							if(num > 7) num = 7;
						}
						
						if(block_count < 9 - num)
							ifpass = false; 
						break;
						
					case 5: //need 11 hits
						num = 0;
						
						if(baseApp.leveldown && baseApp.failtimes > 1)
						{
							num = baseApp.failtimes - 1;
							if(num > 9) num = 9;
						}
						
						if(block_count < 11 - num)
							ifpass = false; 
						break;
						
					// Steps 6 and 7 of the first block pass with one hit, and no reduction
					// applies.
					case 6: //need at least 1 hit
					case 7:
						
						if(block_count < 1)
							ifpass = false; 						
						break;
				}
				
				break;
				
			case 1:
				
				switch(stepnum)
				{
					case 0: //need at least 2 hits
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						
						if(block_count < 2)
							ifpass = false; 
						break;
						
					case 8: //need 3 hits
					case 9: 
					case 10: 
					case 11: 
					case 12: 
					case 13: 
					case 14:
						
						int num = 0;
						
						if(baseApp.leveldown && baseApp.failtimes > 1)
						{
							num = baseApp.failtimes - 1;
							if(num > 1) num = 1;
						}
						
						if(block_count < 3 - num)
							ifpass = false; 						
						break;
				}
				
				break;
				
			case 2:
			case 3:
				
				switch(stepnum)
				{
					case 0: //need 4 hits
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						
						int num = 0;
						
						if(baseApp.leveldown && baseApp.failtimes > 1)
						{
							num = baseApp.failtimes - 1;
							if(num > 2) num = 2;
						}
						
						if(block_count < 4 - num)
							ifpass = false; 						
						break;
						
					case 8: //need 5 hits
					case 9: 
					case 10: 
					case 11: 
					case 12: 
					case 13: 
					case 14:
						
						num = 0;
						
						if(baseApp.leveldown && baseApp.failtimes > 1)
						{
							num = baseApp.failtimes - 1;
							if(num > 3) num = 3;
						}
						
						if(block_count < 5 - num)
							ifpass = false; 						
						break;
				}				
				
				break;
		}
		
		break;
		
		case 1:
			
			switch(stepnum)
			{
				case 0: //need 5 hits
				case 1:
				case 2:
				case 3:
				case 4:
					
					int num = 0;
					
					if(baseApp.leveldown && baseApp.failtimes > 1)
					{
						num = baseApp.failtimes - 1;
						if(num > 3) num = 3;
					}
					
					if(block_count < 5 - num)
						ifpass = false;
					break;
					
				case 5: //need 6 hits
				case 6:
				case 7:
				case 8:
				case 9:
					
					num = 0;
					
					if(baseApp.leveldown && baseApp.failtimes > 1)
					{
						num = baseApp.failtimes - 1;
						if(num > 4) num = 4;
					}
					
					if(block_count < 6 - num)
						ifpass = false;
					break;
					
				case 10: //need 7 hits
				case 11:
				case 12:
				case 13:
				case 14:
					
					num = 0;
					
					if(baseApp.leveldown && baseApp.failtimes > 1)
					{
						num = baseApp.failtimes - 1;
						if(num > 5) num = 5;
					}
					
					if(block_count < 7 - num)
						ifpass = false;
					break;
			}
			
			break;
			
		case 2:
			
			switch((((play_level - 1) % 60) / 15))
			{
				case 0:
				case 1:
					
					switch(stepnum)
					{
						case 0: //need 7 hits
						case 1:
						case 2:
						case 3:
						case 4:
							
							int num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 5) num = 5;
							}
							
							if(block_count < 7 - num)
								ifpass = false;
							break;
							
						case 5: //need 8 hits
						case 6:
						case 7:
						case 8:
						case 9:
							
							num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 6) num = 6;
							}
							
							if(block_count < 8 - num)
								ifpass = false;
							break;
							
						case 10: //need 9 hits
						case 11:
						case 12:
						case 13:
						case 14:
							
							num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 7) num = 7;
							}
							
							if(block_count < 9 - num)
								ifpass = false;
							break;
					}
					
					break;
					
				case 2:
					
					switch(stepnum)
					{
						case 0: //need 8 hits
						case 1:
						case 2:
						case 3:
						case 4:
							
							int num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 6) num = 6;
							}
							
							if(block_count < 8 - num)
								ifpass = false;
							break;
							
						case 5: //need 9 hits
						case 6:
						case 7:
						case 8:
						case 9:
							
							num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 7) num = 7;
							}
							
							if(block_count < 9 - num)
								ifpass = false;
							break;
							
						case 10: //need 10 hits
						case 11:
						case 12:
						case 13:
						case 14:
							
							num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 8) num = 8;
							}
							
							if(block_count < 10 - num)
								ifpass = false;
							break;
					}
					
					break;
					
				case 3:
					
					switch(stepnum)
					{
						case 0: //need 8 hits
						case 1:
						case 2:
							
							int num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 6) num = 6;
							}
							
							if(block_count < 8 - num)
								ifpass = false;
							break;
							
						case 3: //need 9 hits
						case 4:
						case 5:
							
							num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 7) num = 7;
							}
							
							if(block_count < 9 - num)
								ifpass = false;
							break;
							
						case 6: //need 10 hits
						case 7:
						case 8:
							
							num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 8) num = 8;
							}
							
							if(block_count < 10 - num)
								ifpass = false;
							break;
							
						case 9: //need 11 hits
						case 10:
						case 11:
							
							num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 9) num = 9;
							}
							
							if(block_count < 11 - num)
								ifpass = false;
							break;
							
						case 12: //need 12 hits
						case 13:
						case 14:
							
							num = 0;
							
							if(baseApp.leveldown && baseApp.failtimes > 1)
							{
								num = baseApp.failtimes - 1;
								if(num > 10) num = 10;
							}
							
							if(block_count < 12 - num)
								ifpass = false;
							break;
					}
					
					break;
			}
			
			break;
		}
		
		// Single-level play never passes, so the level never advances and the game stops after it.
		if(isSinglePlay) ifpass = false;
		
		return ifpass;
	}
	
	private int FinalXYPosition()
	{
		// The speed and direction controls become usable only once a pitch is being prepared.
		speed_up.setEnabled(true);
		speed_up.setVisibility(View.VISIBLE);
		
		//display the four direction buttons
		SwitchDirectionButtonVisibility(true);		
		int pitchtype = 0;
		
		isCurve = false;
		
		float[] xy = generateXYValue();
		final_x = xy[0];
		final_y = xy[1];
		
		// Pitch type by step in the 15-level block: 0 is a straight ball, and 1 to 3 are curve
		// kinds passed on to the renderer.
		switch(((play_level - 1) % 60) % 15)
		{
			case 0: 
				break;
				
			case 1:
				
				if(GenerateRandomDigit() % 2 != 0)
				{
					pitchtype = 1;
					isCurve = true;
				}
				
				break;
			
			case 2:
				
				// Digits 0–9 mod 3 give 0 four times and 1 or 2 three times each, so 40% of these
				// pitches are straight.
				pitchtype = GenerateRandomDigit() % 3;
				if(pitchtype != 0)
				{
					pitchtype = (pitchtype == 1) ? 1 : 2;
					isCurve = true;
				}
				
				break;
				
			case 3:
				
				if(GenerateRandomDigit() % 2 != 0)
				{
					pitchtype = 2;
					isCurve = true;
				}
				
				break;
				
			case 4:
				
				// Digits 0–9 mod 4 give 0 three times, 1 three times, and 2 and 3 twice each.
				pitchtype = GenerateRandomDigit() % 4;
				if(pitchtype != 0)
					isCurve = true;
				
				break;
				
			case 5:
				
				pitchtype = GenerateRandomDigit() % 3;
				if(pitchtype != 0)
				{
					pitchtype = (pitchtype == 1) ? 1 : 3;
					isCurve = true;
				}
				
				break;
				
			case 6:
				
				pitchtype = GenerateRandomDigit() % 3;
				if(pitchtype != 0)
				{
					pitchtype = (pitchtype == 1) ? 2 : 3;
					isCurve = true;
				}
				
				break;
				
			case 7:
				
				if(GenerateRandomDigit() % 2 != 0)
				{
					pitchtype = 3;
					isCurve = true;
				}
			
				break;
				
			case 8:
				
				pitchtype = 1;
				isCurve = true;
				break;
				
			case 9:			
								
				pitchtype = GenerateRandomDigit() % 2;
				pitchtype = (pitchtype == 0) ? 1 : 2;
				
				isCurve = true;
				break;
				
			case 10:
				
				pitchtype = 2;
				isCurve = true;
				break;
				
			case 11:
				isCurve = true;
				// Digits mod 3 plus 1 give type 1 for four digits and types 2 and 3 for three
				// each.
				pitchtype = 1 + (GenerateRandomDigit() % 3);
				break;
				
			case 12:
				
				isCurve = true;
				pitchtype = GenerateRandomDigit() % 2;
				pitchtype = (pitchtype == 0) ? 1 : 3;
				
				break;
				
			case 13:
				
				isCurve = true;
				pitchtype = GenerateRandomDigit() % 2;
				pitchtype = (pitchtype == 0) ? 2 : 3;
				
				break;
				
			case 14:
								
				isCurve = true;
				pitchtype = 3;
				
				break;
		}
		
		renderer.SetCurveBall(isCurve);
		
		return pitchtype;
	}
	
	private BallFactor GetBallActionElement(boolean isHit, int grade, float coefficient)
	{
		// 84 is the pitch height used when the stage speed is 0; hits replace it below.
		int top_yaxis = 84;
		
		if(isHit)
		{
			// For hits the height falls by one for every two grade points: 72 - grade / 2 for
			// grades 0–57, for example 66 for grade 12, and 43 beyond.
			switch(grade)
			{
				case 0:
				case 1:
					
					top_yaxis = 72;
					break;
					
				case 2:
				case 3:
					
					top_yaxis = 71;
					break;
					
				case 4:
				case 5:
					
					top_yaxis = 70;
					break;
					
				case 6:
				case 7:
					
					top_yaxis = 69;
					break;
					
				case 8:
				case 9:
					
					top_yaxis = 68;
					break;
					
				case 10:
				case 11:
					
					top_yaxis = 67;
					break;
					
				case 12:
				case 13:
					
					top_yaxis = 66;
					break;
					
				case 14:
				case 15:
					
					top_yaxis = 65;
					break;
					
				case 16:
				case 17:
					
					top_yaxis = 64;
					break;
					
				case 18:
				case 19:
					
					top_yaxis = 63;
					break;
					
				case 20:
				case 21:
					
					top_yaxis = 62;
					break;
					
				case 22:
				case 23:
					
					top_yaxis = 61;
					break;
					
				case 24:
				case 25:
					
					top_yaxis = 60;
					break;
					
				case 26:
				case 27:
					
					top_yaxis = 59;
					break;
					
				case 28:
				case 29:
					
					top_yaxis = 58;
					break;
					
				case 30:
				case 31:
					
					top_yaxis = 57;
					break;
					
				case 32:
				case 33:
					
					top_yaxis = 56;
					break;
					
				case 34:
				case 35:
					
					top_yaxis = 55;
					break;
					
				case 36:
				case 37:
					
					top_yaxis = 54;
					break;
					
				case 38:
				case 39:
					
					top_yaxis = 53;
					break;
					
				case 40:
				case 41:
					
					top_yaxis = 52;
					break;
					
				case 42:
				case 43:
					
					top_yaxis = 51;
					break;
					
				case 44:
				case 45:
					
					top_yaxis = 50;
					break;
					
				case 46:
				case 47:
					
					top_yaxis = 49;
					break;
					
				case 48:
				case 49:
					
					top_yaxis = 48;
					break;
					
				case 50:
				case 51:
					
					top_yaxis = 47;
					break;
					
				case 52:
				case 53:
					
					top_yaxis = 46;
					break;
					
				case 54:
				case 55:
					
					top_yaxis = 45;
					break;
					
				case 56:
				case 57:
					
					top_yaxis = 44;
					break;
					
				default:
					
					top_yaxis = 43;
					break;		
			}
		}
		else
		{
			// For pitches the grade is the stage speed: 0 gives 84, 1 gives 73, 2 gives 61, and -1
			// from levels past 180 gives 73.
			switch(grade)
			{
				case 0:				
					top_yaxis = 84;				
					break;
					
				case 1:
					top_yaxis = 73;
					break;
					
				case 2:
					top_yaxis = 61;
					break;
					
				default:
					top_yaxis = 73;
					break;
			}			
		}
		
		// Sum of n steps, each growing by coefficient c: n + c * (0 + 1 + ... + (n - 1)). For n =
		// 72 that is 72 + 2556 * c.
		double realfly_no = (top_yaxis - 1) * top_yaxis * coefficient / 2 + top_yaxis;		
		// The grade is stored as ball_speed, after the height, the step sum and the coefficient.
		return new BallFactor(top_yaxis, (float)realfly_no, coefficient, grade);
	}
	
	private int evaluateSpeed()
	{
		// Levels 1–60 give 0, 61–120 give 1, 121–180 give 2, and higher levels give -1.
		int speed_factor = (play_level - 1) / 60;
		
		switch(speed_factor)
		{
			case 0:				
				speed_factor = 0;				
				break;
				
			case 1:
				speed_factor = 1;
				break;
				
			case 2:
				speed_factor = 2;
				break;
				
			default:
				speed_factor = -1;
				break;
		}
		
		return speed_factor;
	}
	
	/**
	 * initializing the data of previous batting needs to be done in the main activity thread
	 */
	public void SwingBreakInit()
	{
		// Runs on the UI thread before the next pitch so the flight counter and the renderer's
		// swing start fresh and the first speed press starts a swing.
		time_count = 0;
		renderer.SwingInit(false);		 		
		isEnableSwing = true;		
	}	
	
	/**
	 * Acquire the desired number by random
	 */
	private int GenerateRandomDigit()
	{
		// Uniform digit 0–9 from a new generator on each call; the pitch-type rules use its
		// remainders.
		return new Random().nextInt(10);
	}
	
	private float[] generateXYValue()
	{
		// The starting values fail the range tests, so the random loops below draw at least once.
		float[] xy = {-1, 0};	
		if(!isPlayAI())
		{
			Random randomX = new Random();
			Random randomY = new Random();
			
			// x is drawn in tenths from -0.6 to 0.6 until it lies inside the pitch range
			// constants.
			while (xy[0] > StaticAPIs.pitch_left_range || xy[0] < StaticAPIs.pitch_right_range)
				xy[0] = (float)(randomX.nextInt(13) - 6) / 10;
			
			// y is drawn in tenths from 0 to 2.4 until it lies in 1.2–2.4, matching the 13 grid
			// columns.
			while (xy[1] < 1.2f || xy[1] > 2.4f)
				xy[1] = (float)randomY.nextInt(25) / 10;			
		}
		else
		{
			int start_sq = 0;
			
			Random randombox = new Random(); 		
			
			// Each computer block draws from a different number of the lowest-rate cells at the
			// front of the sorted list.
			switch(((play_level - 1) / 15) % 4)
			{
				case 0:
					break;
					
				case 1:
					
					start_sq = randombox.nextInt(StaticAPIs.AI1_MAXNUM);
					break;
					
				case 2:
					
					start_sq = randombox.nextInt(StaticAPIs.AI2_MAXNUM);
					break;
					
				case 3:
					
					start_sq = randombox.nextInt(StaticAPIs.AI3_MAXNUM);
					break;
			}
	 
			// Converts the chosen cell's grid index back into pitch coordinates.
			xy = transferIndex2XY(sortai_list.get(start_sq).index);
		} 					
		
		return xy;
	}
		
	/**
	 * ball is flying in the sky
	 */
	private void startBallTimer()
	{
		// Creates the Timer and task only when missing, so a stop and start pair always schedules
		// fresh ones.
		if (mBallTimer == null) 
			mBallTimer = new Timer();
		
		if (mBallTimerTask == null) 
	    {
			mBallTimerTask = new TimerTask() 
	        {
	            public void run() 
	            {
	            	// Runs on the Timer thread and only posts a message; the game logic runs on
	            	// the UI thread through the handler.
	            	sendBallMessage(0);
	            }
	        };
	    }
		
		if ((mBallTimer != null) && (mBallTimerTask != null))
			mBallTimer.schedule(mBallTimerTask, 0, period);
	}
	
	private void stopBallTimer()
	{
		if (mBallTimer != null) 
		{
			mBallTimer.cancel();
			// Nulled so that startBallTimer builds new objects; onTouchEvent also reads null as no
			// ball in play.
			mBallTimer = null;
		}
		
		if (mBallTimerTask != null) 
		{
			mBallTimerTask.cancel();
			mBallTimerTask = null;
		}
	}
	
	public void sendBallMessage(int type) 
	{
		if (mTimerBallHandler != null) 
		{
			// Message.obtain takes a message from the shared pool with its target set to the
			// handler.
			Message message = Message.obtain(mTimerBallHandler, type);
			mTimerBallHandler.sendMessage(message);
		}
	}
	
	/**
	 * the swing actions during executing batting are happened in a timer 
	 */
	
	//use anonymous method to create a runnable instance directly
	private Runnable batTimer_Tick = new Runnable() 
	{
        public void run() 
        {  
        	// Ticks still queued after stopBatTimer find the timer null and do nothing.
        	if(mBatTimer != null)
        	{
        		// When the renderer reports the last swing step, the timer stops, and a waiting
        		// ball reset can then finish.
        		if(renderer.BatSwingTransformation(bat_steps++))
					stopBatTimer();
        	}
        }
    };
      
    private void startBatTimer()
	{
		// Only one swing runs at a time; repeated presses while swinging do not start another
		// timer.
		if(mBatTimer == null)
		{
			bat_steps = 0;
			mBatTimer = new Timer();
			mBatTimer.schedule(new TimerTask() 
			{       	          
				public void run() {                	
					batTimerMethod();
				}
			}, 0, bat_period);
		}		
	}
	
	private void stopBatTimer()
	{
		// Hiding the direction buttons ends bat movement once the swing is over.
		SwitchDirectionButtonVisibility(false);
		
		if(mBatTimer != null)
		{
			mBatTimer.cancel();
			mBatTimer = null;
		}
	}
	
	private void batTimerMethod() 
	{
    	// Swing steps touch views and game state, so they run on the UI thread, not the Timer
    	// thread.
    	this.runOnUiThread(batTimer_Tick);       		
	}	

	public void callforAlertDialog(final String alertText)
	{
		
		// Posted to the UI thread so that it can be called from any thread.
		runOnUiThread(new Runnable(){ //anonymous class
		    public void run() {
		      
			   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
			   
			   // set title
			   alertDialogBuilder.setTitle("Alert");
			 
			   // set dialog message
			   alertDialogBuilder
			   .setMessage(alertText)
			   .setCancelable(false)
			   .setPositiveButton("OK",new DialogInterface.OnClickListener() 
			   {
			       public void onClick(DialogInterface dialog,int id) 
			       {
			    	   dialog.dismiss();
			       }
			   })
			   .setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
			   {
			       public void onClick(DialogInterface dialog,int id) 
			       {
			        dialog.dismiss();
			       }
			   });
			 
			   // create alert dialog
			   AlertDialog alertDialog = alertDialogBuilder.create();
			   // The dialog window is set to the system alert type.
			   alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				   	
			   // show it
			   alertDialog.show();		      
		    }
	   });
	}
	
	private void showPopup()
	{
		int pop_w = 130;
		
		// Menu button width by screen width: up to 900 px gives 130, 901–1279 gives 155, 1280 and
		// more gives 180.
		if(scr_width > 900 && scr_width < 1280)
			pop_w = 155;
		else if(scr_width >= 1280)	
			pop_w = 180;
		
		LinearLayout pop_wid = findViewById(R.id.popup);
		
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);		
		View popupView = layoutInflater.inflate(R.layout.popupmenu, pop_wid, false);
		
		Button about = popupView.findViewById(R.id.pop_about);		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) about.getLayoutParams();
        params.width = pop_w;
	    about.setLayoutParams(params);
	    
		about.setOnClickListener(new OnClickListener(){ //anonymous class
			@Override
			public void onClick(View v) 
			{
				// The about dialog and the mail chooser must not count as leaving the game.
				bReturn = false;
				
				final Dialog dialog = new Dialog(MainActivity.this, R.style.AboutDialog);
		    	dialog.setContentView(R.layout.aboutdialog);
		    	dialog.setTitle(R.string.menu_about);
		    	dialog.setCancelable(true);
		    	final TextView mail = dialog.findViewById(R.id.contact);
		    	mail.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent mailIntent = new Intent(Intent.ACTION_SEND);
						mailIntent.setType("text/plain"); 
						mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@support.example"});
						startActivity(Intent.createChooser(mailIntent, "Send mail..."));
					}
				});
								 
		    	PopUp.dismiss();		    	
		    	dialog.show();
			}		
		});		
		
		Button startAgain = popupView.findViewById(R.id.pop_start);		
		params = (LinearLayout.LayoutParams) startAgain.getLayoutParams();
        params.width = pop_w;
        startAgain.setLayoutParams(params);
         
        startAgain.setOnClickListener(new OnClickListener(){ //anonymous class
			@Override
			public void onClick(View v) 
			{				 
				ball_status = 0;				
				BaseApplication baseapp = (BaseApplication)getApplication();
				
				// Always-from-start players restart at level 1 with straight pitches; others
				// restart at their last failed level, or at 1 if none is stored.
				if(baseapp.fromstart)
				{
					renderer.SetCurveBall(false);
					play_level = 1;			
				}
				else
				{
					if(baseapp.failedlevel == 0) //from the first time
						play_level = 1;
					else
						play_level = baseapp.failedlevel;
				}
				
				CallLevelDisplay(2);				
				PopUp.dismiss();
			}
		});
         		
        final Button ShutUp = popupView.findViewById(R.id.pop_mute);
        params = (LinearLayout.LayoutParams) ShutUp.getLayoutParams();
        params.width = pop_w;
        ShutUp.setLayoutParams(params);      
        
		ShutUp.setOnClickListener(new OnClickListener(){ //anonymous class
			@Override
			public void onClick(View v) 
			{			
				// Toggles muting of the applause clips; WriteRegistry stores the setting.
				isMute = !isMute;	
					
				renderer.SetAttachedString("");	
					
				PopUp.dismiss();
			}		
		});
		
		final Button seescore = popupView.findViewById(R.id.pop_score);
        params = (LinearLayout.LayoutParams) seescore.getLayoutParams();
        params.width = pop_w;
        seescore.setLayoutParams(params);      
        
        seescore.setOnClickListener(new OnClickListener(){ //anonymous class
			@Override
			public void onClick(View v) 
			{
				// Opening the score screen must not quit the game.
				bReturn = false;
				PopUp.dismiss();
				
				Intent score_intent = new Intent(MainActivity.this, SinglePlayActivity.class);
				score_intent.putExtra("screen width", screen_w);
				startActivityForResult(score_intent, 0);		
			}		
			
		});
		
        // Measuring with no limits gives the popup's natural size, used below to center it.
        popupView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 
                           MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));         
		
		PopUp = new PopupWindow(MainActivity.this);
		PopUp.setContentView(popupView);
		PopUp.setWidth(LayoutParams.WRAP_CONTENT);
		PopUp.setHeight(LayoutParams.WRAP_CONTENT);
		PopUp.setFocusable(true);
		
		PopUp.setBackgroundDrawable(new BitmapDrawable());
		
		// Centers the popup; a 400 px wide menu on a 1920 px screen goes to x = 760.
		int location_x = (scr_width - popupView.getMeasuredWidth()) >> 1;
		int location_y = (scr_height - popupView.getMeasuredHeight()) >> 1;		
		PopUp.showAtLocation(popupView, Gravity.NO_GRAVITY, location_x, location_y);
	}
	
	public void resetReturn()
	{
		// Called when a screen opened from here returns, so leaving again counts as quitting.
		bReturn = true;
	}
	 
	@Override
	public void onResume()
	{
		bReturn = true;
		super.onResume();
	}
	
	@Override
	public void onPause () 
	{			
		// Leaving by any path other than the game's own screens ends the game and the process.
		if(bReturn)
			handleReturnQuit();	 					
		super.onPause();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{	
		// Opens the menu only on lift, between pitches, with no custom dialog up and no ball timer
		// running. Every touch is consumed.
		if(event.getAction() == MotionEvent.ACTION_UP 
		&& bSwingBreak && ((BaseApplication)getApplicationContext()).mCustomizeDialog == null
		&& mBallTimer == null) 
		{
			showPopup();
		}
		
		return true;
	}
	
	/**
	 * close all timers and threads when leaving the program
	 */
	public void handleReturnQuit()
	{
		// Preferences are committed before the process is killed. commit writes synchronously, so
		// the values are stored first. As on quitting with back, the user's music volume is
		// restored and the grid saved.
		stopBallTimer();
		stopBatTimer(); 
		finish();
		
		WriteRegistry();		
		
		renderer.CleanMemory();
		SwitchBackgroundMusicOff();
		// Opens the grid file itself and overwrites it from byte 0 with the current counts.
		writeAIRecords(null);
		android.os.Process.killProcess(android.os.Process.myPid());		
	}
	
	public void doubleClickStopGame()
	{		
		// true marks a stop by double click, so middleStopGameEvent does not count it as a
		// failure.
		renderer.SwingInit(true);		
		middleStopGameEvent(true);
		
		// Counts are cleared after the stop, so the next start begins from the first ball.
		swung = 0;
		resetBlockNumber();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
	    super.onWindowFocusChanged(hasFocus);	    
	    
	    float pxdensity = getResources().getDisplayMetrics().density;	    
	    int defaultsize;
	    
	    //two classes for lower resolutions: between 500 and 600, and between 400 and 500
	    if(scr_height < 600 && scr_height >= 500)
	    {
	    	defaultsize = (scr_height * 14) / 100;
	    	
	    	if(scr_width > scr_height)
	    		defaultsize = (scr_width * 14) / 100;
	    }
	    else if(scr_height < 500 && scr_height >= 400)
	    {
	    	defaultsize = (scr_height * 12)/ 100;
	    	
	    	if(scr_width > scr_height)
	    		defaultsize = (scr_width * 12) / 100;
	    }
	    else
	    {
	    	defaultsize = (scr_height * 16) / 100;
	    	
	    	if(scr_width > scr_height)
	    		defaultsize = (scr_width * 16)/ 100;
	    }	   
	    
		// For a 1920×1080 screen at density 3: 1920 * 16 / 100 = 307, then (307 - 0.5) / 3 = 102.
		int dpSize = (int) ((defaultsize - 0.5f) / pxdensity);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) basego_down.getLayoutParams();
        params.height = dpSize;
        params.width = dpSize;
        // The right margin equals the button size, spacing the direction buttons one button apart.
        params.rightMargin = dpSize;
	    basego_down.setLayoutParams(params);
	    
	    params = (LinearLayout.LayoutParams) basego_up.getLayoutParams();
        params.height = dpSize;
        params.width = dpSize;
        params.rightMargin = dpSize;
	    basego_up.setLayoutParams(params);
	    
	    params = (LinearLayout.LayoutParams) basego_right.getLayoutParams();
        params.height = dpSize;
        params.width = dpSize;	            
	    basego_right.setLayoutParams(params);
	    
	    params = (LinearLayout.LayoutParams) basego_left.getLayoutParams();
        params.height = dpSize;
        params.width = dpSize;
        params.rightMargin = params.width;	            
	    basego_left.setLayoutParams(params);
	}
	
	/*
	 * solo class for time counting
	 */
	public static class TimerBallHandler extends Handler     
	{
		/**
		 * Activity that receives every tick; the handler is static, so it refers to the activity
		 * only through this field.
		 */
		MainActivity mainact;
		
		public TimerBallHandler(MainActivity act)
		{
			mainact = act;
		}
		
	 	@Override
	 	public void handleMessage(Message message) 
	 	{	 		
	 		// Forces each message onto the tick path, since TimerBallMessage acts only on what ==
	 		// 0.
	 		message.what = 0; 
	 		mainact.TimerBallMessage(message); 
	 	}
	 } 
	
	@Override
	public void onBackPressed() {
		
		// The back key does nothing while a pitch is under way.
		if(!bSwingBreak) return;
		
		if (bPressedTwice) 
			quitProcesses();
	    else 
	    {
	        bPressedTwice = true;

	        Toast.makeText(activity, getString(R.string.escape_again), Toast.LENGTH_SHORT).show();
	 
	        // Clears the flag after 2000 ms, so only presses closer together than that quit.
	        new Handler().postDelayed(new Runnable() 
	        {
	            @Override
	            public void run() 
	            {	                
	                bPressedTwice = false;
	            }
	        }, 2000);
	    }
	}
	
	private void quitProcesses()
	{
		// Clears the renderer's attached text and stops ticks before the teardown.
		renderer.Obj3DInitial(null);
    	stopBallTimer();		
		finish(); 
		
		renderer.CleanMemory();
		// Preferences are written before the process is killed.
		WriteRegistry();
		
		SwitchBackgroundMusicOff();
		writeAIRecords(null);
    	android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private void WriteRegistry()
	{
		//We need an Editor object to make preference changes.All objects are from android.context.Context
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		BaseApplication baseapp = (BaseApplication)getApplicationContext() ;
		// Booleans are stored as 1 or 0 under the same keys ReadingRegistry reads.
		editor.putInt("Mute", isMute ? 1 : 0); 	
		editor.putInt("Starting", baseapp.fromstart? 1 : 0);
		editor.putInt("failed level", baseapp.failedlevel);
		editor.putInt("lower assessment", baseapp.leveldown? 1 : 0); 	
		editor.putInt("failed times", baseapp.failtimes);
		editor.putInt("crowd quiet", isMuteCrowd? 1 : 0);
				
		for(int index = 0; index < recent_angles.length; index++)
			editor.putInt("recent angle" + index, recent_angles[index]);
		
		// Points are held as a long but stored cast to an int.
		editor.putInt("Total Points", (int)baseapp.points);
		
		// Commit the edits!
		editor.commit();				
	}
	
	private void ReadingRegistry(SharedPreferences settings)
	{					
		isMute = (settings.getInt("Mute", 0)) == 1;
		
		BaseApplication baseapp = (BaseApplication)getApplicationContext();
		//check whether the new user
		baseapp.points = settings.getInt("Total Points", 0);	
		// A first run finds no key, so it defaults to starting from the beginning, with no failed
		// level and no failures.
		baseapp.fromstart = (settings.getInt("Starting", 1)) == 1;
		baseapp.failedlevel = settings.getInt("failed level", 0);
		baseapp.leveldown = (settings.getInt("lower assessment", 0)) == 1;
		baseapp.failtimes = settings.getInt("failed times", 0);
		isMuteCrowd = (settings.getInt("crowd quiet", 0)) == 1;
		
		for(int index = 0; index < recent_angles.length; index++)
			recent_angles[index] = (char)settings.getInt("recent angle" + index, 180);
	}
	
	//inner class for interaction with ai file 
	public class AIRecords implements Comparable<AIRecords>
	{
		/**
		 * Hits recorded for this cell.
		 */
		public int blocked;
		/**
		 * Attempts recorded for this cell; it starts at 1 so the rate can always be divided.
		 */
		public int total;
		/**
		 * Cell number 0–168, kept so a sorted record can be turned back into coordinates.
		 */
		public char index;

		public AIRecords(int m_blocked, int m_total, char m_index)
		{
			blocked = m_blocked;
			total = m_total;
			index = m_index;
		}

		/**
		 * Ascending order by hit rate: 3 of 4 (0.75) against 1 of 2 (0.5) returns 1, so the first
		 * sorts after. Equal rates return 0, so a stable sort keeps their cell order.
		 */
		public int compareTo(AIRecords obj) 
		{	
			float blocked_rate = (float)blocked / total;
			float obj_rate = ((float)obj.blocked) / obj.total;
			
			if(blocked_rate < obj_rate) 
				return -1;
			else if(blocked_rate == obj_rate)
				return 0;
			else
				return 1;
		}
	}
	
	public class BallFactor
	{
		/**
		 * Step sum computed by GetBallActionElement from the height and coefficient.
		 */
		public float realfly_num;		
		/**
		 * Height value the flight is built from.
		 */
		public int orig_num;
		public float coeff;
		/**
		 * Grade or stage speed that the factor was built from.
		 */
		public int ball_speed;
		
		public BallFactor(int m_orig_num, float m_reconstruct_num, float m_coeff, int ball_speed)
		{
			realfly_num = m_reconstruct_num;	
			orig_num = m_orig_num;
			coeff = m_coeff;
			this.ball_speed = ball_speed;
		}		
	}	
	
	// repeats the click while a button is held down
	public class RepeatListener implements View.OnTouchListener 
	{
	 
	    /**
	     * Created with the listener on the UI thread, so repeats run there.
	     */
	    private Handler handler = new Handler();
	 
	    private int initialInterval;
	    private final int normalInterval;
	    private final View.OnClickListener clickListener;
	    private View touchedView;
	 
	    private Runnable handlerRunnable = new Runnable() {
	        @Override
	        public void run() {
	            // Reposts itself before clicking, so a click happens every normalInterval. Once
	            // the view is disabled, it stops and releases the press.
	            if(touchedView.isEnabled()) 
	            {
	                handler.postDelayed(this, normalInterval);
	                clickListener.onClick(touchedView);
	            } 
	            else 
	            { 
	            	handler.removeCallbacks(handlerRunnable);
	                touchedView.setPressed(false);  
	                touchedView = null;
	            }	            
	        }
	    };	 
	    
	    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) 
	    {
	        if (clickListener == null)
	            throw new IllegalArgumentException("null runnable");
	        // A null listener or a negative interval is rejected at construction.
	        if (initialInterval < 0 || normalInterval < 0)
	            throw new IllegalArgumentException("negative interval");
	 
	        this.initialInterval = initialInterval;
	        this.normalInterval = normalInterval;
	        this.clickListener = clickListener;
	    }
	 
	    @Override
	    public boolean onTouch(View view, MotionEvent motionEvent) 
	    {
	        switch (motionEvent.getAction()) 
	        {
		        case MotionEvent.ACTION_DOWN:
		
		            // Removes any pending repeat, schedules the first one after initialInterval
		            // and clicks at once. For speed_up that gives clicks at 0, 100, 180 and 260
		            // ms.
		            handler.removeCallbacks(handlerRunnable);
		            handler.postDelayed(handlerRunnable, initialInterval);
		            touchedView = view;
		            touchedView.setPressed(true);
		            clickListener.onClick(view);
		            
		            // Returning true keeps the following move, up and cancel events coming to this
		            // listener.
		            return true;
		            
		        case MotionEvent.ACTION_UP:
		        case MotionEvent.ACTION_CANCEL:
		        	
		            // Lifting or cancelling stops the repeats and releases the pressed look.
		            handler.removeCallbacks(handlerRunnable);
		            touchedView.setPressed(false);
		            touchedView = null;
		            		            
		            return true;
	        }
	 
	        // Other actions, such as moves, are left unhandled.
	        return false;
	    }
	}	
}
