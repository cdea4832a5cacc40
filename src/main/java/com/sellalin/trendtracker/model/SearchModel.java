/*
 * Collects DesignerModel entries for a designer search and always hands them out in their natural
 * sort order. It also keeps a gallery URL and a map from size description to file-name suffix,
 * filled by addSizesValues and read through hasSize and getSizeSufix. getDesignersBySeason filters
 * the sorted designers by the search event each one holds for a given season id.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SearchModel extends DocumentCollection<DesignerModel> {

	private static final long serialVersionUID = -1449866101395567073L;

	public static final String SIZE_LARGE = "large";
	public static final String SIZE_SMALL = "small";
	public static final String SIZE_XLARGE = "xlarge";
	public static final String SIZE_XSMALL = "xsmall";

	private String galleryUrl;
	private HashMap<String, String> sizesMap;

	public SearchModel() {
		super("designer_search");

		sizesMap = new HashMap<String, String>();
	}

	public void addSizesValues(final String pSuffix, final String pDescription) {
		// The map is keyed by description, so the first suffix registered for a description stays
		// and later ones are ignored.
		if (!sizesMap.containsKey(pDescription)) {
			sizesMap.put(pDescription, pSuffix);
			final String message = "addSizesValues " + pSuffix + ", " + pDescription;
		}
	}

	public List<DesignerModel> getDesignersBySeason(final long pCollectionId, boolean pHasVideos) {
		final List<DesignerModel> result = new ArrayList<DesignerModel>();
		for (final DesignerModel designerModel : getList()) {
			if (designerModel.hasSearchSeason(pCollectionId)) {
				final SearchSeasonModel searchSeason = designerModel.getSearchSeason(pCollectionId);

				//okay, do we pick it or not?
				if (searchSeason != null && searchSeason.getSearchEvent() != null) {
					final SearchEventModel searchEvent = searchSeason.getSearchEvent();
					// The condition reduces to pHasVideos together with no video on the event:
					// when videos are required, events without one are skipped; otherwise every
					// designer with a season event is kept.
					if (pHasVideos && (!pHasVideos || !searchEvent.getHasVideo())) {
						continue;
					}
					
					result.add(designerModel);
				}
			}
		}

		return result;
	}

	public String getGalleryUrl() {
		return galleryUrl;
	}

	/**
	 * We override the getter, because we always want to return a sorted collection
	 */
	@Override
	public List<DesignerModel> getList() {
		final List<DesignerModel> retValue = super.getList();

		// Sorts the list returned by the superclass in place, by DesignerModel's natural order,
		// before returning it.
		Collections.sort(retValue);

		return retValue;
	}

	public String getSizeSufix(final String pSize) {
		return sizesMap.get(pSize);
	}

	public boolean hasSize(final String pSize) {
		return sizesMap.containsKey(pSize);
	}

	public void setGalleryUrl(final String pGalleryUrl) {
		galleryUrl = pGalleryUrl;
	}
}
