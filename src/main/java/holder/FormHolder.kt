package holder

import android.content.Context
import android.view.View
import app.layout.HashUtils
import auth.forms.FormClickListener
import auth.forms.ReservationPresenter
import credentials.SignInCallbacks
import io.ralbetia.padamvx.R

/**
 * Controller of the sign-in form inside view: its sign-in, create-account and forgot-password
 * actions go through FormClickListener, to presenter, or to host once the user is signed in.
 */
class FormHolder(
    val context: Context,
    val view: View,
    val presenter: ReservationPresenter,
    val host: SignInCallbacks
) {
    val screenName: String = HashUtils.screenName(1)

    init {
        view.findViewById<View>(R.id.btn_sign_in_create_account).setOnClickListener(FormClickListener(this, 0))
        view.findViewById<View>(R.id.btn_sign_in).setOnClickListener(FormClickListener(this, 1))
        view.findViewById<View>(R.id.tv_sign_in_forgot_password).setOnClickListener(FormClickListener(this, 2))
    }
}
