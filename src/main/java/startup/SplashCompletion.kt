package startup

import io.ralbetia.padamvx.SplashActivity

/**
 * A step of the splash screen that succeeded: kind 0, the user's profile is refreshed, so the
 * credit balance loads next; kind 1, the balance is loaded, so the app is ready to go on.
 */
class SplashCompletion(val activity: SplashActivity, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> SplashActivity.loadCredits(activity)
            else -> {
                activity.isReady = true
                SplashActivity.openNextScreen(activity)
            }
        }
    }
}
