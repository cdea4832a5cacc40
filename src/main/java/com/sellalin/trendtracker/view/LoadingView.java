package com.sellalin.trendtracker.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

/** 
 * A view to show when TT is loading content
 *
 */
public class LoadingView extends BaseView{

	ProgressDialog progressDialog = null;
	
	/**
	 * Highlights the button whose index in tabButtonIds equals selectedButton and resets the others;
	 * an index out of range highlights none.
	 */
	private void highlightSelectedButton(int selectedButton){
		for (int i = 0; i < BaseListActivity.tabButtonIds.length; i++) {
			Button button = (Button) findViewById(BaseListActivity.tabButtonIds[i]);
			if (selectedButton == i) {
				button.setBackgroundResource(R.drawable.button_background_highlighted);
			} else {
				button.setBackgroundResource(R.drawable.button_background);
			}
		}
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		if (!TrendTrackerView.started) {
			openTrendTracker();
			return;
		}
		
		// Turn off the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects a "SELECTED" extra; with no extras at all the bundle is null.
		int whichButton = bundle.getInt("SELECTED");
		
		highlightSelectedButton(whichButton);
		
		progressDialog = ProgressDialog.show(this,
				null, getResources().getText(R.string.loading));
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Dismissed here so the dialog does not outlive the activity window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
