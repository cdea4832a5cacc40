package app.feed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activities registered by the article and gallery viewers; reset() empties it.
 */
public class ActivityRegistry {

	private static ActivityRegistry instance = null;

	private List<Activity> activities = new ArrayList<Activity>();

	public static ActivityRegistry getInstance() {
		if (instance == null)
			instance = new ActivityRegistry();

		return instance;
	}

	public static void reset() {
		instance = null;
	}

	public void register(Activity activity) {
		activities.add(activity);
	}
}
