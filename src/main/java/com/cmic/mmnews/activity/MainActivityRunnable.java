/*
 * A Runnable whose run method makes MainActivity start its IMEI permission request; create wraps
 * the activity so whoever runs it can defer the call.
 */
package com.cmic.mmnews.activity;

final class MainActivityRunnable implements Runnable {
  private final MainActivity activity;

  private MainActivityRunnable(MainActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(MainActivity activity) {
    return new MainActivityRunnable(activity);
  }

  @Override
  public void run() {
    activity.requestImeiPermission();
  }
}
