package app.ui.listener;

import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.VideoModel;

/**
 * Hears of a tap on a designer grid item (DesignerGridAdapter), of a video chosen and of a list refresh.
 */
public interface DesignerClickListener {
	void onItemClick(int position, int id);

	void onVideoSelected(NewsArticleModel article, VideoModel video);

	void onListRefresh();
}
