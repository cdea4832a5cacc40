package app.listener;

import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.VideoModel;

/**
 * Taps in the magazine grid: a play icon, a cell (row position and column), and the retry footer.
 */
public interface GalleryListener {

	public void onMediaSelected(NewsArticleModel article, VideoModel video);

	public void onItemClicked(int position, int column);

	public void onRefresh();
}
