package com.sellalin.trendtracker.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.AesEncrypter;
import app.lib.mobile.util.DeviceInfo;
import app.util.LinkifyHelper;

import com.sellalin.trendtracker.model.LoginModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * About screen view, displays information about the app and provides
 * contact and social network links.
 * 
 */
public class AboutView extends BaseView {
			
	/** Returns MD5 Hash of the passed in string
	 * 
	 * @param s String to be encoded
	 * @return the md5 hash of the input string
	 */
	public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            BigInteger bi = new BigInteger(1, messageDigest);
            // Padded with leading zeros to the full 32 hex characters.
            return String.format("%032x", bi);

        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        }
        // Only reached if MD5 is unavailable. Callers then get an empty string.
        return "";
    }
					
	/** Called when the activity is first created.
	 * Sets the activity content from a layout resource, or opens the
	 * main view if the app has not been started.
	 * 
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        // Without a started main view, this screen redirects instead of building its layout.
        if(TrendTrackerView.started) {
	    	    	
	    	// requestWindowFeature must precede setContentView, or the platform throws.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);			    	
	        setContentView(R.layout.about_new);
	         
	        //********* Social networks.
	        
	        final ImageView btnFacebook = (ImageView) findViewById(R.id.about_btn_facebook);
	        final ImageView btnTwitter = (ImageView) findViewById(R.id.about_btn_twitter);
	        final ImageView btnPinterest = (ImageView) findViewById(R.id.about_btn_pinterest);
	        final ImageView btnLinkedin = (ImageView) findViewById(R.id.about_btn_linkedin);
	        final RelativeLayout btnAmoja = (RelativeLayout) findViewById(R.id.about_btn_amoja);
	        final Button btnWebTrendstop = (Button) findViewById(R.id.about_btn_web_trendstop);
	        final ImageView btnVideo = (ImageView) findViewById(R.id.about_btn_video);
	             
	        final LinearLayout  btnEmailUs = (LinearLayout) findViewById(R.id.about_btn_email_us);
	        final LinearLayout  btnCall = (LinearLayout) findViewById(R.id.about_btn_call);
	        final LinearLayout btnInviteFriends = (LinearLayout) findViewById(R.id.about_btn_invite_friends);

	
	        btnFacebook.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View view) {        	
	                	openUrl(getString(R.string.web_facebook));
	                }
	            });
	
	        btnTwitter.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View view) {        	
	                	openUrl(getString(R.string.web_twitter));
	                }
	        });
	        
	        btnPinterest.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {        	
                	openUrl(getString(R.string.web_pinterest));
                }
	        });
	        
	        btnLinkedin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {        	
                	openUrl(getString(R.string.web_linkedin));
                }
	        });
	        
	        btnAmoja.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View view) {
	                	openUrl(getString(R.string.amoja_website));
	                }
	            });
	        
	        btnWebTrendstop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                	openUrl(getString(R.string.web_trendstop));
                }
            });
	        
            btnVideo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {        	
                	openUrl(getString(R.string.web_video_trendstop));
                }
            });
           
            btnEmailUs.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {        	
                	// Create a device details object
                	DeviceInfo deviceInfo = new DeviceInfo(AboutView.this);
                	
                	// Obtain the device details
                	String applicationHashValue = deviceInfo.getDetails().toString();
					
					// Generate MD5 value for hash value
					String applicationHash = md5(applicationHashValue);            	
                	
                	String auth_token = "";
                	
					// The login token is encrypted only when a stored login model loads. Otherwise
					// the email carries an empty token line.
					if (BaseView.loadLoginModel(AboutView.this) != null) {
				
						LoginModel loginModel = TrendTrackerModel.getModel().getLoginModel();
						
						if (loginModel != null) {		            
				            String loginToken = loginModel.getToken();
							
							try {
								
								// The token is encrypted with platform-specific secret and key
								// before it goes into the email body. A failure leaves it empty.
								auth_token = AesEncrypter.encrypt(loginToken, true, SplashView.getPlatformSecret(AboutView.this), 
										SplashView.getPlatformKey(AboutView.this));
					
							} catch (Exception e) {
								e.printStackTrace();	
							}							
					    }				
					}
					
					String deviceInfoBody = "";
					
					String deviceModel = android.os.Build.MODEL;
					String deviceManufacturer = android.os.Build.MANUFACTURER;
					int osVersion = android.os.Build.VERSION.SDK_INT;
	
					deviceInfoBody = "\n" + "Device: "+ deviceManufacturer + " " +  deviceModel + "\n" +
				                "Operating System: " + osVersion + "\n" + "Device ID: " + applicationHash + "\n" +      	   
				                "Login Token: " + auth_token;
					
                	// The leading blank lines leave room for the user to type above the device
                	// details.
                	shareByEmail("info@support.example", getString(R.string.about_email_subject) + " " + getString(R.string.version), "\n\n\n\n\n\n\n" + deviceInfoBody);
                }
            });
            
            btnCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {        	
                	dialPhone(getString(R.string.trendstop_phone_number));
                }
            });
            
            // The invite button is hidden, and its listener does nothing.
            btnInviteFriends.setVisibility(View.GONE);
            
	        btnInviteFriends.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View view) {
	                }
	            });
	        
	        // Obtain the TextView with the privacy_policy link id
	        TextView privacyLink = (TextView) findViewById(R.id.privacy_link);
	            
	        // Add the (HTML tag of the privacy policy to be displayed as anchor text) to the TextView
	        // for the hyperlink to be displayed
	        LinkifyHelper.addLinks(privacyLink, getString(R.string.privacy_policy), getString(R.string.privacy_policy_website));        
	        
	        String displayString = "";
	                
	        // Obtain the TextView with the about_upper_text id
	        TextView upperText = (TextView) findViewById(R.id.about_upper_text);
	        
	        // Get the display string for application version information
	        displayString = getString(R.string.about_version_info);
	                
	     	// If the placeholder is present, replace it
	        if (displayString.contains("--version--")){
	        	// The platform string is appended directly after the version number, so it is
	        	// empty or suffix-style.
	        	displayString = displayString.replaceFirst("--version--", getString(R.string.version) + getString(R.string.platform));
	        }
	        
	        upperText.setText(displayString);
	        
	        // Tracks the page view only when the layout was built, not on redirect.
	        TrendTrackerView.tracker.trackPageView("AboutPage");     
        }
        else {	    	
        	openTrendTracker();
        }
    }  
}
