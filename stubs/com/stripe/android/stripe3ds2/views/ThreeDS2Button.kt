// Stand-in for an internal of the Stripe Android SDK (payment service, not rebuilt) that the app's
// shared dispatchers call; no served package holds it. Plain, with only the called members.
package com.stripe.android.stripe3ds2.views

import android.content.Context
import androidx.appcompat.widget.AppCompatButton

/** A button of the 3-D Secure challenge screen. */
class ThreeDS2Button(context: Context) : AppCompatButton(context)
