package app.core.content.listener;

import com.sellalin.trendtracker.model.NewsArticleModel;
import com.sellalin.trendtracker.model.VideoModel;

/**
 * Hears of a video chosen from an article.
 */
public interface ArticleVideoListener {
	void handleArticleVideo(NewsArticleModel article, VideoModel video);
}
