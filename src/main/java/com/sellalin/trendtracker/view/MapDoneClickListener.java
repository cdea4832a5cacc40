package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The location map's Done button: returns the reader's position, with the address chosen for it,
 * as LOCATION, and closes the map.
 */
class MapDoneClickListener implements View.OnClickListener {
	private final LocationView view;

	MapDoneClickListener(LocationView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if(view.userLocation != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				view.userLocation.write(baos);
				Intent result = new Intent();
				result.putExtra("LOCATION", baos.toByteArray());
				view.setResult(Activity.RESULT_OK, result);
			} catch(IOException e) {
			}
		}
		view.finish();
	}
}
