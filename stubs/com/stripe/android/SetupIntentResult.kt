// Stand-in for the Stripe Android SDK (payment service, not rebuilt): a setup confirmation's result.
package com.stripe.android

import com.stripe.android.model.SetupIntent

/**
 * The setup intent as it stands after its confirmation.
 */
class SetupIntentResult(val intent: SetupIntent)
