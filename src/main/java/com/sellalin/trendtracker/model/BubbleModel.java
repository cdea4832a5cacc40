package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

/**
 * One bubble the store map draws.
 */
public class BubbleModel extends DocumentObject {

	private static final long serialVersionUID = 1L;

	public BubbleModel() {
		super(TrendTrackerModel.BUBBLE_MODEL);
	}
}
