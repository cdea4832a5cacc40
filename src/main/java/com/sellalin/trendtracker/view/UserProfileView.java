/*
 * Shows a placeholder profile screen that greets the user and offers trend upload, a feedback
 * email, app sharing and a subscription upgrade. onCreate sends the user to the main screen if it
 * has not started; otherwise it logs the page view, sets the layout and calls setupViews.
 * setupViews must run after setContentView because it finds every view by id.
 */
package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalin.trendtracker.model.LoginModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

public class UserProfileView extends BaseView
{
	private void setupViews()
	{
		ImageView trendUpload=(ImageView)findViewById(R.id.profile_body_trend_banner);
		trendUpload.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(UserProfileView.this,TrendUploadView.class);	
				UserProfileView.this.startActivity(intent);			
			}
		});
		LoginModel loginModel=TrendTrackerModel.getModel().getLoginModel();
		TextView headerText=(TextView)findViewById(R.id.profile_header);
        String header=getResources().getString(R.string.coming_soon_profile_header_text);
        // A missing username is replaced by an empty string, so the header never shows the
        // placeholder text.
        header = header.replaceFirst("--USERNAME--", loginModel.getUsername() != null ? loginModel.getUsername() : "");  
        headerText.setText(header);
        
		Button suggestionsButton = (Button)findViewById(R.id.profile_suggestions_button);
		suggestionsButton.setOnClickListener(new Button.OnClickListener()
        {
			public void onClick(View v)
			{
				// Pre-fills the address and subject of an ACTION_SEND intent typed "plain/text"
				// and hands it to whichever app takes it.
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("plain/text");
				send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
				send.putExtra(Intent.EXTRA_SUBJECT, "trendtracker mobile app - feedback");
				UserProfileView.this.startActivity(send);
			}
		});
		
		Button shareButton = (Button)findViewById(R.id.profile_share_button);
		shareButton.setOnClickListener(new Button.OnClickListener()
        {
			public void onClick(View v)
			{
				UserProfileView.this.showShareAppDialog();
			}
		});

		Button upgradeButton = (Button)findViewById(R.id.profile_upgrade_button);
		upgradeButton.setOnClickListener(new Button.OnClickListener()
        {
			public void onClick(View v)
			{
				BaseView.openSubscribeView(UserProfileView.this);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without a started main screen, this screen redirects and skips its layout.
		if (!TrendTrackerView.started)
		{
			openTrendTracker();
			return;
		}
		TrendTrackerView.tracker.trackPageView("UserProfileView");
		hideTitle();
		setContentView(R.layout.user_profile_coming_soon);
		setupViews();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.profile_menu, menu);
	    return true;
    }

	/**
	 * This is triggered when a menu item in the profile menu is selected.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the share item is handled here; false lets any other item go to other handlers.
		switch (item.getItemId())
		{
			case R.id.menu_share_app:
				showShareAppDialog();
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Returns true so the menu is shown, without calling the superclass.
		return true;
	}
}
