/*
 * Handles a tap on one of the addresses offered in the location map's dialog by copying that
 * Address's first address line, locality, sub-admin area, postal code, country name and country
 * code into the view's userLocation, then dismissing the dialog.
 */
package com.sellalin.trendtracker.view;

import android.content.DialogInterface;
import android.location.Address;

import java.util.List;

/**
 * The address chosen in the location map's dialog becomes the address of the reader's position.
 */
class AddressSelectedListener implements DialogInterface.OnClickListener {
	private final LocationView view;
	private final List addresses;

	AddressSelectedListener(LocationView view, List addresses) {
		this.view = view;
		this.addresses = addresses;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The tapped row's index is used directly as a list index, so the dialog's rows must
		// follow the order of addresses.
		Address address = (Address)addresses.get(which);
		view.userLocation.setAddress(address.getAddressLine(0));
		view.userLocation.setTown(address.getLocality());
		view.userLocation.setCounty(address.getSubAdminArea());
		view.userLocation.setPostcode(address.getPostalCode());
		view.userLocation.setCountry(address.getCountryName());
		view.userLocation.setCountryCode(address.getCountryCode());
		dialog.dismiss();
	}
}
