/*
 * Base screen activity that sets up the action bar from two constructor flags before the
 * framework's onCreate runs, and colours the title and navigation icon with one resolved colour.
 * onCreate also reads a workflow flag from the launching intent, which onActivityResult later uses
 * to decide whether a successful result is passed back before finishing.
 */
package app.screen

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import io.ralbetia.padamvx.R
import app.base.BaseCompatActivity
import app.theme.resolveColor
import app.theme.tintNavigationIcon
import compat.ColorCompat
import compat.DrawableUtils
import java.util.HashMap

/**
 * hideActionBarTitle hides the bar and clears the title; isTopLevel enables the up arrow and its
 * tinted icon and keeps normal back behaviour, while false makes back close the task.
 */
abstract class BaseActivity(val hideActionBarTitle: Boolean = false, val isTopLevel: Boolean = true)
    : BaseCompatActivity(), Page {

    /**
     * The form the subclasses call: each set bit of defaults keeps a parameter at its default (bit 1
     * hideActionBarTitle, bit 2 isTopLevel), and value sets the other one.
     */
    constructor(defaults: Int, value: Boolean) : this(
        if (defaults and 1 != 0) false else value,
        if (defaults and 2 != 0) true else value
    )

    /**
     * Stays false unless the intent carries a Boolean under the workflow extra key.
     */
    var isWorkflow: Boolean = false
    open val pageName: String = javaClass.simpleName
    /**
     * Null when the extra is missing or is not a HashMap, because of the safe cast.
     */
    val extraMap get() = intent.getSerializableExtra("extra-hashmap") as? HashMap<*, *>

    /**
     * Sets the plain title first, then wraps it in a SpannableString coloured across its whole
     * length.
     */
    fun setActionBarTitle(s: String?) {
        supportActionBar?.title = s
        val customColor = resolveColor(ColorCompat.getColor(this, R.color.complimentary_goose_hair))
        val actionBar = supportActionBar
        if (actionBar != null) {
            val spannable = SpannableString(actionBar.title)
            spannable.setSpan(ForegroundColorSpan(customColor.defaultColor), 0, spannable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            actionBar.title = spannable
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK closes this screen; other results leave it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (isWorkflow) {
                // In a workflow, OK is forwarded, so a BaseActivity that started this one with
                // code 1 finishes too.
                setResult(RESULT_OK, null)
                finish()
            } else {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        if (isTopLevel) {
            super.onBackPressed()
        } else {
            // Finishes every activity below this one in the task, not just this one.
            finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        if (hideActionBarTitle) {
            supportActionBar?.hide()
            title = ""
        } else {
            setActionBarTitle(MenuLabels.label(this, name))
            supportActionBar?.show()
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(isTopLevel)

        (intent.getSerializableExtra("extra-is-workflow") as? Boolean)?.let { isWorkflow = it }

        super.onCreate(savedInstanceState)
    }

    /**
     * Final, so subclasses cannot override it; the !! throws if ic_nav cannot be loaded.
     */
    final override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (isTopLevel) {
            val drawable = DrawableUtils.getDrawable(this, R.drawable.ic_nav)!!
            val color = resolveColor(ColorCompat.getColor(this, R.color.complimentary_goose_hair))
            tintNavigationIcon(color, this, drawable)
            supportActionBar?.setHomeAsUpIndicator(drawable)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                // Returns from the whole method, so super is skipped for the home item.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
