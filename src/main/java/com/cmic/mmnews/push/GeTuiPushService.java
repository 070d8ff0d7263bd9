package com.cmic.mmnews.push;

import com.igexin.sdk.PushService;

/**
 * The app's own Getui push service, which PushInitializer hands to the SDK.
 */
public class GeTuiPushService extends PushService {
}
