package telsavex.NewDemoBattingPractice;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;

import java.io.File;

/**
 * Game state shared by the activities: the grid file's folder, the saved progress and the waiting
 * dialog.
 */
public class BaseApplication extends Application {

	// This build is the demo, which ends after StaticAPIs.DEMO_MAXLEVEL levels.
	public final boolean bDemo = true;
	public String sd_path;
	public boolean fromstart;
	public boolean leveldown;
	public int failedlevel;
	public int failtimes;
	public long points;
	/** The waiting dialog; null whenever it is not showing. */
	public Dialog mCustomizeDialog = null;

	/**
	 * Picks the app's own folder on external storage, or its internal files folder when there is
	 * none, for the grid file.
	 */
	public void AccessStoredFilePath(Activity act)
	{
		File dir = act.getExternalFilesDir(null);
		if(dir == null || !dir.canWrite())
			dir = act.getFilesDir();
		sd_path = dir.getAbsolutePath();
	}

	/**
	 * Shows the waiting dialog from any thread. A title or message id of -1 leaves it out, and a
	 * max above 0 shows a bar at progress instead of a spinner.
	 */
	public void StartWaiting(final Activity act, final int title_id, final int progress, final int max, final int msg_id)
	{
		act.runOnUiThread(new Runnable() {
			public void run() {
				ProgressDialog dialog = new ProgressDialog(act);
				if(title_id != -1) dialog.setTitle(title_id);
				if(msg_id != -1) dialog.setMessage(act.getString(msg_id));
				if(max > 0)
				{
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setMax(max);
					dialog.setProgress(progress);
				}
				dialog.setCancelable(false);
				dialog.show();
				mCustomizeDialog = dialog;
			}
		});
	}

	public void StopWaiting(Activity act)
	{
		act.runOnUiThread(new Runnable() {
			public void run() {
				if(mCustomizeDialog != null)
				{
					mCustomizeDialog.dismiss();
					mCustomizeDialog = null;
				}
			}
		});
	}
}
