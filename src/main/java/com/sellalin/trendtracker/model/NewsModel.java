/*
 * Holds a news feed as a document node whose children are article models, and turns them into
 * per-article lists: ids, sorted models, and image URLs taken from the first image of each
 * article's gallery. The gallery URL set on this model is put in front of small and thumbnail
 * image paths, but not in front of video thumbnails. The list builders cast every child to
 * NewsArticleModel, so only article nodes may be added as children. splitArticlesByCase rewrites
 * article bodies in place.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsModel extends DocumentObject {

	private static final long serialVersionUID = 5157498764047759273L;

	private String mGalleryUrl = null;
	private String progressiveUri;
	private String videoThumbUri;
	private String videosUrl;

	/**
	 * Stays -1 until setTotalArticlesAvailable is called; it is stored apart from the children, so
	 * it need not match the number of loaded articles.
	 */
	private int mTotalArticlesAvailable = -1;
	public NewsModel(final String pID) {
		super(pID);
	}

	public NewsArticleModel getArticle(final Long pID) {
		return (NewsArticleModel) findDocumentObject("article", pID);
	}

	public int getArticleCount() {
		return getChildren().size();
	}

	public List<NewsArticleModel> getArticleModels() {
		final List<NewsArticleModel> retValue = new ArrayList<NewsArticleModel>(getChildren().size());

		// The double cast reuses the child list without copying it; copying into retValue lets the
		// sort by NewsArticleModel's natural order leave the stored child order untouched.
		for (final NewsArticleModel article : (List<NewsArticleModel>) (List) getChildren()) {
			retValue.add(article);
		}
		Collections.sort(retValue);

		return retValue;
	}

	public List<Long> getArticleIds() {
		final List<Long> retValue = new ArrayList<Long>(getChildren().size());
		for (final DocumentObject articleModel : getChildren()) {
			retValue.add(articleModel.getId());
		}

		return retValue;
	}

	public String getGalleryUrl() {
		return mGalleryUrl;
	}

	public String getProgressiveUri() {
		return progressiveUri;
	}

	public List<String> getSmallUrls() {
		final List<String> retValue = new ArrayList<String>(getChildren().size());

		for (final NewsArticleModel articleModel : (List<NewsArticleModel>) (List) getChildren()) {
			final GalleryModel galleryModel = articleModel.getGallery();
			// One entry is added per article, an empty string when its gallery has no images, so
			// index i always matches the i-th child.
			if (galleryModel.getChildren().size() > 0) {
				final ImageModel imageModel = galleryModel.getImage(0);
				retValue.add(mGalleryUrl + imageModel.getSmallImageUrl());
			} else {
				retValue.add("");
			}
		}

		return retValue;
	}

	public List<String> getThumbnails() {
		final List<String> retValue = new ArrayList<String>(getChildren().size());

		for (final NewsArticleModel articleModel : (List<NewsArticleModel>) (List) getChildren()) {
			final GalleryModel galleryModel = articleModel.getGallery();
			if (galleryModel.getChildren().size() > 0) {
				final ImageModel imageModel = galleryModel.getImage(0);
				retValue.add(mGalleryUrl + imageModel.getThumbImageUrl());
			} else {
				retValue.add("");
			}
		}

		return retValue;
	}

	public int getTotalArticlesAvailable() {
		return mTotalArticlesAvailable;
	}

	public String getVideoThumbUri() {
		return videoThumbUri;
	}

	public List<String> getVideoThumbnails() {
		final List<String> retValue = new ArrayList<String>(getChildren().size());

		for (final NewsArticleModel articleModel : (List<NewsArticleModel>) (List) getChildren()) {
			final GalleryModel galleryModel = articleModel.getGallery();
			if (galleryModel.getChildren().size() > 0) {
				final ImageModel imageModel = galleryModel.getImage(0);
				// Unlike getSmallUrls and getThumbnails, no gallery URL is put in front here; the
				// image's thumbnail path is used as it is.
				retValue.add(imageModel.getThumbImageUrl());
				} else {
					retValue.add("");
				}
		}

		return retValue;
	}

	public String getVideosUrl() {
		return videosUrl;
	}

	public void setGalleryUrl(final String pGalleryUrl) {
		this.mGalleryUrl = pGalleryUrl;
	}

	public void setProgressiveUri(final String pProgressiveUri) {

		progressiveUri = pProgressiveUri;
	}

	public void setTotalArticlesAvailable(final int pTotalArticlesAvailable) {
		mTotalArticlesAvailable = pTotalArticlesAvailable;
	}
		
	public void setVideoThumbUri(final String pUri) {
			videoThumbUri = pUri;
		}

		public void setVideosUrl(final String pVideosUrl) {

			videosUrl = pVideosUrl;
		}

	public void splitArticlesByCase() {

	for (final NewsArticleModel articleModel : (List<NewsArticleModel>) (List) getChildren()) {
		// The zero-width lookahead splits just before each upper-case letter without consuming it,
		// so each token starts with that letter; appended tokens are trimmed and each is followed
		// by a newline.
		final String pattern = "(?=\\p{Upper})";
		final String bodyCopy = articleModel.getBody();

		final String[] tokens = bodyCopy.split(pattern);
		final StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < tokens.length; i++) {
			stringBuilder.append(tokens[i].trim());
			stringBuilder.append("\n");
		}

		// update the body copy
		articleModel.setBody(stringBuilder.toString());
	}
}
		
		/**
		 * Looks up a child by the given node type instead of the fixed article type used by
		 * getArticle(Long); the result is cast, so the node found must be a NewsArticleModel.
		 */
		public NewsArticleModel getArticle(final Long pId, final String pType) {
			return (NewsArticleModel) findDocumentObject(pType, pId);
		}
	
}
