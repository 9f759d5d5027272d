package com.zalveza.plugingeneral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * Bridge between Unity scripts and the Android activity; results go back to the Unity object
 * "GECallJavaPluginGeneralAndroid" through UnitySendMessage, so its method names must match the
 * receiving script.
 */
public class ActivityUnityConector {

	private Activity mActivity;
	
	protected String mDebugTag = "ActivityUnityConector";
	/**
	 * Debug logging is off by default; the constructor checks this flag before a subclass could
	 * change it, so its log line only appears if this initializer is changed.
	 */
	protected boolean mDebugLog = false;

	private SharedPreferences sharedPref;
	
	private static final long MEGA_BYTE = 1048576;
	
	public ActivityUnityConector(Activity currentActivity) {
		if(mDebugLog) {
			Log.d(mDebugTag, "This is ActivityUnityConector  ");
		}
		
		mActivity = currentActivity;
		// Preferences file "lsp" is private to the app; read and write methods below share this
		// single store.
		sharedPref = mActivity.getSharedPreferences("lsp",Context.MODE_PRIVATE);
	}
	
	public void appUnitySendStatusPhoneCall(final String statusPhoneCall) {
		if(mDebugLog) {
			Log.d(mDebugTag, "This is appUnitySendStatusPhoneCall  " + statusPhoneCall);
		}
		
		if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	UnityPlayer.UnitySendMessage("GECallJavaPluginGeneralAndroid", "appUnitySendStatusPhoneCall", statusPhoneCall);
            }
            });    
		}
	}
	
	public void unityAppDestroy(final String data) {
		if(mDebugLog) {
			Log.d(mDebugTag, "This is unityAppDestroy  " + data);
		}
		
		if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	// The incoming data is ignored; Unity always receives an empty string here.
            	UnityPlayer.UnitySendMessage("GECallJavaPluginGeneralAndroid", "appUnityDestroy", "");
            }
            });    
		}
	}
	
	public void unityAppGetPhoneNumber(final String data) {
		if(mDebugLog) {
			Log.d(mDebugTag, "This is unityAppGetPhoneNumber  " + data);
		}
		
		if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	
            	TelephonyManager t = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                // getLine1Number can return null or an empty string when the SIM does not expose a
                // number, so the Unity side must cope with both.
                String mPhoneNumber = t.getLine1Number();
                if(mDebugLog) {
        			Log.d(mDebugTag, "This is unityAppGetPhoneNumber is  " + mPhoneNumber);
        		}
                
            	UnityPlayer.UnitySendMessage("GECallJavaPluginGeneralAndroid", "appUnityPhoneNumber", mPhoneNumber);
            }
            });    
		}
	}
	
	public void unityAppReadSharedPreferencesPluginGeneral(final String key) {
		if(mDebugLog) {
			Log.d(mDebugTag, "This is unityAppReadSharedPreferencesPluginGeneral  " + key);
		}
		
		if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	 
            	// The reply is the key, a space, then the value, so Unity can match replies to
            	// requests; a missing key yields "key " with an empty value.
            	String result = key + " " + sharedPref.getString(key, "");
            	
            	UnityPlayer.UnitySendMessage("GECallJavaPluginGeneralAndroid", "appUnityReadSharedPreferences", result);
            }
            });    
		}
	}
	
	public void unityAppWriteSharedPreferencesPluginGeneral(String key, String value) {
		if(mDebugLog) {
			Log.d(mDebugTag, "This is unityAppWriteSharedPreferencesPluginGeneral  ");
		}
		
		SharedPreferences.Editor editor = sharedPref.edit();
    	editor.putString(key, value);
    	// commit writes synchronously and blocks the calling thread until the preferences are on
    	// disk.
    	editor.commit(); 
	}
	
	public void unityAppOpenFilePluginGeneral(final String vfile) {
		if(mDebugLog) {
			Log.d(mDebugTag, "This is unityAppOpenFilePluginGeneral  ");
		}
		
		if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	Intent mIntent = new Intent(Intent.ACTION_VIEW);
			    // The MIME type asks the system to open the file as an APK install package. From
			    // Android 7 a file URI may not leave the app, so the file goes through the
			    // manifest's FileProvider; older installers take only file URIs.
			    File file = new File(vfile);
			    mIntent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
			    		? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file)
			    		: Uri.fromFile(file), "application/vnd.android.package-archive");
			    // NEW_TASK lets the installer start as its own task; the grant lets it read the file.
			    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    mActivity.startActivity(mIntent);
            }
            });    
		}
	}
	
	public void unityAppOpenAPPPluginGeneral(final String vpackage) {
		if(mDebugLog) {
			Log.d(mDebugTag, "This is unityAppOpenAPPPluginGeneral  ");
		}
		
		if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(vpackage);
				if (launchIntent != null) {
				     launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				     mActivity.startActivity(launchIntent);
				} else {
					launchIntent = new Intent(Intent.ACTION_VIEW);
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.setData(Uri.parse("market://details?id=" + vpackage));
					mActivity.startActivity(launchIntent);
				}
            }
            });    
		}
	}
	
	public void unityAppGetFreeDiskspace(final String data) {
		if(mDebugLog) {
			Log.d(mDebugTag, "This is unityAppGetFreeDiskspace  " + data);
		}
		
		if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	
            	// Boolean.valueOf treats anything other than "true" (case ignored) as false, so
            	// any other input reports internal storage.
            	String freeDiskSpace = String.valueOf(freeSpace(Boolean.valueOf(data)));
            	UnityPlayer.UnitySendMessage("GECallJavaPluginGeneralAndroid", "appUnityGetFreeDiskspace", freeDiskSpace);
            }
            });    
		}
	}
	
   /**
    * @param external Get data from external storage instead of phone's storage.
    * @return the total allocation unit dimension, rounded down, respectively of
    *         internal or external storage.
    */
   public static int totalSpace(boolean external) {
       final StatFs statFs = getStats(external);
       // The first factor is widened to long so the product cannot overflow int; e.g. 2,000,000
       // blocks of 4096 bytes is 8,192,000,000 bytes, 7812 MB.
       final long total = ((long) statFs.getBlockCount()) * statFs.getBlockSize() / MEGA_BYTE;
       return (int) total;
   }

   /**
    * @param external Get data from external storage instead of phone's storage.
    * @return the free space from the storage determined with the boolean argument.
    */
   public static int freeSpace(boolean external) {
       final StatFs statFs = getStats(external);
       final long available = ((long) statFs.getAvailableBlocks()) * statFs.getBlockSize();
       long free = available / MEGA_BYTE;
       // Dividing by MEGA_BYTE (1024*1024) rounds down, so 1,572,864 bytes reports 1 MB.
       return (int) free;
   }

   /**
    * @param external Get data from external storage instead of phone's storage.
    * @return the busy space from the storage determined with the boolean argument.
    */
   public static int busySpace(boolean external) {
       final StatFs stats = getStats(external);
       final long total = ((long) stats.getBlockCount()) * ((long) stats.getBlockSize());
       final long available = ((long) stats.getAvailableBlocks()) * ((long) stats.getBlockSize());
       // Busy space is computed in bytes before dividing, so rounding happens once.
       int busy = (int)((total - available) / MEGA_BYTE);
       return busy;
   }

   /**
    * @param external Get data from external storage instead of phone's storage.
    * @return the object StatFs representing the storage determined with the boolean argument.
    */
   private static StatFs getStats(boolean external) {
       // Internal storage here means the system root directory, not the app's data partition.
       String path = external ? Environment.getExternalStorageDirectory().getAbsolutePath()
               : Environment.getRootDirectory().getAbsolutePath();
       return new StatFs(path);
   }
	
}
