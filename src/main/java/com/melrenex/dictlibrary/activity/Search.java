/*
 * Runs a dictionary search screen: text from the SearchView either becomes a list of suggestion
 * strings or, after a short pause or on submit, a levelled database search whose rows go into four
 * group lists, each headed by a header row. Typing searches run on the UI thread through a delayed
 * Handler; submitted or tapped words run in the Searching AsyncTask behind a progress dialog.
 * afterSearch calls updateList only if the searched text still equals searchWord, and updateList
 * merges the groups into dataset, which backs MyAdapter. A translation requested in loadData comes
 * back through goTranslate's callback into addTranslation, which either puts the row on top at
 * once or parks it in the static translatedResult for updateList. Shared fields such as
 * searchWord, lastEnteredWord, translatingText, listUpdated and waitingToAddTranslation tie these
 * steps together.
 */
package com.melrenex.dictlibrary.activity;

import android.app.ActionBar;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.data.Result;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.util.DictDbUtils;
import com.melrenex.dictlibrary.util.ListDataUtils;
import com.melrenex.dictlibrary.util.LogUtils;
import com.melrenex.dictlibrary.util.RateUtils;
import com.melrenex.dictlibrary.util.SearchUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

public class Search extends ListActivity {

    private final String LOG_TAG = "SEARCH";

    /**
     * Key passed to the ads manager so it can tell which screen shows or removes the banner.
     */
    final String className = "SEARCH";

    SearchView searchBar;
    EditText searchBar2;
    /**
     * Word of the current search; afterSearch and the search loop compare against it to drop work
     * for older text, and onResume shows the banner only once it is non-empty.
     */
    String searchWord = "";

    Handler mHandler;
    /**
     * Rowids of rows already loaded in the current search, handed to SearchUtils.getSql at every
     * following level; cleared when a new search starts.
     */
    ArrayList<String> notInList = new ArrayList<String>();
    /**
     * Rows shown by MyAdapter; rebuilt by updateList and extended at the top by addTranslation.
     * MyAdapter reads this field directly, so it must stay the list the adapter was built on.
     */
    List<Result> dataset = new ArrayList<Result>();
    /**
     * Each of these four group lists is seeded with one header row in search(), so a size of 1
     * means the group found nothing.
     */
    List<Result> dataset_lang1 = new ArrayList<Result>();
    List<Result> dataset_lang2 = new ArrayList<Result>();
    List<Result> dataset_lang1_related = new ArrayList<Result>();
    List<Result> dataset_lang2_related = new ArrayList<Result>();
    /**
     * Holds the single no-result text, shown as a plain String list by addNoResultRow.
     */
    List<String> noResultList = new ArrayList<String>();
    /**
     * Set in loadData from the language of a row whose lang1 matches the last entered word; when
     * true, updateList puts the lang2 group first.
     */
    boolean lang2First;
    /**
     * Set when the first row at the related level is in the app.dlang2 language; orders the two
     * related groups in updateList.
     */
    boolean related_lang2First;
    boolean adDisplayed = false;

    boolean waitAdDisplayed = false;
    boolean intAdLoaded = false;
    /**
     * True while the list shows suggestion strings rather than Result rows; onListItemClick uses
     * it to decide between starting a search and opening a result.
     */
    boolean wordSearch = true;
    boolean searchRelated = true;
    boolean searchAsync = false;
    /**
     * Set when a translation for the current word could not be placed yet; updateList adds it once
     * the list is built.
     */
    boolean waitingToAddTranslation = false;
    /**
     * While true, addTranslation only marks the translation as waiting and addNoResultRow changes
     * nothing.
     */
    boolean updatingResult = false;
    /**
     * False from the start of a search until updateList runs; addTranslation uses it to tell
     * whether dataset is ready for a translation row.
     */
    boolean listUpdated = false;
    /**
     * Set by updateList when all four groups hold only their headers.
     */
    boolean noSearchResult = false;
    /**
     * Set once a translation row is in dataset; with no search result, taps open a row only when
     * this is true.
     */
    boolean translationAdded = false;
    LinearLayout thisView;
    /**
     * Header row put above the translation row; its "T" id is the same one translation rows carry.
     */
    Result tHeader = new Result();
    /**
     * Time and raw text of the latest input; prepareToSearch compares the time for its pause
     * check, and loadData matches lang1 against the text.
     */
    Date lastEnteredDate;
    String lastEnteredWord;
    /**
     * Word whose translation is awaited; addTranslation ignores any result for another source
     * text, and search() resets it to "".
     */
    String translatingText;
    /**
     * Dialog of the running Searching task, kept on the activity so the task's
     * dismissProgressDialog can reach it.
     */
    ProgressDialog progress;
    /**
     * Translation parked by addTranslation before the list was built, read back by updateList.
     */
    static Map<String, String> translatedResult;
    public static Context ctx;
    InterstitialAd interstitialAd;
    String tranSourceText;
    String tranTranslatedText;
    String tranLang;
    /**
     * Time in milliseconds of the last back press that showed the toast; 0 until the first press.
     */
    private long backPressedTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the AppKeeper calls below, which receive ctx.
        ctx = this;
        AppKeeper.checkManager(this);

        setContentView(R.layout.activity_main);
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) mActionBar.hide();

        // The database is initialised only if the database manager reports it has not run yet.
        if (!AppKeeper.myDatabaseManager.isRunInitDatabase()) {
            AppKeeper.myDatabaseManager.initDatabase(ctx);
        }

        AppKeeper.settingManager.setChineseLanguageOnFirstLaunch(ctx);

        thisView = (LinearLayout) findViewById(R.id.containerS);

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // Starts with an empty Result list bound to dataset, the same list updateList later
        // refills.
        setListAdapter(new MyAdapter(this, android.R.layout.simple_list_item_1, dataset));

        AppKeeper.myDatabaseManager.checkDbInstalled(ctx);

        // Rows with itemId "T" are translations: onListItemClick skips the example lookup for them
        // instead of parsing the id as a number.
        tHeader.setItemId("T");
        tHeader.setHeader(getResources().getString(R.string.translation));
        noResultList.add(getResources().getString(R.string.noResult));

        // Opens MenuPage, as the hardware menu key does in onKeyDown.
        Button menu = (Button) findViewById(R.id.btn_menu);
        menu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(Search.this, MenuPage.class);
                                        startActivity(i);
                                    }
                                }
        );

        Button btnFav = (Button) findViewById(R.id.mbtn_fav);
        btnFav.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          Intent i = new Intent(Search.this, Favourite.class);
                                          startActivity(i);
                                      }
                                  }
        );

        Button btnHist = (Button) findViewById(R.id.mbtn_hist);
        btnHist.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           Intent i = new Intent(Search.this, History.class);
                                           startActivity(i);
                                       }
                                   }
        );


        searchBar = (SearchView) findViewById(R.id.searchView1);
        //expand the SearchView on the first screen
        searchBar.onActionViewExpanded();

        // Submitting runs the full search in the background; changing the text shows suggestions
        // or schedules a live search.
        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // With wordSearch false, taps on the coming result list open ResultPage instead of
                // searching again.
                wordSearch = false;
                searchBar.clearFocus();
                lastEnteredDate = new Date();
                lastEnteredWord = text;
                searchWord = text;
                new Searching(ctx).execute(searchWord);
                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                wordSearch = true;
                // A translation row added earlier belongs to the previous text, so the flag is
                // cleared on every change.
                translationAdded = false;
                lastEnteredDate = new Date();
                lastEnteredWord = text;
                LogUtils.log("SEARCHtest", "!!lastEnteredWord=" + lastEnteredWord);
                String searchWordTrim = text.trim();
                if (!searchWordTrim.isEmpty()) {
                    // The config flag chooses between suggestion strings and a live search of the
                    // whole text.
                    if (AppKeeper.configManager.getBoolean("app.search.wordsearch")) {
                        List<String> searchList = SearchUtils.wordSearch(searchWordTrim);

                        // Items are Strings, which onListItemClick turns back into a query with
                        // toString.
                        setListAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, searchList));
                    } else {
                        wordSearch = false;

                        prepareToSearch(searchWordTrim);
                    }
                } else {
                    // Empty or space-only text clears the list without searching.
                    setListAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new ArrayList<String>()));
                }
                // True tells the SearchView the change was handled here.
                return true;
            }
        });

        // Starting a scroll clears the search bar's focus so the keyboard does not cover the list.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (searchBar.hasFocus()) {
                    searchBar.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Runs search and afterSearch one after the other on the thread of prepareToSearch's Handler,
     * so there is no progress dialog and the list updates directly.
     */
    private void searchWhileTyping(String text, String searchWordTrim) {
        search(text, searchWordTrim);
        afterSearch(searchWordTrim);
    }

    /**
     * Waits 300 ms and searches only if no newer input came in. Typing "ca" at 0 ms and "cat" at
     * 100 ms posts two runnables; the first fires at 300 ms with a 200 ms gap and does nothing,
     * the second fires at 400 ms with a 300 ms gap and searches "cat". searchWord is overwritten
     * by each call, so every runnable reads the latest word.
     */
    private void prepareToSearch(String text) {
        searchWord = text;
        Handler mHandler = new Handler();
        // search only once the user has stopped typing for a moment
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Date crrDate = new Date();
                long diff = crrDate.getTime() - lastEnteredDate.getTime();

                // 299 rather than 300 lets the runnable of the latest keystroke pass even when its
                // measured delay is a millisecond short.
                if (diff >= 299) {
                    String searchWordTrim = searchWord.trim();
                    if (searchWordTrim.length() >= 1) {
                        // searchWord holds the trimmed text while lastEnteredWord holds it as
                        // typed, so only text without surrounding spaces passes this check.
                        if (searchWord.equals(lastEnteredWord)) {
                            searchWhileTyping(searchWord, searchWordTrim);
                        }
                    }
                    else {
                        setListAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new ArrayList<String>()));
                    }
                }
            }
        }, 300);
    }

    /**
     * Any view in the window supplies the token the input method needs to hide the keyboard.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Breadcrumb for crash reports, recording the mode and list size at the time of the tap.
        FirebaseCrashlytics.getInstance().log("search:onListItemClick:position=" + position + ",wordSearch =" + wordSearch + ", dataset size=" + dataset.size());
        if (wordSearch) {
            wordSearch = false;
            // In suggestion mode the tapped string becomes the query and is searched in the
            // background.
            String searchFor = l.getItemAtPosition(position).toString();
            // false keeps setQuery from submitting, since the search is started directly below.
            searchBar.setQuery(searchFor, false);
            lastEnteredDate = new Date();
            lastEnteredWord = searchFor;
            searchWord = searchFor;

            new Searching(ctx).execute(searchWord);
            // Set again after the task starts, so the result list that follows opens results when
            // tapped.
            wordSearch = false;
        } else {
            // With no search result, dataset holds only rows from addTranslation, so a tap opens a
            // row only after the translation row was added; otherwise the no-result list is
            // showing.
            if (dataset.size() > 0) {
                if (noSearchResult) {
                    if (translationAdded) {
                        Intent i = new Intent(this, ResultPage.class);
                        Result lData = dataset.get(position);
                        // Header rows have a non-empty header and open nothing.
                        if (lData.getHeader() == null || lData.getHeader().isEmpty()) {
                            List<?> displayData1 = new ArrayList<Object>();
                            // Translation rows carry "T" and get an empty example list; other rows
                            // carry their numeric rowid, which getExample needs as an int.
                            if (lData.getItemId().equals("T")) {
                                displayData1 = new ArrayList<Object>();
                            }
                            else {
                                displayData1 = ListDataUtils.getExample(Integer.parseInt(lData.getItemId()), ctx);
                            }
                            // The extra must be Serializable; the empty ArrayList is one.
                            i.putExtra("exList", (Serializable) displayData1);
                            i.putExtra("itemId", lData.getItemId());
                            i.putExtra("lang", lData.getLang());
                            i.putExtra("lang1", lData.getLang1());
                            // Optional columns are passed only when the config says the database
                            // has them, under the same flags loadData used to read them.
                            if (AppKeeper.configManager.getBoolean("db.has.lang1b")) i.putExtra("lang1b", lData.getLang1b());
                            if (AppKeeper.configManager.getBoolean("db.has.lang1ph")) i.putExtra("lang1ph", lData.getLang1ph());
                            if (AppKeeper.configManager.getBoolean("db.has.lang1phb")) i.putExtra("lang1phb", lData.getLang1ph());
                            i.putExtra("lang2", lData.getLang2());
                            startActivity(i);
                        }
                    }
                } else {
                    // Same extras as the branch above, for a normal result list.
                    Intent i = new Intent(this, ResultPage.class);
                    Result lData = dataset.get(position);
                    if (lData.getHeader() == null || lData.getHeader().isEmpty()) {
                        List<?> displayData1 = new ArrayList<Object>();
                        if (lData.getItemId().equals("T")) {
                            displayData1 = new ArrayList<Object>();
                        }
                        else {
                            displayData1 = ListDataUtils.getExample(Integer.parseInt(lData.getItemId()), ctx);
                        }
                        i.putExtra("exList", (Serializable) displayData1);
                        i.putExtra("itemId", lData.getItemId());
                        i.putExtra("lang", lData.getLang());
                        i.putExtra("lang1", lData.getLang1());
                        if (AppKeeper.configManager.getBoolean("db.has.lang1b")) i.putExtra("lang1b", lData.getLang1b());
                        if (AppKeeper.configManager.getBoolean("db.has.lang1ph")) i.putExtra("lang1ph", lData.getLang1ph());
                        if (AppKeeper.configManager.getBoolean("db.has.lang1phb")) i.putExtra("lang1phb", lData.getLang1ph());
                        i.putExtra("lang2", lData.getLang2());
                        startActivity(i);
                    }
                }
            }
        }
    }

    /**
     * Builds dataset from the four group lists on the UI thread. With lang1 = [header, a, b],
     * lang2 = [header] and lang2First false, lang1 keeps size 3, the lone lang2 header is not
     * appended and dataset becomes [header, a, b], followed by any related groups holding more
     * than their header.
     */
    protected void updateList() {
        noSearchResult = false;
        listUpdated = true;
        // The shown list's rows change here, on the UI thread, and not in the background search.
        dataset.clear();

        // Both main groups hold only their headers, so no main rows are added.
        if (dataset_lang1.size() == 1 && dataset_lang2.size() == 1) {
            dataset.clear();
        }
        else {
            if (lang2First) {
                // When lang2 comes first, the lang1 rows, with their header, are added after the
                // lang2 group. An empty lang2 group is dropped so its lone header is not shown.
                if (dataset_lang2.size() == 1) dataset_lang2.clear();
                // The lang1 group is appended to lang2 in place, so the later size checks see the
                // merged list.
                if (dataset_lang1.size() > 1) dataset_lang2.addAll(dataset_lang1);
                if (dataset_lang2.size() > 1) dataset.addAll(dataset_lang2);
            } else {
                // Mirror of the branch above, with lang1 first.
                if (dataset_lang1.size() == 1) dataset_lang1.clear();
                if (dataset_lang2.size() > 1) dataset_lang1.addAll(dataset_lang2);
                if (dataset_lang1.size() > 1) dataset.addAll(dataset_lang1);
            }
        }

        // Related groups are ordered by related_lang2First, and a group is added only if it holds
        // rows besides its header.
        if (related_lang2First) {
            if (dataset_lang2_related.size() > 1) {
                dataset.addAll(dataset_lang2_related);
            }
            if (dataset_lang1_related.size() > 1) {
                dataset.addAll(dataset_lang1_related);
            }
        }
        else {
            if (dataset_lang1_related.size() > 1) {
                dataset.addAll(dataset_lang1_related);
            }
            if (dataset_lang2_related.size() > 1) {
                dataset.addAll(dataset_lang2_related);
            }
        }
        // each list holds only its header when nothing was found
        if (dataset_lang1.size() <= 1 && dataset_lang2.size() <= 1 && dataset_lang1_related.size() <= 1 && dataset_lang2_related.size() <= 1) {
            noSearchResult = true;

            // A translation arrived before the list was built. listUpdated is already true, so
            // addTranslation can now put it at the top.
            if (waitingToAddTranslation) {
                addTranslation(translatedResult);
                // The adapter is set again after the insert, and translationAdded lets taps open
                // the translation row.
                setListAdapter(new MyAdapter(ctx, android.R.layout.simple_list_item_1, dataset));
                translationAdded = true;
            } else {
                // No translation waits, so the no-result text replaces the empty list.
                addNoResultRow();
            }
        }
        else {
            // With results, a waiting translation goes on top before the adapter is set.
            if (waitingToAddTranslation) {
                addTranslation(translatedResult);
            }
            setListAdapter(new MyAdapter(ctx, android.R.layout.simple_list_item_1, dataset));
        }
    }

    /**
     * Shows Result rows from dataset: a row with an empty header is a dictionary or translation
     * entry, and any other row is a group header.
     */
    private class MyAdapter extends ArrayAdapter<Result> {

        public MyAdapter(Context context, int resource, List<Result> dataset) {
            super(context, resource, dataset);
        }

        @SneakyThrows
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (dataset.get(position).getHeader().equals("")) {
                convertView = inflater.inflate(R.layout.list_item_2, parent, false);
                TextView text1 = (TextView) convertView.findViewById(R.id.textView2);

                TextView text2 = (TextView) convertView.findViewById(R.id.textView3);

                TextView textPh = (TextView) convertView.findViewById(R.id.textView_ph);

                // Converts 18 dp to pixels for the definition's left margin: at density 2.0 that
                // is 36 px, while the other margins stay 8 raw pixels.
                int paddingDp = 18;
                float density = getListView().getResources().getDisplayMetrics().density;
                int paddingPixel = (int)(paddingDp * density);

                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                relativeParams.setMargins(paddingPixel, 8, 8, 8);
                text2.setLayoutParams(relativeParams);

                // Rows in the app.dlang2 language show text built by getLang1ForDisplay from id,
                // lang, lang1 and lang1b; others show lang1 as stored.
                if (ListDataUtils.equalValues(dataset.get(position).getLang(), AppKeeper.configManager.getString("app.dlang2"))) {
                    text1.setText(ListDataUtils.getLang1ForDisplay(dataset.get(position).getItemId(), dataset.get(position).getLang(), dataset.get(position).getLang1(), dataset.get(position).getLang1b()));
                }
                else {
                    text1.setText(dataset.get(position).getLang1());
                }

                String definition = ListDataUtils.getListViewDefinition(dataset.get(position).getLang(), dataset.get(position).getItemId(), dataset.get(position).getLang2());
                text2.setText(definition);
                String phonetic = dataset.get(position).getLang1ph();
                // Phonetic text is set only when not blank, so the "" of a translation row leaves
                // the field empty.
                if (StringUtils.isNotBlank(phonetic)) {
                    textPh.setText(phonetic);
                    SearchUtils.setHighLightedText(ctx, textPh, searchWord);
                }

                // The search word is highlighted in both the headword and the definition.
                SearchUtils.setHighLightedText(ctx, text1, searchWord);

                SearchUtils.setHighLightedText(ctx, text2, searchWord);
            } else {
                convertView = inflater.inflate(R.layout.listview_header, parent, false);
                TextView textHeader = (TextView) convertView.findViewById(R.id.headerTitle);
                // Two leading spaces indent the header title.
                textHeader.setText("  " + dataset.get(position).getHeader());
            }
            return convertView;
        }

    }

    /**
     * Runs search() off the UI thread and afterSearch on it; the group lists are filled in the
     * background and dataset changes only later, in updateList.
     */
    public class Searching extends AsyncTask<String, Void, String> {
        ProgressDialog prog;
        private Context context;

        public Searching(Context c) {
            context = c;
        }

        @Override
        protected String doInBackground(String... vals) {
            search(vals[0], vals[0].trim());

            // Returns the raw text so onPostExecute can check it against the current searchWord.
            return vals[0];
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog goes into the activity's progress field, not the task's prog field.
            progress = new ProgressDialog(Search.this);
            progress.setTitle(getResources().getString(R.string.loadingTitle) + " ...");
            progress.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String vals) {
            super.onPostExecute(vals);
            // The list is updated before the dialog is dismissed.
            afterSearch(vals);
            dismissProgressDialog();
            // Clearing focus hides the keyboard over the new results.
            if (searchBar.hasFocus()) searchBar.clearFocus();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Guards against a dialog that is missing or already closed.
         */
        private void dismissProgressDialog() {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Resets the group lists and search state, then queries level by level. The shown dataset is
     * left to updateList. Every group list is seeded with its header row before any data is added.
     */
    private void search(String text, String searchWordTrim) {
        // While false, a translation arriving mid-search is parked for updateList instead of being
        // inserted.
        listUpdated = false;
        // A translation still on its way for an earlier word no longer matches.
        translatingText = "";
        notInList.clear();
        dataset_lang1.clear();
        dataset_lang2.clear();
        dataset_lang1_related.clear();
        dataset_lang2_related.clear();
        // Order flags are reset so that only this search's rows set them.
        lang2First = false;
        related_lang2First = false;
        Result result = new Result();
        result.setHeader(getResources().getString(R.string.lang1));
        dataset_lang1.add(result);
        result = new Result();
        result.setHeader(getResources().getString(R.string.lang2));
        dataset_lang2.add(result);
        result = new Result();
        result.setHeader(getResources().getString(R.string.relatedLang1));
        dataset_lang1_related.add(result);
        result = new Result();
        result.setHeader(getResources().getString(R.string.relatedLang2));
        dataset_lang2_related.add(result);

        // Doubles single quotes for the SQL literal: "o'clock" becomes "o''clock".
        String searchWordTrim_escape = searchWordTrim.replace("'", "''");

        // Text that is empty after trimming leaves the groups with just their headers, removes the
        // banner and runs no query.
        if (searchWordTrim_escape.equals("")) {
            AppKeeper.adsManager.removeAdViewifDisplayed(className, thisView);
            return;
        }

        int searchLevel = 1;
        // Rows found so far, passed to getSql at each level.
        int resultNo=0;

        // stop when enough results were found, all levels were searched or the query changed
        while (resultNo < AppKeeper.configManager.getInt("app.search.limit") && searchLevel <= AppKeeper.configManager.getInt("app.search.totallevel") && text.equals(searchWord)) {
            // With a limit of 20, a first level adding 12 rows gives resultNo 12, so level 2 runs;
            // if that adds 10 more, resultNo reaches 22 and the loop ends.
            resultFromDb(text, searchWordTrim_escape, searchLevel, resultNo);

            // results found so far, without the four headers
            resultNo = dataset_lang1.size() + dataset_lang2.size() + dataset_lang1_related.size() + dataset_lang2_related.size() - 4;

            searchLevel++;
        }
    }

    /**
     * A search for text that is no longer searchWord leaves the list alone, so a slower older
     * search cannot overwrite newer results.
     */
    private void afterSearch(String text) {
        if (text.equals(searchWord)) updateList();
        // The banner is shown once there is a searched word and removed for empty text.
        if (!text.equals("") && text != null) AppKeeper.adsManager.showBannerAd(className, thisView, 2);
        else AppKeeper.adsManager.removeAdViewifDisplayed(className, thisView);
    }

    /**
     * Builds the SQL for one level from the escaped word, the rowids already loaded and the count
     * so far, then loads its rows into the group lists.
     */
    private void resultFromDb(String text, String searchWordTrim_escape, int searchLevel, int resultNo) {
        String sql = SearchUtils.getSql(searchWordTrim_escape, notInList, searchLevel, resultNo);
        LogUtils.log("SEARCH", "sql =" + sql);
        loadData(text, searchWordTrim_escape, searchWordTrim_escape.trim().toLowerCase(), sql, searchLevel);
        FirebaseCrashlytics.getInstance().log("search:resultFromDb for:"+searchWordTrim_escape+",,searchLevel="+ searchLevel+", finish");
    }

    private Runnable loadData(String text, String searchWordTrim_escape, String searchWordTrim_escape_trim_lowercase, String sql, int searchLevel) {
        // The word as typed, trimmed: the doubled quotes of searchWordTrim_escape are for SQL only.
        String searchWordTrim = text.trim();
        // An empty SQL string means this level runs no query.
        if (sql.length() >= 1) {
            Cursor resultFromDb = AppKeeper.myDatabaseManager.runQuery(sql);
            if (resultFromDb.getCount() > 0) {
                resultFromDb.moveToFirst();
                // Only the first level logs the top row and decides whether to translate.
                if (searchLevel == 1) {
                    LogUtils.log("SEARCH", "_____________________________________________________");
                    LogUtils.log("SEARCH", "loadData: cursor.getCount()=" + resultFromDb.getCount());
                    LogUtils.log("SEARCH", "loadData: lang=" + DictDbUtils.getStringFromCursor(resultFromDb, "lang"));
                    LogUtils.log("SEARCH", "loadData: lang1=" + DictDbUtils.getStringFromCursor(resultFromDb, "lang1"));
                    LogUtils.log("SEARCH", "loadData: lang2=" + DictDbUtils.getStringFromCursor(resultFromDb, "lang2"));
                    // translate when the first result is not an exact match
                    if (AppKeeper.configManager.getBoolean("app.translate.enabled")) {
                        // If neither lang1 nor lang1b of the top row equals the trimmed word, a
                        // translation is requested: searching "cats" with top row "cat"
                        // translates, while a top row "cats" does not.
                        if (!ListDataUtils.equalValues(DictDbUtils.getStringFromCursor(resultFromDb, "lang1"), searchWordTrim) &&
                                !ListDataUtils.equalValues(DictDbUtils.getStringFromCursor(resultFromDb, "lang1b"), searchWordTrim)) {
                            goTranslate(text, searchWordTrim);
                        }
                    }
                }
                // At the related level, the language of the first row decides which related group
                // comes first.
                if (searchLevel == AppKeeper.configManager.getInt("app.search.relatedlevel")) {
                    if (ListDataUtils.equalValues(DictDbUtils.getStringFromCursor(resultFromDb, "lang"), AppKeeper.configManager.getString("app.dlang2"))) {
                        related_lang2First = true;
                    }
                }
                // An equalValues match on lang1 locks lang2First for the rest of this cursor;
                // accent-insensitive matches set it without locking, so a later exact match can
                // still change it. The lock starts anew for each level.
                Boolean lang2Check = false;
                while (!resultFromDb.isAfterLast()) {
                    if (!lang2Check) {
                        if (ListDataUtils.equalValues(resultFromDb.getString(resultFromDb.getColumnIndex("lang1")), lastEnteredWord)) {
                            lang2Check = true;
                            if (resultFromDb.getString(resultFromDb.getColumnIndex("lang")).equals(AppKeeper.configManager.getString("app.dlang2"))){
                                lang2First = true;
                                LogUtils.log("SEARCH", "@@lang2First = true");
                            } else {
                                lang2First = false;
                                LogUtils.log("SEARCH", "@@lang2First = false");
                            }
                        } else if (ListDataUtils.equalsAccentsInsensitive(resultFromDb.getString(resultFromDb.getColumnIndex("lang1")), lastEnteredWord)) {
                            if (resultFromDb.getString(resultFromDb.getColumnIndex("lang")).equals(AppKeeper.configManager.getString("app.dlang2"))){
                                lang2First = true;
                                LogUtils.log("SEARCH", "@@lang2First = true");
                            } else {
                                lang2First = false;
                                LogUtils.log("SEARCH", "@@lang2First = false");
                            }
                        }
                    }
                    // Each row becomes a Result; the empty header marks it as an entry for
                    // MyAdapter.
                    Result result = new Result();
                    result.setItemId(resultFromDb.getString(resultFromDb.getColumnIndex("rowid")));
                    result.setLang(resultFromDb.getString(resultFromDb.getColumnIndex("lang")));
                    result.setLang1(resultFromDb.getString(resultFromDb.getColumnIndex("lang1")));
                    if (AppKeeper.configManager.getBoolean("db.has.lang1b")) {
                        result.setLang1b(resultFromDb.getString(resultFromDb.getColumnIndex("lang1b")));
                    }

                    if (AppKeeper.configManager.getBoolean("db.has.lang1ph")) {
                        result.setLang1ph(resultFromDb.getString(resultFromDb.getColumnIndex("lang1ph")));
                    }

                    result.setLang2(resultFromDb.getString(resultFromDb.getColumnIndex("lang2")));
                    result.setHeader("");
                    // Rows from the related level onward go to the related groups; rows in the
                    // app.dlang1 language go to a lang1 group and any other language to a lang2
                    // group.
                    if (searchLevel >= AppKeeper.configManager.getInt("app.search.relatedlevel")) {
                        if (ListDataUtils.equalValues(AppKeeper.configManager.getString("app.dlang1"), result.getLang())) {
                            dataset_lang1_related.add(result);
                        } else {
                            dataset_lang2_related.add(result);
                        }
                    } else {
                        if (ListDataUtils.equalValues(AppKeeper.configManager.getString("app.dlang1"), result.getLang())) {
                            dataset_lang1.add(result);
                        } else {
                            dataset_lang2.add(result);
                        }
                    }
                    // Recorded so that getSql receives this row's id at later levels.
                    notInList.add(resultFromDb.getString(resultFromDb.getColumnIndex("rowid")));
                    resultFromDb.moveToNext();
                }
            }
            else {
                // translate if there is no result
                if (AppKeeper.configManager.getBoolean("app.translate.enabled")) {
                    // Only an empty first level triggers a translation; empty deeper levels do
                    // not.
                    if (searchLevel == 1) {
                        goTranslate(text, searchWordTrim);
                    }
                }
            }
            // Closed only after all rows are copied into Result objects.
            resultFromDb.close();
        }
        FirebaseCrashlytics.getInstance().log("search:loadData for:"+searchWordTrim_escape+",searchLevel="+ searchLevel+", finish");
        return null;
    }

    /** Shared Callback for all Translate Plugin  */
    public void goTranslate(String text, String searchWordTrim) {
        // The callback posts addTranslation to the UI thread, since it changes dataset and the
        // adapter; an exception there is logged, not thrown.
        Consumer<Map<String, String>> tranCallBack = new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> tranResult) {
                LogUtils.log("SEARCH", "tranCallBack");
                LogUtils.log("SEARCH", "tranSourceText="+ tranResult.get("tranSourceText"));
                LogUtils.log("SEARCH", "translatedText="+ tranResult.get("translatedText"));
                LogUtils.log("SEARCH", "lang="+ tranResult.get("lang"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            addTranslation(tranResult);
                        } catch (Exception e) {
                            Log.e("SEARCH", String.format("err = %s", e.getMessage()), e);
                        }
                    }
                });
            }
        };


        // Clears any waiting flag and records which word the coming result must match.
        waitingToAddTranslation = false;
        translatingText = searchWordTrim;
        translationAdded = false;
        AppKeeper.translateManager.translate(ctx, text, translatingText, tranCallBack);
    }

    /**
     * Accepts only a result whose source text equals translatingText, ignoring case: "Hello"
     * matches "hello". A result for an older word is dropped.
     */
    public void addTranslation(Map<String, String> translatedResult) {
        LogUtils.log("SEARCH", "addTranslation");
        if (translatingText.toLowerCase().equals(translatedResult.get("sourceText").toLowerCase())) { // ignore translations of an outdated query

            // If the list has not been built yet, the result is kept in the static field for
            // updateList to add.
            if (listUpdated) {
                // The "T" id lets onListItemClick open the row without an example lookup.
                Result result = new Result();
                result.setItemId("T");
                result.setLang(translatedResult.get("lang"));
                result.setLang1(translatedResult.get("sourceText"));
                result.setLang1ph("");
                result.setLang2(translatedResult.get("translatedText"));
                result.setHeader("");
                LogUtils.log("SEARCH", "sourceText="+ translatedResult.get("sourceText") + ", translatedText=" + translatedResult.get("translatedText") + ", lang="+ translatedResult.get("lang"));
                if (!updatingResult) {
                    // A single leftover row under no-result state is removed before the
                    // translation is inserted.
                    if (dataset.size() == 1 && noSearchResult) {
                        dataset.clear();
                    }
                    // Inserted at index 0 and then the header at 0, so [H1, a] becomes [tHeader,
                    // T, H1, a].
                    dataset.add(0, result);
                    dataset.add(0, tHeader);
                    setListAdapter(new MyAdapter(ctx, android.R.layout.simple_list_item_1, dataset));
                    waitingToAddTranslation = false;
                    translationAdded = true;
                } else {
                    // Deferred while updatingResult is set.
                    waitingToAddTranslation = true;
                }
            } else {
                // Parked in the static field, which updateList reads once the list is built.
                Search.translatedResult = translatedResult;
                waitingToAddTranslation = true;
            }
        }
    }

    /**
     * Shows the String no-result list in place of dataset unless updatingResult is set.
     */
    public void addNoResultRow() {
        if (!updatingResult) {
            setListAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, noResultList));
        }
    }

    public static class ViewHolder {

        TextView textView;

    }

    /**
     * The hardware menu key opens MenuPage, like the menu button; other keys keep their default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:

                Intent i = new Intent(Search.this, MenuPage.class);
                startActivity(i);
                return true;

            default:

                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Resumes the ad view and reports to analytics on every return; the banner comes back only
     * after a word was searched.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("SEARCH", "onResume");
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        AppKeeper.adsManager.resumeAdView(thisView);
        RateUtils.promptRate(ctx);
        if (!searchWord.equals("")) {
            AppKeeper.adsManager.showBannerAd(className, thisView, 2);
        }
    }

    /**
     * Reports the stop and takes the ad view off its parent while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("SEARCH", "onPause");
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        AppKeeper.adsManager.removeAdViewFromParent(className, thisView);
    }

    @Override
    public void onBackPressed() {
        Log.d("SEARCH", "onBackPressed");
        long currentTimeMillis = System.currentTimeMillis();
        // a second back press within two seconds closes the app
        if (currentTimeMillis - backPressedTime > 2000L) {
            backPressedTime = currentTimeMillis;
            Toast.makeText(this, getResources().getString(R.string.pressBackAgain), Toast.LENGTH_SHORT).show();
        } else {
            // finishAffinity closes this task's activities, and System.exit then ends the process.
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Reports the stop to analytics, as onPause also does.
     */
    @Override
    public void onStop() {
        Log.d("SEARCH", "onStop");
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

}
