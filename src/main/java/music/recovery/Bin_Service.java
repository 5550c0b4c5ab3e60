/*
 * Runs as a started foreground service. onCreate posts a notification whose icon and texts depend
 * on StorageController's videoMode, each start command launches a new ServiceWorker thread, and
 * onDestroy calls initScan on StorageController.
 */
package music.recovery;

import worker.ServiceWorker;

import app.filebrowser.StorageController;
import app.filebrowser.AppStrings;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class Bin_Service extends Service {
	
	@Override
	public final void onCreate()
	{
		try 
		  {
				// Notification id 1. buildNotification returns null when building fails, and any
				// exception thrown here is printed instead of stopping the service.
				startForeground(1, buildNotification());
		  }
		  catch (Exception ex) 
		  {
				ex.printStackTrace();
		  }

	}
	
	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) 
	{
		new Thread(new ServiceWorker()).start();
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again and starts another worker thread.
		return START_STICKY;
	}
	
	public static Notification buildNotification() 
	{
		try
		{
			if (StorageController.getInstance().videoMode)
			{
				return StorageController.getInstance().showNotification(R.drawable.ic_recover_ex_ux_v,AppStrings.getInstance().videoBinKey,AppStrings.getInstance().videoNotificationText);
			}
			else
			{
				return StorageController.getInstance().showNotification(R.drawable.ic_recover_ex_ux,AppStrings.getInstance().notificationTitle,AppStrings.getInstance().notificationText);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	
	}

	@Override
	public final void onDestroy() 
	{
		StorageController.getInstance().initScan();
	}

	@Override
	public final IBinder onBind(Intent intent) 
	{
		return null;
	}
		
}
