/*
 * Shows a list of dictionary entries whose row ids come from getList, in the order that list gives
 * them, and opens an entry's ResultPage when it is tapped. onCreate reads the ids, runs one query
 * on the dict table through AppKeeper's database manager, turns each cursor row into a Result
 * placed at its id's position, and hands the resulting dataset to MyAdapter. The dataset field is
 * shared by the adapter, the click handler and the clear button, so all three work on the same
 * list.
 */
package com.melrenex.dictlibrary.activity;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.data.Result;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.util.FavHistUtils;
import com.melrenex.dictlibrary.util.ListDataUtils;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

public class History extends ListActivity {

    private final String LOG_TAG = "History";
    /**
     * Rows backing the list; position n here is row n on screen, which onListItemClick relies on
     * when it calls dataset.get(position).
     */
    List<Result> dataset = new ArrayList<>();
    Context ctx = this;

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, ResultPage.class);
        Result rrow = dataset.get(position);
        // Only rows with no header open ResultPage; a tap on a row with a non-empty header does
        // nothing.
        if (rrow.getHeader() == null || rrow.getHeader().isEmpty()) {
            // The item id is held as a string, so it is parsed to an int for the example lookup;
            // the other extras pass the row's fields unchanged.
            intent.putExtra("exList", (Serializable) ListDataUtils.getExample(Integer.parseInt(rrow.getItemId()), ctx));
            intent.putExtra("itemId", rrow.getItemId());
            intent.putExtra("lang", rrow.getLang());
            intent.putExtra("lang1", rrow.getLang1());
            intent.putExtra("lang1b", rrow.getLang1b());
            intent.putExtra("lang1type", rrow.getLang1type());
            intent.putExtra("lang1ph", rrow.getLang1ph());
            intent.putExtra("lang2", rrow.getLang2());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        // Runs before anything below reads AppKeeper's configManager or myDatabaseManager.
        AppKeeper.checkManager(ctx);
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }

        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        Button btn = (Button) findViewById(R.id.hbtn_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn = (Button) findViewById(R.id.hbtn_clear);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the on-screen rows first, rebuilds the adapter over the now empty
                // dataset so the list redraws, and then clears the stored history through
                // FavHistUtils.
                dataset.clear();
                setListAdapter(new MyAdapter(History.this, android.R.layout.simple_list_item_1, dataset));
                FavHistUtils.clearAllHistory();
            }
        });

        List<String> histList = getList();
        // Turns the id list into an SQL IN group: ["12", "7", "30"] prints as "[12, 7, 30]" and
        // becomes "(12, 7, 30)".
        String rowids = histList.toString().replace("[", "(").replace("]", ")");
        // With no ids no query runs; an empty ArrayAdapter is set so the list shows no rows.
        if (histList.size() == 0) {
            ArrayList<String> entryList = new ArrayList<>();
            setListAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, entryList));
        } else {
            String sql = "SELECT rowid,* FROM dict " +
                    "WHERE rowid in " + rowids;
            Cursor cursor = AppKeeper.myDatabaseManager.runQuery(sql);

            // If the query matches none of the ids, the dataset stays empty and no adapter is set.
            if (cursor.getCount() > 0) {
                // Keep the results in the same order as the history list
                Result[] rrowArray = new Result[histList.size()];
                Result rr;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    rr = new Result();
                    rr.setItemId(cursor.getString(cursor.getColumnIndex("rowid")));
                    rr.setLang(cursor.getString(cursor.getColumnIndex("lang")));
                    rr.setLang1(cursor.getString(cursor.getColumnIndex("lang1")));
                    rr.setLang1b(cursor.getString(cursor.getColumnIndex("lang1b")));
                    rr.setLang1ph(cursor.getString(cursor.getColumnIndex("lang1ph")));
                    rr.setLang2(cursor.getString(cursor.getColumnIndex("lang2")));
                    // indexOf maps each row back to its slot in the id list, so the cursor's own
                    // order does not matter: for ids ["12", "7"], a cursor returning rowid 7 first
                    // still stores it at index 1.
                    rrowArray[histList.indexOf(rr.getItemId())] = rr;
                    cursor.moveToNext();
                }
                // addAll keeps the array order, so the dataset and the list follow getList.
                Collections.addAll(dataset, rrowArray);
                MyAdapter myAdapter = new MyAdapter(this, android.R.layout.simple_list_item_1, dataset);
                setListAdapter(myAdapter);
            }
            cursor.close();
        }

    }

    /** The row ids to list, in order; Favourite lists the favourites instead. */
    protected List<String> getList() {
        return FavHistUtils.getHistory();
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
        Log.d("History", "onPause");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Adapter class
    private class MyAdapter extends ArrayAdapter<Result> {

        public MyAdapter(Context context, int resource, List<Result> objects) {
            super(context, resource, objects);
        }

        @SneakyThrows
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int dipToPixels = 18;
            Resources r = getListView().getResources();
            // Converts 18 dp to pixels for the definition's left margin: at density 2.0 that is 36
            // px, while the other three margins stay 8 raw pixels.
            float px = dipToPixels * r.getDisplayMetrics().density;
            int margin = (int) px;
            params.setMargins(margin, 8, 8, 8);
            convertView = mInflater.inflate(R.layout.list_item, parent, false);
            TextView lang1 = (TextView) convertView.findViewById(R.id.textView2);
            TextView lang2 = (TextView) convertView.findViewById(R.id.textView3);
            lang2.setLayoutParams(params);
            // When the entry's lang equals the configured "app.dlang2" value, the first line is
            // built by ListDataUtils from the id, lang, lang1 and lang1b; otherwise the raw lang1
            // is shown.
            if (ListDataUtils.equalValues(dataset.get(position).getLang(), AppKeeper.configManager.getString("app.dlang2"))) {
                lang1.setText(ListDataUtils.getLang1ForDisplay(dataset.get(position).getItemId(), dataset.get(position).getLang(), dataset.get(position).getLang1(), dataset.get(position).getLang1b()));
            } else {
                lang1.setText(dataset.get(position).getLang1());
            }
            lang2.setText(ListDataUtils.getListViewDefinition(dataset.get(position).getLang(), dataset.get(position).getItemId(), dataset.get(position).getLang2()));
            return convertView;
        }
    }

}
