/*
 * Robolectric tests that drive the screens reached from Search (the result page, History,
 * Favourite, the menu, the rate prompt, speech and the back key) by tapping views and checking the
 * texts shown, dialogs, toasts, started intents and the lists kept by FavHistUtils. Every test
 * begins with startApp from AppTestBase and relies on the bundled dictionary data, in which "book"
 * has item id "2". The static helpers open a result row through a real list tap, find a TextView
 * by its exact text anywhere in a view tree, take the speaker button placed right after a text,
 * and wrap the latest alert dialog.
 */
package com.melrenex.dictlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.data.Var;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.util.FavHistUtils;
import com.melrenex.dictlibrary.util.RateUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ScreensTest extends AppTestBase {

    /** Submits the word on Search and opens the row at the position, as a tap does. */
    static ResultPage open(Search search, String word, int position) {
        submit(search, word);
        // Positions count heading rows too: in the results for "book", position 1 is book, 2 is
        // bookshop and 4 is 书, as the tests below rely on.
        shadowOf(search.getListView()).performItemClick(position);
        return next(search, ResultPage.class);
    }

    /**
     * Depth-first search that checks a view before its children, and children in index order. It
     * returns the first TextView whose whole text equals the given string, or null when none does.
     * A view that is not a ViewGroup fails the loop test at once, so leaves end the recursion.
     */
    static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The speaker button beside the text. */
    static View sayButton(View root, String text) {
        // Works only when the speaker button is the next child after the text in the same parent.
        // find runs twice but gives the same view both times, since its search order is fixed. A
        // text that is not shown makes find return null, and this line then throws
        // NullPointerException.
        ViewGroup row = (ViewGroup) find(root, text).getParent();
        return row.getChildAt(row.indexOfChild(find(root, text)) + 1);
    }

    static ShadowAlertDialog latestDialog() {
        // getLatestAlertDialog gives null before any alert dialog has been shown, which is why the
        // rate test checks that case with it directly rather than through this helper.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resultPageShowsCopiesFavouritesSharesAndGoesBack() {
        ResultPage page = open(startApp(), "book", 1);
        // Row 1 of the "book" results opens the English entry, so the heading view holds the word
        // itself.
        assertEquals("book", ((TextView) page.findViewById(R.id.textView4)).getText().toString());
        // texts joins the page's text views in order with " | ". Each speakable text is followed
        // by its button's "Say" label, and Chinese senses sit under part-of-speech headings.
        assertEquals("English | book | Say | Pinyin | bʊk | Chinese | noun | 书 | Say | 书本 | Say | verb | 预订 | Say"
                        + " | Example | 这本书是新的。 | Say | zhè běn shū shì xīn de. | This book is new. | Say",
                texts(page.findViewById(R.id.linearLayout1)));
        // Opening the page puts the item id, not the word, at the head of the history.
        assertEquals(Arrays.asList("2"), FavHistUtils.getHistory().subList(0, 1));

        // A long press offers a dialog whose first item copies that text to the clipboard and
        // confirms with a toast.
        find(page.findViewById(R.id.linearLayout1), "书本").performLongClick();
        latestDialog().clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("书本", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        View fav = page.findViewById(R.id.rbtn_fav);
        // The first click adds id "2" to the favourites and swaps the background to btn_fav2.
        fav.performClick();
        assertTrue(FavHistUtils.ifExistInList("2"));
        assertEquals(R.drawable.btn_fav2, shadowOf(fav.getBackground()).getCreatedFromResId());
        // A second page built from the same intent also shows btn_fav2, so the favourite state
        // carries over to any new page for the same entry.
        View reopened = Robolectric.buildActivity(ResultPage.class, page.getIntent()).setup().get().findViewById(R.id.rbtn_fav);
        assertEquals(R.drawable.btn_fav2, shadowOf(reopened.getBackground()).getCreatedFromResId());
        // Clicking again removes the id and restores btn_fav1.
        fav.performClick();
        assertFalse(FavHistUtils.ifExistInList("2"));
        assertEquals(R.drawable.btn_fav1, shadowOf(fav.getBackground()).getCreatedFromResId());

        page.findViewById(R.id.rbtn_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT holds the send intent with the text.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text gives the word with its pronunciation in brackets, then the Chinese
        // senses. Senses of one part of speech are joined by ";" and parts of speech by "/", so
        // noun 书, 书本 and verb 预订 give 书;书本/预订.
        assertEquals("English: book [bʊk]\nChinese: 书;书本/预订", send.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void resultPageHeadsDefinitionsWithMarkingLabelsOrKeys() {
        startApp();
        newProcess();
        // The page is built from a hand-made intent whose lang2 is JSON mapping part-of-speech
        // keys to ";"-separated senses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultPage.class)
                .putExtra("itemId", "4").putExtra("lang", "en").putExtra("lang1", "run")
                .putExtra("lang2", "{\"z\":{\"n,inf\":\"跑步;;\",\"interj\":\"喂\"}}")
                .putExtra("exList", new ArrayList<>());
        ResultPage page = Robolectric.buildActivity(ResultPage.class, intent).setup().get();
        // "n,inf" shows as the heading noun followed by the label informal. The empty pieces of
        // "跑步;;" give no rows, and "interj", which has no label here, appears as its raw key.
        assertEquals("English | run | Say | Chinese | noun | informal | 跑步 | Say | interj | 喂 | Say",
                texts(page.findViewById(R.id.linearLayout1)));
    }

    @Test
    public void chineseScriptChoiceChangesListAndResultPage() {
        Search search = startApp();
        // Three seconds after start the script-choice dialog appears, and its item 2 turns
        // Var.simplifiedCh off.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("Show Chinese in", latestDialog().getTitle().toString());
        latestDialog().clickOnItem(2);
        assertFalse(Var.simplifiedCh);
        // Results then show traditional forms, in the English rows' senses as well, although the
        // query was typed in simplified script.
        assertEquals(Arrays.asList("Chinese", "書 | shū | book/letter/document", "Related English",
                "book | bʊk | 書;書本/預訂", "bookshop | ˈbʊk.ʃɒp | 書店"), submit(search, "书"));
        shadowOf(search.getListView()).performItemClick(1);
        ResultPage page = next(search, ResultPage.class);
        // The heading follows the chosen script, while the body lists both scripts, each with its
        // own speaker button.
        assertEquals("書", ((TextView) page.findViewById(R.id.textView4)).getText().toString());
        assertEquals("Chinese | Simplified Chinese | 书 | Say | Traditional Chinese | 書 | Say | Pinyin | shū | English"
                        + " | book | Say | letter | Say | document | Say | Example | 這本書是新的。 | Say"
                        + " | zhè běn shū shì xīn de. | This book is new. | Say",
                texts(page.findViewById(R.id.linearLayout1)));
    }

    @Test
    public void historyListsInOrderOpensAndClears() {
        Search search = startApp();
        open(search, "book", 1);
        // Opens bookshop from the same list after book, so it becomes the newer history entry.
        shadowOf(search.getListView()).performItemClick(2);
        next(search, ResultPage.class);
        search.findViewById(R.id.mbtn_hist).performClick();
        History history = next(search, History.class);
        // History lists the newest entry first, each row as headword and senses.
        assertEquals(Arrays.asList("bookshop | 书店", "book | 书;书本/预订"), rows(history));
        shadowOf(history.getListView()).performItemClick(1);
        // Tapping a history row starts an intent carrying that row's headword in lang1.
        assertEquals("book", shadowOf(history).getNextStartedActivity().getStringExtra("lang1"));
        // Clear empties both the list shown and the stored history.
        history.findViewById(R.id.hbtn_clear).performClick();
        assertEquals(Arrays.asList(), rows(history));
        assertEquals(Arrays.asList(), FavHistUtils.getHistory());
    }

    @Test
    public void favouritesListOpenAndDeleteOne() {
        Search search = startApp();
        open(search, "book", 1).findViewById(R.id.rbtn_fav).performClick();
        // Position 4 of the "book" results is 书, so both book and 书 end up in the favourites.
        shadowOf(search.getListView()).performItemClick(4);
        next(search, ResultPage.class).findViewById(R.id.rbtn_fav).performClick();
        // Setting the flag directly, without the dialog, is enough for the Favourite screen built
        // afterwards to show traditional forms.
        Var.simplifiedCh = false;
        search.findViewById(R.id.mbtn_fav).performClick();
        Favourite favourite = next(search, Favourite.class);
        // Newest first, as in History, but a favourite row carries no pronunciation.
        assertEquals(Arrays.asList("書 | book/letter/document", "book | 書;書本/預訂"), rows(favourite));
        // Unlike History, Favourite hides the clear button.
        assertEquals(View.GONE, favourite.findViewById(R.id.hbtn_clear).getVisibility());
        shadowOf(favourite.getListView()).performItemClick(0);
        // The row shows 書, yet the intent carries the simplified 书 in lang1.
        assertEquals("书", shadowOf(favourite).getNextStartedActivity().getStringExtra("lang1"));
        ListView list = favourite.getListView();
        // Calling the listener with a view from the adapter does what a long press on row 0 would.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("書", latestDialog().getTitle().toString());
        // Item 0 of the dialog titled with the word deletes that favourite, leaving only "2".
        latestDialog().clickOnItem(0);
        assertEquals(Arrays.asList("book | 書;書本/預訂"), rows(favourite));
        assertEquals(Arrays.asList("2"), FavHistUtils.getFavourite());
    }

    @Test
    public void menuRowsGoWhereTheySay() {
        Search search = startApp();
        search.findViewById(R.id.btn_menu).performClick();
        MenuPage menu = next(search, MenuPage.class);
        // The taps below rely on this order of positions and skip Remove Ads at position 2.
        assertEquals(Arrays.asList("Favourite", "History", "Remove Ads", "Chinese Script", "Contact Us", "Share",
                "Rate", "Acknowledgement"), rows(menu));
        shadowOf(menu.getListView()).performItemClick(0);
        assertEquals(Favourite.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        shadowOf(menu.getListView()).performItemClick(1);
        assertEquals(History.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        shadowOf(menu.getListView()).performItemClick(3);
        // Chinese Script shows the same dialog as at start, and item 2 again chooses traditional.
        latestDialog().clickOnItem(2);
        assertFalse(Var.simplifiedCh);
        shadowOf(menu.getListView()).performItemClick(4);
        assertEquals("Contact Us", latestDialog().getTitle().toString());
        shadowOf(menu.getListView()).performItemClick(5);
        Intent send = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends text ending with the store page id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=melrenex.ds.eind"));
        shadowOf(menu.getListView()).performItemClick(6);
        // Rate shows the same prompt that RateUtils shows.
        assertTrue(latestDialog().getTitle().toString().startsWith("Enjoying the dictionary?"));
        shadowOf(menu.getListView()).performItemClick(7);
        // Acknowledgement opens Ack, whose back button finishes it, as mbtn_back finishes the
        // menu.
        Ack ack = next(menu, Ack.class);
        assertTrue(texts(ack.getWindow().getDecorView()).contains("Acknowledgement | Thanks to everyone"));
        ack.findViewById(R.id.abtn_back).performClick();
        assertTrue(ack.isFinishing());
        menu.findViewById(R.id.mbtn_back).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ratePromptOnThirdResumeOfSecondLaunch() {
        // Seeding noOfLaunch with 1 makes this start count as the second launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putInt("noOfLaunch", 1).commit();
        startApp();
        // startApp's own resume counts as the first, so after this second resume there is still no
        // dialog.
        searchController.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        searchController.pause().resume();
        // The third resume of the second launch brings up the prompt.
        assertTrue(latestDialog().getTitle().toString().startsWith("Enjoying the dictionary?"));
        latestDialog().clickOnItem(2);
        // After item 2 is chosen, calling RateUtils.rate directly shows the prompt again. Its item
        // 0 opens the market page and stores rated as true.
        RateUtils.rate(searchController.get());
        latestDialog().clickOnItem(0);
        assertEquals("market://details?id=melrenex.ds.eind",
                shadowOf(searchController.get()).getNextStartedActivity().getData().toString());
        assertTrue(AppKeeper.settingManager.getPrefBoolean("rated", false));
    }

    @Test
    public void speechOfflineByLocaleCantoneseAndOnline() {
        ResultPage page = open(startApp(), "book", 1);
        View root = page.findViewById(R.id.linearLayout1);
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and no zh-CN voice, pressing a speaker only shows a toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sayButton(root, "书").performClick();
        assertEquals("An internet connection is required.", ShadowToast.getTextOfLatestToast());
        // Once the device reports zh-CN as available, the Chinese text is spoken offline, still
        // with no network.
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag("zh-CN"));
        sayButton(root, "书").performClick();
        assertEquals("书", shadowOf(AppKeeper.ttsManager.getTalker()).getLastSpokenText());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With a connection and db.name "ye", the English word goes through the ispeech path,
        // which shows only in the TtsManager log.
        AppKeeper.configManager.getProperties().setProperty("db.name", "ye");
        sayButton(root, "book").performClick();
        assertTrue(ShadowLog.getLogsForTag("TtsManager").stream().anyMatch(l -> l.msg.equals("ispeech onPlaySuccessful")));

        AppKeeper.configManager.getProperties().setProperty("db.name", "ec");
        // With db.name "ec", English is played by MediaPlayer from this URL.
        String url = "https://translate.google.com/translate_tts?ie=UTF-8&q=book&tl=en&client=tw-ob";
        // MediaInfo(500, 0) gives the clip a length of 500 ms and no preparation delay, so idling
        // for 600 ms below lets it finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
        sayButton(root, "book").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(url), shadowOf(AppKeeper.ttsManager.getMp()).getDataSource());
        assertTrue(AppKeeper.ttsManager.getMp().isPlaying());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // END is the shadow's state after release, so the player is released once playback
        // completes.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(AppKeeper.ttsManager.getMp()).getState());
    }

    @Test
    public void backOnceOnSearchOnlyWarns() {
        Search search = startApp();
        // A single back press only shows the warning toast and leaves Search open.
        search.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
    }
}
