/*
 * Shows a splash image, requests the parameters on every resume, and then leads to the main
 * screen. onCreate shows the drawable named "splash" when the package has one, and the built-in
 * brand icon otherwise. onResume stores the intent extras and sends "get-parameters", with
 * SplashRouting and SplashError as the callbacks. The companion's openNextScreen and loadCredits
 * are static entry points that take the activity, and openNextScreen reads its isReady and extras.
 */
package io.ralbetia.padamvx

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.api.CodedErrorForwarder
import api.ErrorCallback
import api.ResponseCallback
import compat.DrawableUtils
import app.screen.BaseActivity
import app.screen.MenuLabels
import app.registry.ServiceLocator
import app.api.ApiResponseHandler
import router.ScreenRouter
import startup.PaymentConfigProvider
import startup.SplashCompletion
import startup.SplashError
import startup.SplashRouting
import app.util.AppUtils
import java.util.HashMap
import java.util.LinkedHashMap

class SplashActivity : BaseActivity(INITIAL_INDEX, false) {
    /**
     * Read by openNextScreen. While it is false, a logged-in user gets a profile fetch and no
     * navigation.
     */
    var isReady: Boolean = false
    /**
     * Replaced from extraMap on every resume, then passed on to the main node.
     */
    var extras: HashMap<*, *>? = null
    val viewCache = LinkedHashMap<Int, View>()

    companion object {
        private const val INITIAL_INDEX = 3

        // Opens the main screen, refreshing the session first for a logged-in user
        @JvmStatic
        fun openNextScreen(activity: SplashActivity) {
            val isLoggedIn = ServiceLocator.getUserSession().isLoggedIn()
            val target = MenuLabels.mainNode
            if (isLoggedIn) {
                // Until isReady is true, this call only starts the fetch and navigates nothing
                // itself.
                if (!activity.isReady) {
                    ServiceLocator.getUserSession().fetchProfile(SplashCompletion(activity, 0), SplashError(activity, 1))
                } else {
                    ScreenRouter.navigateToNode(activity, target, activity.extras)
                    // A phone number not validated yet is asked for its SMS code over the main screen.
                    if (ServiceLocator.getUserSession().isPendingValidation) {
                        ScreenRouter.navigateToNode(activity, MenuLabels.findNode("Activity_VALIDATE_PHONE")!!, null)
                    }
                }
            } else {
                ScreenRouter.navigateToNode(activity, target, activity.extras)
            }
        }

        @JvmStatic
        fun loadCredits(activity: SplashActivity) {
            val creditRepository = ServiceLocator.getConfigStore()
            creditRepository.load(
                PaymentConfigProvider.current().key,
                SplashCompletion(activity, 1),
                SplashError(activity, 2)
            )
        }
    }

    override val name: String get() {
        // The !! throws if Activity_SPLASH has no label.
        return MenuLabels.label(this, "Activity_SPLASH")!!
    }

    /**
     * Same lookup as in MainActivity: a found view is cached, and a null result is not.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            } else {
                return null
            }
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492927)

        // getIdentifier returns 0 when this package has no drawable named "splash", and 0 selects
        // the brand-icon branch.
        val customSplashResId = resources.getIdentifier(
            "splash",
            "drawable",
            packageName
        )

        if (customSplashResId != 0) {
            val imgSplash = findCachedView(R.id.imageView_splash) as ImageView
            AppUtils.show(imgSplash)
            (findCachedView(R.id.imageView_splash) as ImageView).setImageDrawable(
                DrawableUtils.getDrawable(this, customSplashResId)
            )

            val imgNewSplash = findCachedView(R.id.imageView_brand_icon) as ImageView
            AppUtils.setGone(imgNewSplash)
        } else {
            val imgNewSplash = findCachedView(R.id.imageView_brand_icon) as ImageView
            AppUtils.show(imgNewSplash)
            (findCachedView(R.id.imageView_brand_icon) as ImageView).setImageDrawable(
                DrawableUtils.getDrawable(this, 2131689472)
            )

            val imgSplash = findCachedView(R.id.imageView_splash) as ImageView
            AppUtils.setGone(imgSplash)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen sends the parameters request
        // again.
        extras = extraMap
        val onParameters = SplashRouting(this, 2)
        val onFailure = SplashError(this, 0)
        val passengerApi = ServiceLocator.api
        val responseHandler = ApiResponseHandler(onParameters, 5)
        val errorForwarder = CodedErrorForwarder(onFailure, 6)
        passengerApi.sendRequest(
            1,
            "get-parameters",
            null,
            null,
            false,
            ResponseCallback(responseHandler, 5),
            ErrorCallback(errorForwarder, 27)
        )
    }

}
