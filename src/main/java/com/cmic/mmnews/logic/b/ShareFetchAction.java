/*
 * Adapts ShareManager.fetchShareData to an Rx OnSubscribe. It captures the share arguments at
 * creation and, when the Observable is subscribed, passes them with the incoming Subscriber to the
 * manager, which emits the loaded share data or an error. The raw-typed call casts its argument to
 * Subscriber.
 */
package com.cmic.mmnews.logic.b;

import rx.Observable;
import rx.Subscriber;

final class ShareFetchAction implements Observable.OnSubscribe {
  private final ShareManager manager;
  private final int type;
  private final String imageUrl;
  private final String title;
  private final String url;
  private final String desc;
  private final long contentId;

  private ShareFetchAction(ShareManager manager, int type, String imageUrl, String title, String url, String desc, long contentId) {
    this.manager = manager;
    this.type = type;
    this.imageUrl = imageUrl;
    this.title = title;
    this.url = url;
    this.desc = desc;
    this.contentId = contentId;
  }

  public static Observable.OnSubscribe create(ShareManager manager, int type, String imageUrl, String title, String url, String desc, long contentId) {
    return new ShareFetchAction(manager, type, imageUrl, title, url, desc, contentId);
  }

  @Override public void call(Object o) {
    manager.fetchShareData(type, imageUrl, title, url, desc, contentId, (Subscriber) o);
  }
}
