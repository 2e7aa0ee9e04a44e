package com.melrenex.dictlibrary.activity;

/**
 * Interface definition for a callback to be invoked when an app open ad is complete.
 */
public interface OnShowAppOpenAdCompleteListener {
  /**
   * Called once an app open ad is done, letting the caller continue with what was waiting on it.
   */
  void onShowAppOpenAdComplete();
}
