package com.sellalin.trendtracker.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import net.zallaria.DownloadCallback;
import net.zallaria.FileObjectCache;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads a video that matches the screen's aspect ratio and the chosen bitrate into
 * FileObjectCache, then plays it full screen.
 */
public class VideoPlaybackView extends BaseView implements DownloadCallback {
	
	private String videoUrl = null;
	private VideoView videoView = null;
	
	//1 = high bitrate (440), 0 = low bitrate (240)
	private Integer bitrate = 1;
	
	/////////////////////////////////////////////////////////////////////
	//
	// FileObjectCache
	//
	/////////////////////////////////////////////////////////////////////
	
	/**
	 * Picks the video file matching the screen's aspect ratio and queues its download.
	 */
	private void playVideo() {
		
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		int devWidth = display.widthPixels; 
		int devHeight = display.heightPixels; 

		// The ratio is rounded to two decimals; for example 800x480 gives 1.666… and becomes 1.67.
		Float devRatio = (float)devWidth/(float)devHeight; 
		// Formats with '.' as the decimal separator so Float.valueOf can parse the text, whatever
		// the default locale is.
		DecimalFormat ratioFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));  
		devRatio = Float.valueOf(ratioFormat.format(devRatio));

		// VIDEO_URL is a prefix; the suffix for bitrate and ratio is appended below. Reading it
		// again on each call keeps repeated dialog picks from stacking suffixes.
		videoUrl = getIntent().getExtras().getString("VIDEO_URL");
		Float min;
		ArrayList<Float> list = new ArrayList<Float>();
		
		//Setup the number of aspect ratios to choose from
		Float r1 = Math.abs((float)1.66 - devRatio);  //r1 = 1.66
		list.add(r1);
		Float r2 = Math.abs((float)1.50 - devRatio);  //r2 = 1.5
		list.add(r2); 
		Float r3 = Math.abs((float)1.33 - devRatio);  //r3 = 1.33
		list.add(r3); 

		//find the ideal aspect ratio to start with, default is r1 = 1.66
		min = findClosestRatio(list);
		
		// == compares Float references. This works only because min is one of the same objects
		// stored in the list.
		if(min == r1) {
			if(bitrate == 1) {
				videoUrl = videoUrl + "440_1_66_aac.mp4";   //1.66 aspect ratio
			} else {
				videoUrl = videoUrl + "240_1_66_aac.mp4";   //1.66 aspect ratio
			}
		} else if(min == r2) {
			if(bitrate == 1) {
				videoUrl = videoUrl + "440_1_5_aac.mp4";   //1.5 aspect ratio
			} else {
				videoUrl = videoUrl + "240_1_5_aac.mp4";   //1.5 aspect ratio
			}
		} else if(min == r3) {
			if(bitrate == 1) {
				videoUrl = videoUrl + "440_1_33_aac.mp4";   //1.33 aspect ratio
			} else {
				videoUrl = videoUrl + "240_1_33_aac.mp4";   //1.33 aspect ratio

			}
		}

		if(videoUrl != null) {	
			//remove the object first of all
			//and re-download it
			FileObjectCache.getInstance().remove(videoUrl);
			FileObjectCache.getInstance().enqueue(videoUrl, this, true);
		} else {
			finish();
		}
	} 
	
	/**
	 * Shows the dialog to pick the bitrate
	 */
	private final void showBitrateDialog() {
		
		//build the dialog
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // Playback starts only from these buttons; cancelling the dialog closes the activity.
	    builder.setMessage(getResources().getText(R.string.bitrate_dialog_title));
	    //add listeners for button presses
	    builder.setPositiveButton(getResources().getText(R.string.bitrate_high), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	bitrate = 1;
        		playVideo();
        		
        		dialog.dismiss();
	        }
	    });
	    builder.setNegativeButton(getResources().getText(R.string.bitrate_low), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	bitrate = 0;
        		playVideo();
        		
	            dialog.dismiss();
	        }
	    });
	    
	    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	    
	    builder.show();
	}
	
	/**
	 * Shows an error dialog that closes the activity.
	 */
	public void showErrorDialog() {
		// Shown for download errors and player errors; OK closes the activity.
		AlertDialog alertDialog = null;
	    
		alertDialog = new AlertDialog.Builder(VideoPlaybackView.this).create();
		alertDialog.setTitle("Error!");
		alertDialog.setMessage("Downloading or playing video clip.");

		// set the listener for the button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {
		    finish();
		  }
		});
		
		// show the dialog
		alertDialog.show();
	}
	
	//-------------------------------------------------------------
	// LIFECYCLE METHODS
	//-------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrendTrackerView.tracker.trackPageView("VideoPlaybackView");

		//hide title bar. must be done before loading layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//set the layout to fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//set our application layout
		setContentView(R.layout.video_player );
		
		//show animation
		setProgressBarVisibility(true);
		
		//Show the dialog to pick the bitrate, from which theres an callback that tries to loads the
		//video using the selection
		showBitrateDialog();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching and cancelling stop further callbacks into the destroyed activity.
		FileObjectCache.getInstance().detachCallback(this);
		FileObjectCache.getInstance().cancel(videoUrl, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	//returns the smallest value in the list
	private Float findClosestRatio(ArrayList<Float> list) {
		Float min = list.get(0);
		for (int i = 1; i < list.size(); i ++) {
			if (list.get(i) < min) {
				min = list.get(i);
			}
		}
		return min;
	}

	//////////////////////////////////////////////////////////////////
	//
	// FileObjectCache
	//
	//////////////////////////////////////////////////////////////////

	@Override
	public void onSuccess(String key) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The cached file is found under the app's files directory by the cache entry's
				// string form, so the entry must exist for videoUrl.
				File file = new File(getFilesDir(), FileObjectCache.getInstance().getEntry(videoUrl).toString());
				String filePath = file.getAbsolutePath();
				startPlayback(filePath);
			}
		});
	}

	@Override
	public void onError(String key, Exception e) {
		runOnUiThread(new Runnable() {
			public void run() {
				showErrorDialog();
			}
		});
	}
	
	@Override
	public void onProgress(String key, final int progress) {
		runOnUiThread(new Runnable() {
			public void run() {
				((TextView) findViewById(R.id.progress_text)).setText(progress +"%");
			}
		});
	}
	
	private void startPlayback(String filePath) {
		// Set the video view to handle the playback
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setVisibility(View.VISIBLE);

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				runOnUiThread(new Runnable() {
					public void run() {
						showErrorDialog();
					}
				});
				
				//returning true here should be ok. (means handled)
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				//close activity
				finish();
			}
		});
		// Playback starts only once the player is prepared.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				//hide the progress layout
				((LinearLayout) findViewById(R.id.progress_layout)).setVisibility(View.GONE);
				
				videoView = (VideoView) findViewById(R.id.video_view);
				videoView.start(); 
				videoView.requestFocus();
			}
		});

		MediaController mc = new MediaController(this);
		videoView.setMediaController(mc);
		videoView.setVideoPath(filePath); 
	}
}
