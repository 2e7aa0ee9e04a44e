/*
 * Shows the app menu as a list and acts on the entry tapped. The entries come from one of two
 * string arrays, picked by the "app.menu.chineseLanguage" config flag; MyAdapter matches each
 * entry's text against string resources to choose its icon and a string tag, and onListItemClick
 * dispatches on that tag to open Favourite, History or Ack, start a purchase, switch language, or
 * contact, share and rate. Purchases go through showIAP, which asks AppKeeper's iapManager for
 * products and receives them in iAPCallback.
 */
package com.melrenex.dictlibrary.activity;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.android.billingclient.api.SkuDetails;
import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.util.ContactUtils;
import com.melrenex.dictlibrary.util.LogUtils;
import com.melrenex.dictlibrary.util.RateUtils;
import com.melrenex.dictlibrary.util.ShareUtils;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.List;

public class MenuPage extends ListActivity{
    
    private final String LOG_TAG = "MenuPage";
    /**
     * Set to this at the start of onCreate, before the click handler or adapter use it.
     */
    Context ctx;
    String[] menuItems;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menupage);
        ctx = this;
        AppKeeper.checkManager(ctx);

        ActionBar bar = getActionBar();
        if(bar != null) {
            bar.hide();
        }


        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        // Kept in the field because MyAdapter's getView reads menuItems by position.
        menuItems = getMenuItemsArray();
        // mrtv is passed as the text view id, but getView inflates menu_row itself and sets the
        // text directly.
        MyAdapter myAdapter = new MyAdapter(this,android.R.layout.simple_list_item_1, R.id.mrtv,menuItems);
        setListAdapter(myAdapter);
        Button btn = (Button)findViewById(R.id.mbtn_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button shows an interstitial before closing; the system back
                // key in onBackPressed closes without it.
                AppKeeper.adsManager.showInterstitial();
                finish();
            }
        });
    }

    private String[] getMenuItemsArray() {
        String[] menuItems;
        // With the flag true menuitems1 is used, otherwise menuitems2; getView checks the same
        // flag when it matches the Chinese language entry.
        boolean showChineseLanguage = AppKeeper.configManager.getBoolean("app.menu.chineseLanguage");
        if (showChineseLanguage) {
            menuItems = getResources().getStringArray(R.array.menuitems1);
        } else {
            menuItems = getResources().getStringArray(R.array.menuitems2);
        }
        return menuItems;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Dispatch is by the tag getView stored on the row, not by position, so the entries' order
        // in either array does not affect which action runs.
        if (v.getTag().equals("favourite")) {
            Intent intent = new Intent(this, Favourite.class);
            startActivity(intent);
        } else if (v.getTag().equals("history")) {
            Intent intent = new Intent(this, History.class);
            startActivity(intent);
        } else if (v.getTag().equals("removeads")) {
            showIAP();
        } else if (v.getTag().equals("chineselanguage")) {
            AppKeeper.settingManager.setChineseLanguage(ctx);
        } else if (v.getTag().equals("contact")) {
            ContactUtils.contact(ctx);
        } else if (v.getTag().equals("share")) {
            ShareUtils.shareApp(ctx);
        } else if (v.getTag().equals("rate")) {
            RateUtils.rate(ctx);
        } else if (v.getTag().equals("acknowledgement")) {
            Intent intent = new Intent(this, Ack.class);
            startActivity(intent);
        }
    }

    /**
     * Receives the product list from getProducts and posts its work to the UI thread, so each
     * purchase call runs there whichever thread delivers the callback.
     */
    Consumer<List<SkuDetails>> iAPCallback = new Consumer<List<SkuDetails>>() {
        @Override
        public void accept(List<SkuDetails> skuDetailsList) {
            LogUtils.log(LOG_TAG, "iAPCallback");
            MenuPage.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log(LOG_TAG, "iAPCallback run");
                    // A null list does nothing; otherwise purchase is called once for every
                    // returned product, in list order.
                    if (skuDetailsList != null) {
                        LogUtils.log(LOG_TAG, "skuDetailsList.size()=" + skuDetailsList.size());
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            LogUtils.log(LOG_TAG, i + "-" + skuDetailsList.get(i));
                            AppKeeper.iapManager.purchase(MenuPage.this, skuDetailsList.get(i));
                        }
                    }
                }
            });
        }
    };

    private void showIAP() {
        // Passes the activity and iAPCallback; purchase is only called later, from inside the
        // callback.
        AppKeeper.iapManager.getProducts(this, iAPCallback);
    }

    //Adapter class
    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context,int resource, int textViewResourceId, String[] objects) {
            super(context,resource, textViewResourceId, objects);
        }
        /**
         * Inflates a fresh menu_row on each call and compares the entry text with the localized
         * resource strings in turn; the first match sets the icon, label and tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView= inflater.inflate(R.layout.menu_row, parent, false);
            ImageView iv1 = (ImageView) convertView.findViewById(R.id.miv1);
            TextView tv = (TextView) convertView.findViewById(R.id.mrtv);
            if (menuItems[position].equals(getResources().getString(R.string.favourite))) {
                iv1.setImageResource(R.drawable.btn_fav_m);
                tv.setText(getResources().getString(R.string.favourite));
                convertView.setTag("favourite");
            } else if (menuItems[position].equals(getResources().getString(R.string.history))) {
                iv1.setImageResource(R.drawable.btn_hist_m);
                tv.setText(getResources().getString(R.string.history));
                convertView.setTag("history");
            } else if (menuItems[position].equals(getResources().getString(R.string.removeAds))) {
                iv1.setImageResource(R.drawable.btn_ads);
                tv.setText(getResources().getString(R.string.removeAds));
                convertView.setTag("removeads");
            } else if (AppKeeper.configManager.getBoolean("app.menu.chineseLanguage") &&
                    menuItems[position].equals(getResources().getString(R.string.chineseLanguage))) {
                iv1.setImageResource(R.drawable.btn_lang);
                tv.setText(getResources().getString(R.string.chineseLanguage));
                convertView.setTag("chineselanguage");
            } else if (menuItems[position].equals(getResources().getString(R.string.contact))) {
                iv1.setImageResource(R.drawable.btn_email);
                tv.setText(getResources().getString(R.string.contact));
                convertView.setTag("contact");
            } else if (menuItems[position].equals(getResources().getString(R.string.share))) {
                iv1.setImageResource(R.drawable.btn_share_m);
                tv.setText(getResources().getString(R.string.share));
                convertView.setTag("share");
            } else if (menuItems[position].equals(getResources().getString(R.string.rate))) {
                iv1.setImageResource(R.drawable.btn_rate);
                tv.setText(getResources().getString(R.string.rate));
                convertView.setTag("rate");
            } else if (menuItems[position].equals(getResources().getString(R.string.acknowledgement))) {
                iv1.setImageResource(R.drawable.btn_ack_m);
                tv.setText(getResources().getString(R.string.acknowledgement));
                convertView.setTag("acknowledgement");
            } else {
                // Unknown menu entries are shown as an empty view
                return new View(ctx);
            }
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {

// 2. Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        super.onStop();
    }

    @Override
    public void onResume() {


// 1. Start the analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with a plain finish, so no interstitial is shown on
        // this path.
        finish();
    }

}
