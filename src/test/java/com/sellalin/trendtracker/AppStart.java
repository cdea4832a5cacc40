package com.sellalin.trendtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubs.server.FeedServer;

/**
 * Starts the app as its host does (README: the start command, not part of the tests): the feed
 * server on loopback, the manifest's launcher activity, then each activity the running ones
 * start, with results handed back to the activity that asked for them. Each screen is saved as
 * target/screens/NN-Name.png once its loads have settled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private final List<Activity> running = new ArrayList<Activity>();
	private final List<Activity> callers = new ArrayList<Activity>();
	private final List<Intent> requests = new ArrayList<Intent>();
	private int shots = 0;

	@Test
	public void start() throws Exception {
		FeedServer server = FeedServer.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			open(null, launch);
			while (step()) {
			}
		} finally {
			server.stop();
		}
	}

	/** Hands on finished results and opens started activities; false once nothing moves. */
	private boolean step() throws Exception {
		settle();
		for (int i = running.size() - 1; i >= 0; i--) {
			Activity activity = running.get(i);
			if (activity.isFinishing()) {
				running.remove(i);
				Activity caller = callers.remove(i);
				Intent request = requests.remove(i);
				if (caller != null && !caller.isFinishing()) {
					shadowOf(caller).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				}
				return true;
			}
			IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next != null) {
				open(next.requestCode >= 0 ? activity : null, next.intent);
				return true;
			}
		}
		return false;
	}

	private void open(Activity caller, Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
		running.add(activity);
		callers.add(caller);
		requests.add(intent);
		settle();
		shot(activity);
	}

	/** Lets background loads finish and their results reach the main thread. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private void shot(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		String name = String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName());
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screens/" + name);
	}
}
