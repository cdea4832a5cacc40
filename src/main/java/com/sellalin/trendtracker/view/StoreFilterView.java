/*
 * Shows the store categories as a multiple-choice list and returns the ids of the checked ones. On
 * create it uses the categories model's list if it already holds entries; otherwise it sends
 * venue/categories through ApiClient with a CategoriesParser and fills the list when
 * onRequestComplete fires. Done builds the result from the checked row positions.
 */
package com.sellalin.trendtracker.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.feed.CategoriesParser;

import com.sellalin.trendtracker.model.CategoryModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.net.ApiClient;
import com.sellalin.trendtracker.net.ResponseListener;

import java.util.List;

/**
 * Lets the reader choose the store types the map and the stores list show. The types come from
 * the categories model, loaded with venue/categories while it is empty. Done returns the chosen
 * type ids, comma-separated, as VENUE_CATS; none chosen means every type.
 */
public class StoreFilterView extends BaseListActivity implements ResponseListener {

	/**
	 * This field stays null until showCategories runs; if Done is tapped before then, the loop is
	 * skipped and VENUE_CATS is an empty string.
	 */
	List<CategoryModel> categories = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_filter);
		// Multiple choice gives each row its own checked state, which getCheckedItemPositions
		// reports in returnCategories.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		Button doneButton = (Button)findViewById(R.id.store_filter_done_button);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnCategories();
			}
		});

		// Any non-empty model list is shown as it is, without a new request.
		if(TrendTrackerModel.getModel().getCategoriesModel().getCategories().isEmpty()) {
			ApiClient.getInstance().sendRequest(this, this, "venue/categories", new CategoriesParser());
		} else {
			showCategories();
		}
	}

	@Override
	public void onRequestComplete(String urlPath) {
		showCategories();
	}

	@Override
	public void onRequestFailed(String message) {
		// On failure the list stays empty, and Done then returns an empty id string.
		Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_LONG).show();
	}

	private void showCategories() {
		// The adapter and returnCategories share this list, so a checked position i always maps to
		// categories.get(i).
		categories = TrendTrackerModel.getModel().getCategoriesModel().getCategories();
		// ArrayAdapter labels each row with the CategoryModel's toString().
		setListAdapter(new ArrayAdapter<CategoryModel>(this, android.R.layout.simple_list_item_multiple_choice, categories));
	}

	private void returnCategories() {
		StringBuilder ids = new StringBuilder();
		SparseBooleanArray checked = getListView().getCheckedItemPositions();
		// For example, with rows 0 and 2 checked and category ids 4 and 9, the loop yields "4,9",
		// because a comma is added only before the second and later ids.
		for(int i = 0; categories != null && i < categories.size(); i++) {
			// SparseBooleanArray.get returns false for positions that were never checked.
			if(checked.get(i)) {
				if(ids.length() > 0) ids.append(',');
				ids.append(categories.get(i).getCategoryId());
			}
		}
		Intent result = new Intent();
		result.putExtra("VENUE_CATS", ids.toString());
		setResult(RESULT_OK, result);
		finish();
	}
}
