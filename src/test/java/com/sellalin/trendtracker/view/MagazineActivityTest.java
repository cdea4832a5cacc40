package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.nextStarted;
import static com.sellalin.trendtracker.TestSupport.startApp;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.designer.MagazineGridAdapter;

import com.sellalin.trendtracker.model.NewsArticleGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MagazineActivityTest {

	private FeedServer server;

	@Before
	public void startServer() {
		server = FeedServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the slide-menu entry at the given row of the landing page (1 News, 2 Trends). */
	static MagazineActivity openMagazine(FeedServer server, int menuRow) {
		LandingPageActivity landing = startApp(server);
		ListView menu = landing.findViewById(R.id.slide_menu_list);
		menu.performItemClick(null, menuRow, menuRow);
		MagazineActivity magazine = follow(landing);
		ListView list = magazine.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		return magazine;
	}

	static MagazineGridAdapter grid(MagazineActivity magazine) {
		return (MagazineGridAdapter) ((ListView) magazine.findViewById(R.id.listview)).getAdapter();
	}

	static View row(MagazineActivity magazine, int position) {
		return grid(magazine).getView(position, null, (ListView) magazine.findViewById(R.id.listview));
	}

	@Test
	public void explore() {
		MagazineActivity magazine = openMagazine(server, 1);
		MagazineGridAdapter grid = grid(magazine);
		for (NewsArticleGroup g : grid.getItems()) {
			System.out.println("GROUP " + (g.hasFirst() ? g.getFirst().getId() : null) + " " + (g.hasSecond() ? g.getSecond().getId() : null) + " " + (g.hasThird() ? g.getThird().getId() : null));
		}
		System.out.println("REQ " + server.requests());
		View r0 = row(magazine, 0);
		System.out.println("R0 " + ((TextView) r0.findViewById(R.id.magazine_grid_premium_title_featured)).getText());
		r0.findViewById(R.id.magazine_feature_row).performClick();
		Intent next = nextStarted(magazine);
		System.out.println("NEXT " + next + " " + next.getExtras());
		row(magazine, 1).findViewById(R.id.magazine_feature_row).performClick();
		System.out.println("DIALOG " + ShadowAlertDialog.getLatestAlertDialog());
		row(magazine, 1).findViewById(R.id.picture_play_icon_featured).performClick();
		System.out.println("NEXT " + nextStarted(magazine));
		row(magazine, 2).findViewById(R.id.magazine_grid_right_item).performClick();
		next = nextStarted(magazine);
		System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras()));
		magazine.findViewById(R.id.magazine_tab_trends_header).performClick();
		waitUntil(() -> grid(magazine).getItems().size() > 0 && !grid(magazine).getItems().get(0).getFirst().getTitle().startsWith("Copper"));
		for (NewsArticleGroup g : grid(magazine).getItems()) {
			System.out.println("GROUP " + (g.hasFirst() ? g.getFirst().getId() : null) + " " + (g.hasSecond() ? g.getSecond().getId() : null) + " " + (g.hasThird() ? g.getThird().getId() : null));
		}
		row(magazine, 1).findViewById(R.id.picture_play_icon_featured).performClick();
		next = nextStarted(magazine);
		System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras()));
		magazine.findViewById(R.id.magazine_tab_gallery_header).performClick();
		System.out.println("NEXT " + nextStarted(magazine));
	}
}
