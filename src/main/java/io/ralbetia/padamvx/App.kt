package io.ralbetia.padamvx

import android.app.Application
import android.content.Context

/**
 * The app's Application: keeps its context for the code that has none at hand.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        lateinit var context: Context
    }
}
