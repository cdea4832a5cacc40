package com.sellalin.trendtracker.view;

import static com.sellalin.trendtracker.TestSupport.follow;
import static com.sellalin.trendtracker.TestSupport.startApp;
import static com.sellalin.trendtracker.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.ui.designer.MagazineGridAdapter;

import com.sellalin.trendtracker.TestSupport;
import com.sellalin.trendtracker.model.PurchaseModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

import stubs.server.FeedServer;

/** Reaches the news screens from the app's start, and sets a subscription the way PurchasesParser would. */
final class NewsSupport {

	private NewsSupport() {
	}

	/** Starts the app and opens the landing page's slide-menu row (1 News, 2 Trends). */
	static MagazineActivity openMagazine(FeedServer server, int menuRow) {
		LandingPageActivity landing = startApp(server);
		((ListView) landing.findViewById(R.id.slide_menu_list)).performItemClick(null, menuRow, menuRow);
		MagazineActivity magazine = follow(landing);
		waitUntil(() -> grid(magazine).getItems().size() > 0);
		return magazine;
	}

	static TrendsView openTrendsView(FeedServer server) {
		return openTrendsView(server, false);
	}

	/** Starts the app to the landing page, which then hands the router a result asking for view 5; the server is then down or up. */
	static TrendsView openTrendsView(FeedServer server, boolean down) {
		TrendTrackerView router = TestSupport.startRouter();
		Activity landing = follow(router);
		TestSupport.waitForLanding(landing);
		server.setDown(down);
		shadowOf(router).receiveResult(landing.getIntent(), Activity.RESULT_OK, new Intent().putExtra("DESIRED_VIEW", 5));
		return follow(router);
	}

	static MagazineGridAdapter grid(MagazineActivity magazine) {
		return (MagazineGridAdapter) ((ListView) magazine.findViewById(R.id.listview)).getAdapter();
	}

	/** Binds the grid row at the given position, as the list does when it shows it. */
	static View row(MagazineActivity magazine, int position) {
		return grid(magazine).getView(position, null, (ListView) magazine.findViewById(R.id.listview));
	}

	/** Taps the given cell (featured row, left or right item) of a grid row and shows the article it opens. */
	static NewsArticleView openArticle(MagazineActivity magazine, int position, int cellId) {
		row(magazine, position).findViewById(cellId).performClick();
		return follow(magazine);
	}

	static void subscribe() {
		PurchaseModel purchase = new PurchaseModel();
		purchase.setPackageID(2000L);
		purchase.setStatus("active");
		TrendTrackerModel.getModel().getPurchasesModel().addPurchase(purchase);
	}

	static void unsubscribe() {
		TrendTrackerModel.getModel().getPurchasesModel().getPurchases().clear();
	}
}
