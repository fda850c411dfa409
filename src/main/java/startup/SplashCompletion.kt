package startup

import io.ralbetia.padamvx.SplashActivity

/**
 * A step of the splash screen that succeeded: kind 0, the user's profile is refreshed (its popup
 * goes to the home screen), so the credit balance loads next; kind 1, the balance is loaded, so the app is ready to go on.
 */
class SplashCompletion(val activity: SplashActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The profile's popup goes on to the home screen with the start's extras.
                app.profile.ProfileSuccessCallback.popup?.let { popup ->
                    activity.extras = HashMap<Any?, Any?>(activity.extras ?: HashMap<Any?, Any?>()).apply { put("extra-popup", popup) }
                    app.profile.ProfileSuccessCallback.popup = null
                }
                SplashActivity.loadCredits(activity)
            }
            else -> {
                activity.isReady = true
                SplashActivity.openNextScreen(activity)
            }
        }
    }
}
