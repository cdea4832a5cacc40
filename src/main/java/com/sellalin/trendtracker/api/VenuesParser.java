/*
 * Parses a venues element and its venue children into a StoresModel. VenuesParser handles the list
 * attributes and the paging, and its child VenueParser builds one store per venue. VenueParser
 * also works alone, with no results and a target store, to fill a single existing store.
 */
package com.sellalin.trendtracker.api;

import app.xml.XmlElementParser;

import com.sellalin.trendtracker.model.StoreModel;
import com.sellalin.trendtracker.model.StoresModel;

/**
 * Reads a <venues all="" returned="" page=""> list into a results model. Page 1 starts the results
 * again; later pages are added to them.
 */
class VenuesParser extends XmlElementParser {

	private final StoresModel results;

	VenuesParser(StoresModel results) {
		super("venues");
		this.results = results;
		// With results set and no target, every venue becomes a new store added to the results.
		addChild(new VenueParser(results, null));
	}

	@Override
	public void onStartElement() {
		Integer page = getIntAttribute("page");
		// Example: page="1" or no page attribute clears the earlier results; page="2" keeps them
		// and adds this page's stores.
		if (page == null || page.intValue() == 1) {
			results.reset();
		}
		results.setAllStores(getIntAttribute("all"));
		results.setReturnedStores(getIntAttribute("returned"));
		results.setCurrentPage(page);
	}

	/**
	 * Reads one <venue .../> into the given store, or into a new store added to the results.
	 */
	static class VenueParser extends XmlElementParser {

		private final StoresModel results;
		private final StoreModel target;

		/**
		 * Either results or target is expected: a target is filled in place, and results receives
		 * the store. If both are null, the parsed store is dropped.
		 */
		VenueParser(StoresModel results, StoreModel target) {
			super("venue");
			this.results = results;
			this.target = target;
		}

		@Override
		public void onStartElement() {
			StoreModel store = target != null ? target : new StoreModel();
			Long id = getLongAttribute("id");
			// A missing id leaves the store's existing id untouched. The other fields below are
			// set from whatever the attribute getter returns, so they are not skipped in the same
			// way.
			if (id != null) {
				store.setId(id.longValue());
			}
			store.setStoreName(getStringAttribute("name"));
			store.setStoreCategory(getIntAttribute("category"));
			store.setLatitude(getStringAttribute("latitude"));
			store.setLongitude(getStringAttribute("longitude"));
			store.setAddress1(getStringAttribute("address1"));
			store.setAddress2(getStringAttribute("address2"));
			store.setRegion(getStringAttribute("region"));
			store.setTown(getStringAttribute("town"));
			store.setPostcode(getStringAttribute("postcode"));
			store.setPhoneNumber(getStringAttribute("phone"));
			store.setPhotoUrl(getStringAttribute("photo"));
			store.setTradeHours(getStringAttribute("trade_hours"));
			store.setMembersNumber(getIntAttribute("members_number"));
			store.setLoggedInUserCheckedIn(getIntAttribute("checked_in"));
			if (results != null) {
				results.addStore(store);
			}
		}
	}
}
