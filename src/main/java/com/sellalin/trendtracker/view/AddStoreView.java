/*
 * Screen where the user enters a new store: category and country come from spinners backed by the
 * model, the address can be filled from a location lookup, and a photo path can come back from
 * another activity. Listener classes call into the static helpers. lookupAddress starts an
 * AddressLookup from the entered fields. submitStore builds a member/venue/add query from the
 * fields and stored values and sends it, attaching the photo when there is one. showSubmitResult
 * brings the outcome back to the UI thread. categoryId, countryId, photoPath and storeLocation
 * carry state between these steps.
 */
package com.sellalin.trendtracker.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.xml.XmlElementParser;

import com.sellalin.common.dom.DocumentObject;
import com.sellalin.trendtracker.model.LocationModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;
import com.sellalin.trendtracker.net.ApiRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Lets the user add a store, with an optional photo and an address
 * that can be filled in from a location lookup.
 **/
public class AddStoreView extends BaseView {
    Integer requestCode = -1;
    String pendingMessage = null;
    /**
     * Appended to the submit query as they stand; while one is still null, StringBuilder writes
     * the text null in its place.
     */
    Long categoryId = null;
    Long countryId = null;
    /**
     * Path of the photo taken through request code 10; null means the store is submitted without a
     * photo.
     */
    String photoPath = null;
    /**
     * Location from the last lookup result, whose latitude and longitude go into the submitted
     * query.
     */
    LocationModel storeLocation = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Until the app has started, the screen opens the main view instead and builds no layout.
        if (!TrendTrackerView.started) {
            openTrendTracker();
            return;
        }

        TrendTrackerView.tracker.trackPageView("AddStoreView");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_store);

        Spinner categories = (Spinner) findViewById(R.id.add_store_category);
        List allCategories = TrendTrackerModel.getModel().getCategoriesModel().getCategories();

        // The raw ArrayAdapter shows each category through its toString().
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, allCategories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categories.setAdapter(adapter);
        categories.setOnItemSelectedListener(new CategorySelectedListener(this, allCategories));

        Spinner countrySpinner = (Spinner) findViewById(R.id.add_store_country);
        List countries = TrendTrackerModel.getModel().getCountriesModel().getList();
        CountryAdapter countryAdapter = new CountryAdapter(this, this, countries);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this, countries));

        LinearLayout addPhotoButton = (LinearLayout) findViewById(R.id.add_store_picture_button);
        addPhotoButton.setOnClickListener(new AddPhotoClickListener(this));
        Button currentLocationButton = (Button) findViewById(R.id.add_store_current_location_button);
        currentLocationButton.setOnClickListener(new CurrentLocationClickListener(this));
        Button submitButton = (Button) findViewById(R.id.add_store_submit_button);
        submitButton.setHighlightColor(getResources().getColor(R.color.red));
        submitButton.setOnClickListener(new SubmitClickListener(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 counts only when the result is RESULT_OK, and the path comes from the
        // PHOTO extra. An exception, for example when there are no extras, is swallowed and leaves
        // photoPath unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            try {
                Bundle extras = data.getExtras();
                photoPath = extras.getString("PHOTO");
                String storePhotoTemp = "Photo File Name: " + photoPath;

            } catch (Exception e) {
            }
        }
        // Request code 11 is handled whatever the result code is, as long as the data carries
        // extras.
        if (requestCode == 11 && data != null) {
            if (data.getExtras() != null) {
                Bundle extras = data.getExtras();
                try {
                    byte[] b = extras.getByteArray("LOCATION");
                    ByteArrayInputStream bis = new ByteArrayInputStream(b);
                    // The LOCATION extra is a serialized LocationModel read back with
                    // DocumentObject.read, and its address, town and postcode then replace the
                    // text fields. A failure part way through is swallowed and skips the remaining
                    // steps.
                    storeLocation = (LocationModel) DocumentObject.read(bis);
                    bis.close();
                    EditText address = (EditText) findViewById(R.id.add_store_address);
                    EditText town = (EditText) findViewById(R.id.add_store_town);
                    EditText postcode = (EditText) findViewById(R.id.add_store_postcode);
                    address.setText(storeLocation.getAddress());
                    town.setText(storeLocation.getTown());
                    postcode.setText(storeLocation.getPostcode());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Looks up a location from the postcode, or else the address, or else the town.
     */
    static void lookupAddress(AddStoreView view) {
        EditText address = (EditText) view.findViewById(R.id.add_store_address);
        EditText town = (EditText) view.findViewById(R.id.add_store_town);
        EditText postcode = (EditText) view.findViewById(R.id.add_store_postcode);
        // Clears the previous location first, so the coordinates of an earlier result are dropped
        // as soon as a new search starts.
        view.storeLocation = null;
        String search = postcode.getText().toString();
        // Searches the first non-empty field in the order postcode, address, town. For example, an
        // empty postcode and an address of "1 High St" searches "1 High St". The town is used even
        // when it is empty.
        if (!(search != null & search.length() > 0)) {
            search = address.getText().toString();
            if (!(search != null & search.length() > 0)) {
                search = town.getText().toString();
            }
        }
        new AddressLookup(view, view, search, address, town, postcode).start();
    }

    /**
     * Sends the entered store, with the photo if one was taken.
     */
    static void submitStore(AddStoreView view) {
        EditText name = (EditText) view.findViewById(R.id.add_store_name);
        EditText address = (EditText) view.findViewById(R.id.add_store_address);
        EditText town = (EditText) view.findViewById(R.id.add_store_town);
        EditText postcode = (EditText) view.findViewById(R.id.add_store_postcode);
        EditText phone = (EditText) view.findViewById(R.id.add_store_phone);
        EditText website = (EditText) view.findViewById(R.id.add_store_webstite);
        EditText description = (EditText) view.findViewById(R.id.add_store_description);
        File photo = null;
        if (view.photoPath != null) {
            photo = new File(view.photoPath);
        }
        // Each text value is encoded with URLEncoder's one-argument form, which uses the platform
        // default charset; for example "Bob & Co" becomes "Bob+%26+Co".
        StringBuilder query = new StringBuilder();
        query.append("member/venue/add");
        query.append("?venue_category_id=").append(view.categoryId);
        query.append("&country_id=").append(view.countryId);
        query.append("&name=").append(URLEncoder.encode(name.getText().toString()));
        query.append("&address1=").append(URLEncoder.encode(address.getText().toString()));
        query.append("&town=").append(URLEncoder.encode(town.getText().toString()));
        // When there is no location or coordinate, the parameter is still sent with an empty
        // value, so the query always carries both the latitude and longitude keys.
        if (view.storeLocation != null && view.storeLocation.getLatitude() != null) {
            query.append("&latitude=").append(URLEncoder.encode(view.storeLocation.getLatitude()));
        } else {
            query.append("&latitude=").append(URLEncoder.encode(""));
        }
        if (view.storeLocation != null && view.storeLocation.getLongitude() != null) {
            query.append("&longitude=").append(URLEncoder.encode(view.storeLocation.getLongitude()));
        } else {
            query.append("&longitude=").append(URLEncoder.encode(""));
        }
        query.append("&postcode=").append(URLEncoder.encode(postcode.getText().toString()));
        query.append("&telephone=").append(URLEncoder.encode(phone.getText().toString()));
        query.append("&website=").append(URLEncoder.encode(website.getText().toString()));
        query.append("&description=").append(URLEncoder.encode(description.getText().toString()));
        String path = query.toString();
        ApiRequest request = new StoreSubmitRequest(view, view);
        // With a photo, the file goes as a part named photo whose file name is the path plus .jpg.
        // If the file cannot be opened, the FileNotFoundException is caught and no request is
        // sent.
        if (photo != null) {
            try {
                request.setPath(path).setProgressMessage(R.string.submitting_store)
                        .setErrorMessage(R.string.error_submitting_store).setParser(view.createResponseParser())
                        .addFile(new FileInputStream(photo), "photo",
                                view.photoPath + ".jpg", "content-type: image/jpeg")
                        .execute();
            } catch (FileNotFoundException e) {
            }
        } else {
            request.setPath(path).setProgressMessage(R.string.submitting_store)
                    .setErrorMessage(R.string.error_submitting_store).setParser(view.createResponseParser())
                    .execute();
        }
    }

    /**
     * Builds the parser for the response to a store submission.
     *
     * @return the root element of the parser
     */
    final XmlElementParser createResponseParser() {
        // Builds a parser tree in which response contains errors and errors contains field; each
        // element is created with this view.
        XmlElementParser responseParser = new ResponseElement(this, "response");
        XmlElementParser errorParser = new ErrorsElement(this, "errors");
        responseParser.addChild(errorParser);
        errorParser.addChild(new FieldElement(this, "field"));
        return responseParser;
    }

    static void showSubmitResult(AddStoreView view, int code, boolean success, String message) {
        // The result is applied through runOnUiThread, so this can be called from the request's
        // thread.
        view.runOnUiThread(new SubmitResultRunnable(view, code, success, message));
    }
}
