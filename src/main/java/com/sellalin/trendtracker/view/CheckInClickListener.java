package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.view.View;

/**
 * The check-in button. A reader who is not signed in is sent to the profile (request 10, after
 * which the details load again); no check-in command exists for a signed-in member.
 */
class CheckInClickListener implements View.OnClickListener {
	private final StoreDetailsView view;
	private final boolean isAuthenticated;

	CheckInClickListener(StoreDetailsView view, boolean isAuthenticated, boolean checkedIn) {
		this.view = view;
		this.isAuthenticated = isAuthenticated;
	}

	@Override
	public void onClick(View v) {
		if(!isAuthenticated) {
			view.startActivityForResult(new Intent(view, UserProfileView.class), 10);
		}
	}
}
