/*
 * Preferences screen built as a TabActivity with a single tab that hosts TrendTrackerSettings,
 * passing on any extras from the launching intent. On every resume it reads the shared login and
 * purchases models. It then either shows a subscribe button that opens the subscribe screen, or
 * shows a summary of the latest active subscription. Tapping that summary opens a dialog listing
 * every purchase in the model. The purchasesModel field is filled in onResume and then read by
 * showSubscriptionDetails, so the dialog shows the purchases as they were at the last resume.
 */
package com.sellalin.trendtracker.view;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.sellalin.trendtracker.model.LoginModel;
import com.sellalin.trendtracker.model.PurchaseModel;
import com.sellalin.trendtracker.model.PurchasesModel;
import com.sellalin.trendtracker.model.TrendTrackerModel;

public class TrendTrackerPreferencesTabView extends TabActivity
{
    //------------------------------------------------------------
    private PurchasesModel purchasesModel = null;

    //------------------------------------------------------------
    @Override
    protected void
    onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_tab_view);

        TabHost tabHost = getTabHost();

        // The tab tag and the indicator text are the same literal string.
        TabHost.TabSpec prefsSpec = tabHost.newTabSpec("PreferencesTab");
        Intent prefsIntent = new Intent().setClass(this, TrendTrackerSettings.class);
        // Extras are copied only when the launching intent has them, so TrendTrackerSettings
        // receives the same bundle.
        Bundle b = getIntent().getExtras();//Get supplied data from the intent

        if (b != null)
            prefsIntent.putExtras(b);//Send data to new activity

        prefsSpec.setContent(prefsIntent);
        prefsSpec.setIndicator("PreferencesTab");
        // The settings screen runs as the tab's content activity, launched through prefsIntent.
        tabHost.addTab(prefsSpec);

        // With only one tab added, index 0 is the settings tab.
        tabHost.setCurrentTab(0);
    }

    //------------------------------------------------------------
    @Override
    protected void
    onResume()
    {
        // The subscription area is rebuilt on every resume, so returning from the subscribe screen
        // shows the updated purchase state.
        super.onResume();

        TextView subscribeInfo = (TextView) findViewById(R.id.preferences_subscribe_info);
        Button subscribeButton = (Button) findViewById(R.id.preferences_subscribe_button);
        LoginModel loginModel = TrendTrackerModel.getModel().getLoginModel();

        // A null or logged-out login model is treated the same as having no subscription: only the
        // subscribe button is shown.
        if (loginModel == null || !loginModel.isLoggedIn())
        {
            subscribeInfo.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.VISIBLE);

            subscribeButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void
                    onClick(View v)
                    {
                        BaseView.openSubscribeView(TrendTrackerPreferencesTabView.this);
                    }
                });
        }
        else
        {
            // Assigned here so that showSubscriptionDetails reads the same model that this resume
            // checked.
            purchasesModel = TrendTrackerModel.getModel().getPurchasesModel();

            if (purchasesModel.hasActiveSubscription())
            {
                // Only the last active subscription is summarised here, as a title line, the
                // package name, and the expiry date, each ending in a newline.
                PurchaseModel purchaseModel = purchasesModel.getLastActiveSubscription();
                String subscriptionDetailsText = getString(R.string.subscription_details_title) + "\n";
                subscriptionDetailsText += purchaseModel.getPackageName() + "\n";
                subscriptionDetailsText += getString(R.string.subscription_details_expires) + " " + purchaseModel.getExpireDate() + "\n";
                subscribeInfo.setText(subscriptionDetailsText);
                subscribeInfo.setVisibility(View.VISIBLE);
                subscribeButton.setVisibility(View.GONE);

                // The listener is set only in the branch where purchasesModel holds an active
                // subscription, so the dialog never runs with a null model.
                subscribeInfo.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void
                        onClick(View v)
                        {
                            showSubscriptionDetails();
                        }
                    });
            }
            else
            {
                subscribeInfo.setVisibility(View.GONE);
                // Logged-in users without an active subscription get the same subscribe button as
                // logged-out users.
                subscribeButton.setVisibility(View.VISIBLE);

                subscribeButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void
                        onClick(View v)
                        {
                            BaseView.openSubscribeView(TrendTrackerPreferencesTabView.this);
                        }
                    });
            }
        }
    }

    //------------------------------------------------------------
    private void
    showSubscriptionDetails()
    {
        // Builds the dialog on the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable(){
                @Override
                public void
                run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TrendTrackerPreferencesTabView.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent because the dialog builder attaches the view
                    // itself.
                    View dialogView = inflater.inflate(R.layout.subscription_details_dialog, null);
                    LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.subscription_details_container);
                    
                    // Adds one TextView per purchase in the model, not just the active ones; each
                    // shows the package name and the expiry date.
                    for (PurchaseModel purchaseModel : purchasesModel.getPurchases())
                    {
                        TextView subscriptionInfo = new TextView(TrendTrackerPreferencesTabView.this);
                        String subscriptionDetailsText = "";
                        subscriptionDetailsText = purchaseModel.getPackageName() + "\n";
                        subscriptionDetailsText += getString(R.string.subscription_details_expires) + " " + purchaseModel.getExpireDate() + "\n";
                        subscriptionInfo.setText(subscriptionDetailsText);
                        // Text color is set to white explicitly on each TextView created in code.
                        subscriptionInfo.setTextColor(getResources().getColor(android.R.color.white));
                        container.addView(subscriptionInfo);
                    }

                    builder.setView(dialogView);
                    builder.create().show();
                }
            });
    }
}
