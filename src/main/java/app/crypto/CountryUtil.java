/*
 * Finds the device's country code from the SIM, then the network, then the locale. It also checks
 * for the telephony feature by calling PackageManager.hasSystemFeature through reflection.
 */
package app.crypto;

import java.lang.reflect.Method;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class CountryUtil {
	public static String getCountryCode(Context context) {
		if (context == null)
			return "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The locale fallback sits inside this check, so with no telephony service the result is
		// empty even when the locale names a country.
		if (telephonyManager != null) {
			// Try to get country code from SIM card
			String simCountry = telephonyManager.getSimCountryIso();
			if (simCountry != null && simCountry.length() > 0)
				return simCountry.toUpperCase();
			
			// Try to get country code from network
			String networkCountry = telephonyManager.getNetworkCountryIso();
			if (networkCountry != null && networkCountry.length() > 0)
				return networkCountry.toUpperCase();
			
			// Try to get country code from OS
			String osCountry = context.getResources().getConfiguration().locale.getCountry();
			if (osCountry != null && osCountry.length() > 0)
				return osCountry.toUpperCase();
		}
		return "";
	}

	/**
	 * Gives false when there is no telephony service, no package manager, or when the reflective
	 * call fails or returns a non-Boolean; a null context throws at the first line.
	 */
	public static Boolean hasTelephony(Context context)	{		
		Boolean hasTelephony = new Boolean(false);
		
		TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyService != null) {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				try
				{
					String name = "android.hardware.telephony";
					Class<?>[] paramTypes = new Class[] { String.class };
					Method m = packageManager.getClass().getMethod("hasSystemFeature", paramTypes);
					Object[] params = new Object[] { new String(name) };
					// Any exception from the lookup or the invocation is swallowed below, leaving
					// the result false.
					Object retVal = m.invoke(packageManager, params);
					if( retVal instanceof Boolean )
						hasTelephony = new Boolean( ((Boolean)retVal).booleanValue() );
				}
				catch( Exception e ) {
					// Ignore
				} 
			}
		}
		return hasTelephony;
	}
}
