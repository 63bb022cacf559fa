/*
 * On boot completion, reads two system properties and starts the package's LGMEXService only when
 * both read exactly "true". Properties are read through reflection: android.os.SystemProperties is
 * loaded with the context's class loader and its static get(String) method is invoked.
 */
package com.lge.lgmex;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;

public class LGMEXReceiver extends BroadcastReceiver {
	static String ODM_LOG_PROPERTY_PATH = "persist.service.odm_log.enable";
	static String ODM_AUTO_PROPERTY_PATH = "persist.service.auto.enable";

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean log_flag = false;
		boolean ch_auto_check = false;

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			if (getSystemProperties(ODM_LOG_PROPERTY_PATH, context).equals("true"))
				log_flag = true;

			if (getSystemProperties(ODM_AUTO_PROPERTY_PATH, context).equals("true"))
				ch_auto_check = true;

			// Both properties must be enabled; either one alone starts nothing.
			if(log_flag && ch_auto_check){
				ComponentName cn_auto;
				// Explicit component in this package, so only LGMEXService receives the start
				// intent.
				cn_auto = new ComponentName(context.getPackageName(), LGMEXService.class.getName());
				context.startService(new Intent().setComponent(cn_auto));
			}
		}
	}

	public String getSystemProperties(String property, Context mContext) {

		Method getprop;
		Class types_get[];
		Class SystemProperties;
		String result = null;

		try {
			SystemProperties = mContext.getClassLoader().loadClass("android.os.SystemProperties");
			types_get = new Class[] { String.class };
			getprop = SystemProperties.getMethod("get", types_get);
			// The class object is passed as the receiver, which a static reflective call ignores.
			result = (String) getprop.invoke(SystemProperties, property);
		} catch (Exception e) {
			Log.i("LGMEXReceiver", "getSystemProperties Exception occurred, reason = " + e.getMessage());
			e.printStackTrace();
		}
		// Stays null if any step throws, since the catch only logs.
		return (result);
	}

}
