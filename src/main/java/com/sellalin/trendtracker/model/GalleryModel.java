package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of an article or event, as ImageModel children in feed order.
 */
public class GalleryModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	public GalleryModel() {
		super("gallery");
	}

	/**
	 * The image at a position in feed order.
	 */
	public ImageModel getImage(int position) {
		return (ImageModel) getChildren().get(position);
	}

	/**
	 * The image with a given id, or null.
	 */
	public ImageModel getImage(Long id) {
		return (ImageModel) findDocumentObject("image", id);
	}

	public List<Long> getImageIds() {
		List<Long> ids = new ArrayList<Long>();
		for (DocumentObject image : getChildren()) {
			ids.add(image.getId());
		}
		return ids;
	}
}
