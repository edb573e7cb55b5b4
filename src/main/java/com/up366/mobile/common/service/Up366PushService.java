package com.up366.mobile.common.service;

import com.igexin.sdk.PushService;

/**
 * The app's own push service, started by PushManager.initialize: it runs the push connection in
 * the app's process (PushService does the work); messages go to PushIntentService.
 */
public class Up366PushService extends PushService {
}
