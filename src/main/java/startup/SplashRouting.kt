package startup

import app.booking.changedate.DispatchingLambda
import io.ralbetia.padamvx.SplashActivity

/**
 * Takes the app parameters (the regional settings and the territories) that the splash screen
 * asked for, stores them through the app's parameter handler, then opens the next screen.
 */
class SplashRouting(val activity: SplashActivity, val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(regional: Any?, territories: Any?) {
        val openNextScreen = { SplashActivity.openNextScreen(activity) }
        DispatchingLambda(null, 8, openNextScreen).invoke(regional, ArrayList(territories as List<*>))
    }
}
