package music.recovery;

import worker.ServiceWorker;

import filebrowser.StorageManager;
import app.filebrowser.Strings;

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
				// Going foreground in onCreate keeps the service alive; a null notification or a
				// failure is only logged.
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
		// Each start command spawns another worker thread. START_STICKY asks the system to restart
		// the service after it is killed.
		new Thread(new ServiceWorker()).start();
		return START_STICKY;
	}
	
	public static Notification buildNotification() 
	{
		try
		{
			if (StorageManager.getInstance().videoMode)
			{
				return StorageManager.getInstance().showNotification(R.drawable.ic_recover_ex_ux_v,Strings.getInstance().videoBinTitle,Strings.getInstance().videoNotificationText);
			}
			else
			{
				return StorageManager.getInstance().showNotification(R.drawable.ic_recover_ex_ux,Strings.getInstance().notificationTitle,Strings.getInstance().notificationText);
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
		StorageManager.getInstance().initScan();
	}

	@Override
	public final IBinder onBind(Intent intent) 
	{
		// Binding is not supported.
		return null;
	}
		
}
