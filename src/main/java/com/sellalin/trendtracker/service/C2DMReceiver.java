package com.sellalin.trendtracker.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.crypto.StringReplacer;
import app.lib.core.net.HttpRequest;
import app.feed.FeedController;
import app.lib.mobile.util.PushPreferences;

import com.sellalin.trendtracker.view.R;
import com.sellalin.trendtracker.view.TrendTrackerSettings;
import com.sellalin.trendtracker.view.TrendTrackerView;

import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Registers push notifications. Also handles push notifications content.
 *
 */
public class C2DMReceiver extends BroadcastReceiver {

    /**
     * One static lock shared by every message. startWithWakeLock releases each acquire it makes.
     */
    private static PowerManager.WakeLock wakeLock;

    /**
     * Shows notification to the user.
     *
     * @param text Text to display in the notification.
     */
    private void showNotification(Context context, String title, String text) {
    	
   		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
   		          
		builder.setSmallIcon(R.drawable.icon_status_notify);
		
		Intent intent = new Intent(context, TrendTrackerView.class);
		// NEW_TASK is needed to start an activity from outside an activity context. CLEAR_TOP
		// reuses an already open TrendTrackerView.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
		// Request code 0 and no update flag make every notification share one PendingIntent. All of them
		// open TrendTrackerView in the same way.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pending);
		
		builder.setContentTitle(title);
		builder.setContentText(text);		
		builder.setTicker(text);		
		builder.setDefaults(Notification.DEFAULT_SOUND);	
		builder.setAutoCancel(true);
		
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		                
        // Uses the uptime as the notification id, so each push gets its own notification rather
        // than replacing the last one. The int cast truncates the long.
        manager.notify((int) SystemClock.uptimeMillis(), builder.getNotification());
    }
    
	/**
     * Called from the broadcast receiver. Takes care of receiving push message data
     *
     * @param context - Context
     * @param intent - Received intent with data
     */
    private void handleMessage(Context context, Intent intent) {
    	
    	// Check for matching user account; a message without a token is for every device
		String token = intent.getExtras().getString("_afltoken");
		if (token != null && !token.equals(PushPreferences.getStoredToken(context)))
			return;
		
		// Check settings
		if (!TrendTrackerSettings.isAllPreferenceEnabled(context))
			return;
		
    	for (String key : intent.getExtras().keySet()) {
    	}
    	
        try {
            String displayString = "";
            String title = context.getString(R.string.notifications_title);

            // Create a new string from data packet
            Integer eventType = Integer.valueOf(intent.getExtras().getString("type"));
            String eventTypeDisplay = "EventType: " + eventType;
            String titleDisplay = intent.getExtras().getString("message");
            String titleDebug = "Title: " + titleDisplay;

            // If message is news article
            if (eventType == 24) {
                displayString = StringReplacer.replaceFirst(context.getString(R.string.push_notif_news), "--title--", titleDisplay);

            }
            // If message is trend related
            else if (eventType == 26) {
                displayString = StringReplacer.replaceFirst(context.getString(R.string.push_notif_trends), "--title--", titleDisplay);
            }
            // If message is test text
            else if (eventType == 32)
            {
            	// Types other than 24, 26 and 32 leave displayString empty, and the notification
            	// is still shown with only the title.
            	displayString = titleDisplay;
            }
            
            String tokenToCheck = intent.getExtras().getString("_afltoken");
            String tokenStored  = PushPreferences.getStoredToken(context);
            
            // If no token is provided i.e not a test message
            if (tokenToCheck == null) {
            	// Display notification
                showNotification(context, title, displayString);
            }
            else {
            	// A non-null stored token must match the token in the message exactly. A null
            	// stored token never shows the notification.
            	if (tokenStored != null && tokenStored.equals(tokenToCheck)) {
            		// Display notification
                    showNotification(context, title, displayString);
            	}
            }
        } catch (Exception e) {
            Log.w("C2DMReceiver", "Push message not shown", e);
        }
    }

    /**
     * Handles the intent with the wake lock held.
     *
     * @param context
     *            Context
     * @param intent
     *            Received intent with data
     */
    static void startWithWakeLock(Context context, Intent intent) {
        // Created lazily, on the first broadcast only. Later calls reuse the same lock.
        if (wakeLock == null) {
            // This is called from BroadcastReceiver, there is no init.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "C2DM_LIB");
        }
        wakeLock.acquire();
        try {
            // Hands the received intent, with its action and extras, to this receiver.
            new C2DMReceiver().onReceive(context, intent);
        } finally {
            // Released here, even when handling throws, so only the lock taken above is given up.
            wakeLock.release();
        }
    }

    // //////////////////////////////////////////////////////

    /**
     * Listener for C2DM events.
     */
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String debugString = "onReceive(): " + intent.getAction();

        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {

            handleRegistrationIntent(context, intent);

        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {

            // The application context is passed because the notification and preferences work
            // may outlive this receiver's own context.
            handleMessage(context.getApplicationContext(), intent);

        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RETRY")) {

            // RETRY is the broadcast scheduled by the alarm in handleRegistrationIntent. It
            // re-registers with the same sender id.
            String senderId = context.getString(R.string.c2dm_sender_id);
            PushPreferences.register(context, senderId);
        }
    }

    /** C2DM unregisted.
     * 
     * @param context
     *            Context
     * @param registrationId
     *            registration id of the unregistered user
     */
    private void handleUnregistered(Context context, String registrationId) {
        String debugString = "onUnregistered() " + registrationId;
        performRegistration(context, registrationId, false);
    }

    /** Error with C2DM.
     * 
     * @param context
     *            Context
     * @param errorId
     *            error id
     */
    private void logError(Context context, String errorId) {
        String debugString = "Error with C2DM: " + errorId;
    }

    /** Builds the registration URL.
     * 
     * @param context
     *            Context
     * @param registrationId
     *            Registration id to send
     * @param register
     *            True if register
     * @return URL to be used
     */
     private String buildRegistrationUrl(Context context, String registrationId, boolean register) {
   	 
   		 String platformSpecifier = context.getString(R.string.platform);
   		 
 	     // Resolve the platform suffix for the subscribe URL
   		 if (platformSpecifier.length() > 0)
   		 {
	  		 // "dev" is checked before "test", so a value containing both gets only ".dev".
	  		 if (platformSpecifier.contains("dev")) {
	   			 platformSpecifier = platformSpecifier.replace("dev", ".dev");
	   		 }
	   		 else if (platformSpecifier.contains("test")) {
	   			 platformSpecifier = platformSpecifier.replace("test", ".test");
	   		 }
   		 }
   		 
   		 String urlString = context.getString(R.string.base_notifications_sub_url);
   		 urlString = StringReplacer.replaceFirst(urlString, "--platform--", platformSpecifier);
   		 
   		 // additional step for non-production platforms
   		 if (platformSpecifier.length() > 0) {
   			 // Only applies when a platform suffix exists. An empty platform string leaves the
   			 // production host untouched.
   			 urlString = urlString.replace(".fo.",".f.");
   		 }
    	 
    	 StringBuilder sb = new StringBuilder(urlString);
    	             	 
    	 sb.append("?APPLICATION_ID=");
    	 sb.append(context.getString(R.string.pn_app_id));
    	 sb.append("&FILTER=FIL_TS_GROUP_BULK-1");
    	 // Suffix 1 subscribes and 0 unsubscribes event types 24, 26 and 32, the same types
    	 // handleMessage displays.
    	 sb.append(register ? "&EVENT_TYPE=24-1,26-1,32-1" : "&EVENT_TYPE=24-0,26-0,32-0");
    	 sb.append("&LANGUAGE=EN");  
    	 sb.append("&EXTERNAL_REF=");
    	 sb.append(FeedController.getFeedInstance().getBcKey(context));
    	 
    	 if (registrationId != null)
         {
    		 // The token is URL-encoded with the platform default charset. A null registrationId leaves
    		 // TOKEN out of the URL.
    		 sb.append("&TOKEN="+URLEncoder.encode(registrationId));
         }
    	 
         return sb.toString();
    }
    
    /**
     * Handle registered event.
     * 
     * @param context
     *            Context.
     * @param registrationId
     *            registration id of the registered user
     */
    private void handleRegistered(Context context, String registrationId) {
        String debugString = "onRegistered() " + registrationId;
        performRegistration(context, registrationId, true);
    }
  
    /** Perform registration.
     * 
     * @param context
     * @param registrationId
     * @param register
     */
    private void performRegistration(final Context context, final String registrationId, final boolean register) {
        
    	 String debugString = "performRegistration() " + ((register)? "registration" : "unregistration");
    	
    	 // If the device has valid C2DM id
         if (registrationId != null)
         {
             try
             {
                 // A null registrationId skips the request entirely, and stored registration state is
                 // left as it is.
                 String url = buildRegistrationUrl(context, registrationId, register);
                
                 debugString = "performRegistration() " + url;

	             HttpRequest request = new HttpRequest(context, true) {
		  	    	
		  	    	@Override
		  	    	protected void onComplete(int statusCode) {
		  	    		
		  	    		String debugString = "transactionCompleted() " + statusCode;
		  	    		
		  	    		// If the registration has been succesful
		  	    		if (register == true && statusCode == 200) {           	    	
		                    // Save the C2DM Id to finalise the registration
		  	    			PushPreferences.saveRegistrationId(context, registrationId);
		                } else {
		                    // Otherwise clear the registration
		                	PushPreferences.clearRegistration(context);
		                }
		  	    	}
		  	    	
		  	    	@Override
		  			protected void onFailure(Exception e) {
		  				
		  				if (e != null && e.getMessage() != null) {
		  				    e.getMessage().equalsIgnoreCase("ModelUpToDateException");
		  				}

		  				// User registration failed
		  				if (register == true)
		  					// Clear the registration confirmation
		  					PushPreferences.clearRegistration(context);
		  			}
		  	    	
		  			@Override
		  			protected void onStream(InputStream streamIn) {
		   					  			
		  				try {
		  					
		  					if (streamIn != null)
		  						streamIn.close();
		  					
		  					// Clear the registration once the response has been read
			  	    		if (register == true) {           	    	
			  	    			// A response body on a register call clears the registration,
			  	    			// regardless of the status later passed to onComplete.
			  	    			PushPreferences.clearRegistration(context);
			                }
		  				}
		  				catch (Throwable ex) {
		  					// Propagate the failure unchanged
		  					throw this.<RuntimeException>rethrow(ex);
		  				}
		  			}

		  			@SuppressWarnings("unchecked")
		  			private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		  				// Generic erasure makes this cast unchecked, so any Throwable, including
		  				// checked ones, is rethrown unchanged without being declared.
		  				throw (T) thrown;
		  			}
		  	    };
		  	   
		  	    // Execute http data request.
		  	    request.execute(url);
		  	    // The request is both given the URL via execute and started. HttpRequest's
		  	    // semantics decide whether both calls are needed.
		  	    request.start();  	            
             }
             catch (Exception e) {
             	// Any exception while building or starting the request clears stored registration,
             	// for register and unregister alike.
             	PushPreferences.clearRegistration(context);
             }
         }
    }

    /**
     * Handles the C2DM registration intent.
     */
    private void handleRegistrationIntent(Context context, Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");

        String debugString = "dmControl: registrationId = " + registrationId +
                ", error = " + error +
                ", removed = " + unregistered;

        // Registration has been removed.
        if (unregistered != null) {
            // Unregister the stored token on the server.
            handleUnregistered(context, PushPreferences.getStoredToken(context));
            // The unregistered branch never reaches the error or registered handling.
            return;
        }

        // Registration has returned an error. Stay silent.
        if (error != null) {

            // Reset stored c2dm id
            PushPreferences.clearRegistration(context);

            debugString = "Registration error " + error;
            
            logError(context, error);

            if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                // Each SERVICE_NOT_AVAILABLE doubles the delay for the next attempt. For example,
                // 30000 ms becomes 60000, then 120000.
                long backoff = PushPreferences.getBackoff(context);

                debugString = "Scheduling registration retry, backoff = " + backoff;

                Intent retryIntent = new Intent("com.google.android.c2dm.intent.RETRY");
                retryIntent.setPackage(context.getPackageName());
                // Request code 0 and no update flag mean a repeated error reuses one PendingIntent, and
                // am.set replaces any pending retry alarm.
                PendingIntent retryPIntent = PendingIntent.getBroadcast(context,
                        0 /* requestCode */,
                        retryIntent,
                        PendingIntent.FLAG_IMMUTABLE);

                AlarmManager am = (AlarmManager) context.getSystemService(
                        Context.ALARM_SERVICE);
                // ELAPSED_REALTIME does not wake the device, so the retry fires at the first wake
                // after the delay has passed.
                am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, retryPIntent);

                // Next retry should wait longer.
                backoff *= 2;
                PushPreferences.setBackoff(context, backoff);
            }
        } else {
            try {
                // Any intent without "unregistered" or "error" is treated as a successful
                // registration, and registrationId may be null.
                handleRegistered(context, registrationId);
            } catch (Exception ex) {
                debugString = "Registration error " + ex.getMessage();                
            }
        }
    }
   
 }
