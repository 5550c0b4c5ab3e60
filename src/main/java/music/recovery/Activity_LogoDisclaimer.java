/*
 * Shows the logo and disclaimer screen in fixed portrait and hands this activity's resources to
 * the shared StorageController. Two seconds later it runs a DelayedRunnable built with the value 8
 * and this activity.
 */
package music.recovery;

import tasks.DelayedRunnable;

import app.filebrowser.StorageController;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

public class Activity_LogoDisclaimer extends Activity 
{
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo_disclaimer);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
        // Attach first so the shared StorageController holds this activity's resources before
        // anything reads them.
        StorageController.getInstance().loadStrings(getResources(), this);
        
        // The Handler is created on the main thread, so the runnable also runs there once the 2000
        // ms have passed.
        new Handler().postDelayed(new DelayedRunnable(8, Activity_LogoDisclaimer.this), 2000);
	}
	
}
