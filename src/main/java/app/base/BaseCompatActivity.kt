package app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.registry.ServiceLocator

/**
 * The app's base activity: the service registry is set up from the app's context before any
 * screen is created, whichever screen the app starts on.
 */
abstract class BaseCompatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        ServiceLocator.setup(applicationContext)
        super.onCreate(savedInstanceState)
    }
}
