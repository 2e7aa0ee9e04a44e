/*
 * Drives the app through Robolectric to check its ads. Banners appear in the search and result
 * containers and leave them on pause and destroy. The app-open ad is requested once at start and
 * again on each return to the foreground. Ads stay on until the remove-ads purchase completes,
 * after which a resumed screen gets no banner back.
 */
package com.melrenex.dictlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.manager.IapManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {

    static boolean hasBanner(ViewGroup container, int position) {
        // A banner counts only when it sits at exactly that child index.
        return container.getChildCount() > position && container.getChildAt(position) instanceof AdView;
    }

    @Test
    public void bannerOnSearchAndResultPageLeavesOnPauseAndDestroy() {
        Search search = startApp();
        ViewGroup containerS = search.findViewById(R.id.containerS);
        // Search has no banner at index 2 before the first submit and has one after it.
        assertFalse(hasBanner(containerS, 2));
        submit(search, "book");
        assertTrue(hasBanner(containerS, 2));
        // Clicking row 1 starts ResultPage. The started intent is built into a real activity so
        // its banner at index 1 can be checked.
        shadowOf(search.getListView()).performItemClick(1);
        ActivityController<ResultPage> page = Robolectric.buildActivity(ResultPage.class,
                shadowOf(search).getNextStartedActivity()).setup();
        ViewGroup containerR = page.get().findViewById(R.id.containerR);
        assertTrue(hasBanner(containerR, 1));
        // Pausing takes the search banner out and resuming puts it back.
        searchController.pause();
        assertFalse(hasBanner(containerS, 2));
        searchController.resume();
        assertTrue(hasBanner(containerS, 2));
        page.pause().stop().destroy();
        assertFalse(hasBanner(containerR, 1));
    }

    @Test
    public void appOpenAdAskedAtStartAndOnReturnToTheForeground() {
        startApp();
        // MyObserver logs once per foreground start, so its log count is the number of app-open
        // requests.
        assertEquals(1, ShadowLog.getLogsForTag("MyObserver").size());
        searchController.pause().stop();
        searchController.start().resume();
        assertEquals(2, ShadowLog.getLogsForTag("MyObserver").size());
    }

    @Test
    public void removeAdsStaysUnpaidUntilAPurchaseCompletes() {
        Search search = startApp();
        submit(search, "book");
        search.findViewById(R.id.btn_menu).performClick();
        MenuPage menu = next(search, MenuPage.class);
        shadowOf(menu.getListView()).performItemClick(2);
        // Opening menu row 2 alone does not turn ads off.
        assertTrue(AppKeeper.settingManager.getPrefBoolean("showAds", true));
        searchController.pause();
        BillingClient.completePurchase(IapManager.REMOVE_ADS);
        // Completing the purchase turns showAds off. The banner left on pause, and with ads off
        // the resume puts none back.
        assertFalse(AppKeeper.settingManager.getPrefBoolean("showAds", true));
        searchController.resume();
        assertFalse(hasBanner(search.findViewById(R.id.containerS), 2));
    }
}
