/*
 * Sets up the Google Mobile Ads SDK once and registers the listed devices as test devices in the
 * global ad request configuration, so ads requested on those devices are served as test ads.
 */
package com.melrenex.dictlibrary.util;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

public class AppInitUtils {

  /**
   * Init GoogleMobile API
   */
  public static void initMobileAds(Context context){
    // The completion callback is empty, so nothing waits on the outcome of initialization.
    MobileAds.initialize(context, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
      }
    });

    // Devices that receive test ads
    List<String> testDeviceIds = Arrays.asList("BB626CB4A6A674209E02EB1F7582CC0E", "C91736676C70255A08243CC5A2A378A7");

    // The configuration applies to all later ad requests the SDK makes.
    RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
    MobileAds.setRequestConfiguration(configuration);
  }
}
