package navigation

import android.app.Activity
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import io.ralbetia.padamvx.R

/**
 * The toolbar's drawer toggle: the icon that opens and closes the start drawer, with its
 * accessibility descriptions.
 */
class NavigationDrawerToggle(activity: Activity, drawerLayout: DrawerLayout, toolbar: Toolbar) :
    ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
