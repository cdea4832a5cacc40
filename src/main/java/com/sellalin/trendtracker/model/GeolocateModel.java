/*
 * Collects LocationModel entries as the DOM children of one "geolocate_model" node; addLocation
 * puts them in and getLocations reads them back as a fresh list.
 */
package com.sellalin.trendtracker.model;

import com.sellalin.common.dom.DocumentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups LocationModel entries as the children of one DocumentObject node named "geolocate_model".
 */
public class GeolocateModel extends DocumentObject {

	private static final long serialVersionUID = -984837308390196627L;


	public GeolocateModel() {

		super("geolocate_model");
	}

	public void addLocation(LocationModel locationModel) {

		addChild(locationModel);
	}
	
	@SuppressWarnings("unchecked")

    public List<LocationModel> getLocations() {

        List<? extends DocumentObject> list = getChildren();
        ArrayList<LocationModel> matches = new ArrayList<LocationModel>(list.size());
        // Each child is cast to LocationModel as it is read, so every child must be one; callers
        // can edit the returned list without changing the node's children.
        for(LocationModel match : (List<LocationModel>)list) {

            matches.add(match);
        }
        return matches;
    }
}
