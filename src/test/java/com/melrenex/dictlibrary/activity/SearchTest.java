/*
 * Robolectric tests of the Search list. They cover suggestions while typing, live results when
 * suggestions are off, grouped results of a submitted word with the match highlighted, translation
 * rows for words not in the dictionary, and what happens when a translation arrives before or
 * after the list. They also check the SQL that SearchUtils builds for each search level. The tests
 * read the list through rows and submit from AppTestBase, and headwords runs a built query
 * straight against the database.
 */
package com.melrenex.dictlibrary.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.SearchView;
import android.widget.TextView;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.util.SearchUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SearchTest extends AppTestBase {

    @Test
    public void suggestionsWhileTypingAndATapRunsTheFullSearch() {
        Search search = startApp();
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery("boo", false);
        assertEquals(Arrays.asList("book", "bookshop"), rows(search));
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery("蘋", false);
        // The traditional 蘋 suggests 蘋果.
        assertEquals(Arrays.asList("蘋果"), rows(search));
        // The flag is cleared first so that waitFor waits for the search started by this tap, not
        // an earlier one.
        search.listUpdated = false;
        shadowOf(search.getListView()).performItemClick(0);
        waitFor(() -> search.listUpdated);
        // The tapped suggestion runs the full search, whose rows are in simplified script.
        assertEquals(Arrays.asList("Chinese", "苹果 | píng guǒ | apple/apple tree", "Related English",
                "apple | ˈæp.əl | 苹果;苹果树"), rows(search));
    }

    @Test
    public void liveResultsWhileTypingWithSuggestionsOff() throws InterruptedException {
        Search search = startApp();
        // With word search off, typing runs the full search instead of suggestions.
        AppKeeper.configManager.getProperties().setProperty("app.search.wordsearch", "false");
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery("tea", false);
        // The real sleep gives background work time to run, and idling the main looper's clock for
        // 300 ms delivers what it posted.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList("English", "tea | tiː | 茶;茶叶", "Related Chinese", "茶 | chá | tea/tea plant"),
                rows(search));
    }

    @Test
    public void submittedWordListsGroupsWithTheWordHighlighted() {
        Search search = startApp();
        assertEquals(Arrays.asList("Chinese", "书 | shū | book/letter/document", "Related English",
                "book | bʊk | 书;书本/预订", "bookshop | ˈbʊk.ʃɒp | 书店"), submit(search, "书"));
        // Row 1 is the 书 entry, and its first character carries the highlight colour.
        TextView headword = search.getListView().getAdapter().getView(1, null, search.getListView()).findViewById(R.id.textView2);
        ForegroundColorSpan[] spans = ((Spanned) headword.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(search.getColor(R.color.highlight), spans[0].getForegroundColor());
        // Submitted again, the word is searched in the background while its rows stay shown.
        List<String> shown = rows(search);
        // Making AsyncTasks run at once on the calling thread lets the second submit finish before
        // the check below, which finds the rows unchanged.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((SearchView) search.findViewById(R.id.searchView1)).setQuery("书", true);
        assertEquals(shown, rows(search));
        assertEquals(Arrays.asList("English", "ma'am | mæm | 女士"), submit(search, "ma'am"));
        // After a dictionary hit translatingText is empty, so no translation is awaited.
        assertEquals("", search.translatingText);
        AppKeeper.configManager.getProperties().setProperty("app.translate.enabled", "false");
        // With translation disabled, a word missing from the dictionary gives the single "No
        // result" row.
        assertEquals(Arrays.asList("No result"), submit(search, "zzz"));
    }

    @Test
    public void wordNotInTheDictionaryGetsATranslationRowThatOpens() {
        Search search = startApp();
        assertEquals(Arrays.asList("Translation", "pineapple | 菠萝"), submit(search, "pineapple"));
        shadowOf(search.getListView()).performItemClick(1);
        Intent intent = shadowOf(search).getNextStartedActivity();
        // itemId "T" marks a translation entry, and lang2 holds the translated text itself rather
        // than JSON.
        assertEquals("T", intent.getStringExtra("itemId"));
        assertEquals("菠萝", intent.getStringExtra("lang2"));
        ResultPage page = Robolectric.buildActivity(ResultPage.class, intent).setup().get();
        page.findViewById(R.id.rbtn_share).performClick();
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text of a translation has no pronunciation in brackets.
        assertEquals("English: pineapple\nChinese: 菠萝", send.getStringExtra(Intent.EXTRA_TEXT));
        // A word with an apostrophe that is not in the dictionary also goes to translation.
        assertEquals(Arrays.asList("Translation", "o'clock | 点钟"), submit(search, "o'clock"));
    }

    @Test
    public void translationArrivingBeforeTheListIsAddedWithIt() {
        Search search = startApp();
        // translatingText is set to the source text, as a search would set it. Adding the
        // translation before updateList then shows it in that same refresh.
        search.translatingText = "pineapple";
        Map<String, String> translation = new HashMap<>();
        translation.put("sourceText", "pineapple");
        translation.put("translatedText", "菠萝");
        translation.put("lang", "en");
        search.addTranslation(translation);
        search.updateList();
        assertEquals(Arrays.asList("Translation", "pineapple | 菠萝"), rows(search));
        List<String> book = submit(search, "book");
        // Once "book" has been searched, the late pineapple translation no longer changes the
        // rows.
        search.addTranslation(translation);
        assertEquals(book, rows(search));
    }

    static List<String> headwords(String sql) {
        List<String> words = new ArrayList<>();
        Cursor cursor = AppKeeper.myDatabaseManager.runQuery(sql);
        while (cursor.moveToNext()) words.add(cursor.getString(cursor.getColumnIndex("lang1")));
        cursor.close();
        return words;
    }

    @Test
    public void searchLevelsExclusionsAndLimit() {
        startApp();
        List<String> none = new ArrayList<>();
        // Level 1 matches the whole headword, and the traditional 書 finds the simplified entry 书.
        assertEquals(Arrays.asList("book"), headwords(SearchUtils.getSql("book", none, 1, 0)));
        assertEquals(Arrays.asList("书"), headwords(SearchUtils.getSql("書", none, 1, 0)));
        // Level 2 matches the start of the headword, ignoring case.
        assertEquals(Arrays.asList("book", "bookshop"), headwords(SearchUtils.getSql("BOOK", none, 2, 0)));
        // Listed ids are left out, so with "2" excluded only bookshop remains.
        assertEquals(Arrays.asList("bookshop"), headwords(SearchUtils.getSql("book", Arrays.asList("2"), 2, 0)));
        // Level 3, with ids 2 and 3 excluded, finds 书, whose English senses contain "book".
        assertEquals(Arrays.asList("书"), headwords(SearchUtils.getSql("book", Arrays.asList("2", "3"), 3, 0)));
        // A last argument of 29 still gives a query, but 30 gives the empty string, as level 4
        // does.
        assertEquals(Arrays.asList("book"), headwords(SearchUtils.getSql("book", none, 2, 29)));
        assertEquals("", SearchUtils.getSql("book", none, 2, 30));
        assertEquals("", SearchUtils.getSql("book", none, 4, 0));
        // An already doubled quote finds nothing, and wordSearch of "o'" comes back empty.
        assertEquals(Arrays.asList(), headwords(SearchUtils.getSql("o''neil", none, 1, 0)));
        assertTrue(SearchUtils.wordSearch("o'").isEmpty());
    }
}
