package io.ralbetia.padamvx.utils.views.inappbanner

import java.lang.ref.WeakReference

/**
 * Receives the in-app messages for a banner it holds weakly, so a banner whose screen is gone is
 * left alone (app/callback2/SyncStatus kind 2).
 */
class InAppBannerHandler(banner: InAppBanner) {
    val serviceRef: WeakReference<InAppBanner> = WeakReference(banner)
}
