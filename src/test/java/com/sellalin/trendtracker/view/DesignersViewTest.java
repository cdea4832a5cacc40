package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.startApp;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.designer.DesignerGridAdapter;

import com.sellalin.trendtracker.model.DesignerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class DesignersViewTest {

	private FeedServer server;

	@Before
	public void startServer() {
		server = FeedServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app and opens Catwalks from the landing page's slide menu. */
	static DesignersView openCatwalks(FeedServer server) {
		Activity landing = startApp(server);
		((ListView) landing.findViewById(R.id.slide_menu_list)).performItemClick(null, 3, 3);
		return follow(landing);
	}

	static GridView loadedGrid(Activity screen, int gridId) {
		GridView grid = screen.findViewById(gridId);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return grid;
	}

	static String names(GridView grid) {
		StringBuilder names = new StringBuilder();
		for (DesignerModel designer : ((DesignerGridAdapter) grid.getAdapter()).getDesigners()) {
			names.append(designer.getDesignerName()).append(';');
		}
		return names.toString();
	}

	/** Taps the grid item at the position, as a finger on its row does. */
	static void tap(GridView grid, int position) {
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.video_grid_item).performClick();
	}

	@Test
	public void catwalksShowTheSeasonsShowsWithBannerAndOpenTheGallery() {
		DesignersView designers = openCatwalks(server);
		GridView grid = loadedGrid(designers, R.id.designers_gridview);
		assertEquals("Lune Vasquez;Atelier Okonkwo;Harlan Mercer;Sofia Brandt;", names(grid));
		assertEquals("Spring/Summer 2025", ((TextView) designers.findViewById(R.id.designers_season_title)).getText().toString());
		waitUntil(() -> designers.findViewById(R.id.designers_promo).getVisibility() == View.VISIBLE);

		tap(grid, 3);
		Intent gallery = nextStarted(designers);
		assertEquals(GalleryView.class.getName(), gallery.getComponent().getClassName());
		assertNotNull(gallery.getByteArrayExtra("EVENT"));
	}
}
