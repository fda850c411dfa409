package startup

import android.app.AlertDialog
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.SplashActivity

/**
 * A step of the splash screen that failed. Kind 0, the app parameters: without them the app can't
 * go on, so the error is shown with a retry. Kinds 1 and 2, the profile refresh and the credit
 * balance: the app goes on with what it has.
 */
class SplashError(val activity: SplashActivity, val kind: Int) : (String, Int) -> Unit {
    override fun invoke(message: String, code: Int) {
        when (kind) {
            0 -> if (!activity.isFinishing) {
                AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ACTION_RETRY) { _, _ -> activity.recreate() }
                    .show()
            }
            else -> {
                activity.isReady = true
                SplashActivity.openNextScreen(activity)
            }
        }
    }
}
