/*
 * Runs the geocoder on a worker thread, because it may block on the network, and hands the result
 * to the UI thread. The worker builds the LocationModel, and a posted task applies it to the form.
 */
package com.sellalin.trendtracker.view;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import com.sellalin.trendtracker.model.LocationModel;

import java.util.List;

/**
 * Geocodes the search text on its own thread; the first match becomes the form's store location
 * and fills the address fields it has values for.
 */
class AddressLookup extends Thread {
    private final Context context;
    private final AddStoreView view;
    private final String search;
    private final EditText address;
    private final EditText town;
    private final EditText postcode;

    AddressLookup(Context context, AddStoreView view, String search, EditText address, EditText town, EditText postcode) {
        this.context = context;
        this.view = view;
        this.search = search;
        this.address = address;
        this.town = town;
        this.postcode = postcode;
    }

    @Override
    public void run() {
        try {
            // Asks for at most one match; a null or empty result ends the thread and leaves the
            // form unchanged.
            List<Address> found = new Geocoder(context).getFromLocationName(search, 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            final Address match = found.get(0);
            final LocationModel location = new LocationModel();
            // Coordinates are stored as decimal strings; for example, 51.5 becomes "51.5".
            location.setLatitude(Double.toString(match.getLatitude()));
            location.setLongitude(Double.toString(match.getLongitude()));
            location.setAddress(match.getAddressLine(0));
            location.setTown(match.getLocality());
            location.setPostcode(match.getPostalCode());
            // Views may only be changed on the UI thread; the final locals let the posted task
            // read the match.
            view.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.storeLocation = location;
                    // A missing value keeps the field's current text, but storeLocation is
                    // replaced regardless.
                    if (location.getAddress() != null) address.setText(location.getAddress());
                    if (location.getTown() != null) town.setText(location.getTown());
                    if (location.getPostcode() != null) postcode.setText(location.getPostcode());
                }
            });
        } catch (Exception e) {
            // Any failure, such as the geocoder's IOException when the service cannot be reached,
            // is only printed, and the form keeps its state.
            e.printStackTrace();
        }
    }
}
