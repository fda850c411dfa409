package app.account

import app.clicks.ClickDispatcher
import app.theme.resolveColor
import compat.ColorCompat
import navigator.TopNavigator
import app.territory.TerritoryManager
import app.model.Customer
import app.registry.ServiceLocator
import app.util.AppUtils
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimaryOutlined
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewPageLink
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTag
import io.ralbetia.padamvx.R
import java.util.Locale

class AccountPanel {
    val view: View
    val context: Context
    val listener: TopNavigator?

    /** Panneau latéral compte utilisateur, comportant plusieurs vues fixes selon que l'usager accède
     *** à l'appli avec un compte, ou pas.
     ** @param layout panneau courant.
     ** @param listener objet recevant les clics
     */
    constructor(context: Context, layout: ConstraintLayout, listener: TopNavigator) {
        this.context = context
        this.listener = listener
        val inflater = LayoutInflater.from(context)
        this.view = inflater.inflate(R.layout.view_account, layout, false)

        // The panel's previous content is removed, leaving only this view in layout.
        layout.removeAllViews()
        layout.addView(view)

        // Must run after view is assigned, since it looks up children of view.
        bindAccountState()

        // Bloc du serveur courant, avec son nom masqué
        val serverContext = view.context
        val serverGroup = view.findViewById<LinearLayout>(R.id.block_current_server)
        val serverView = LayoutInflater.from(serverContext).inflate(R.layout.view_current_server, serverGroup, false)
        serverGroup.removeAllViews()
        serverGroup.addView(serverView)
        val serverName = serverView.findViewById<PUITextviewTag>(R.id.tv_current_server_name)
        // The server block is always added with its name hidden.
        AppUtils.setGone(serverName)
    }

    /** Panneau latéral fixe (sans compte), notamment pour l'affichage et l'accès au sélecteur
     ** de territoire/canal d'exploitation.
     ** @param context contexte de base ; layout: groupe recevant la vue construite ; territoryName
     ** nom du territoire (canal) à afficher
     */
    constructor(context: Context, layout: ViewGroup, territoryName: String, listener: TopNavigator?) {
        this.context = context
        this.listener = listener

        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns layout itself, so view is the parent group and
        // every lookup searches all of its children.
        this.view = inflater.inflate(R.layout.view_territory, layout, true)

        // Titre de la vue, fixé à la valeur par défaut
        this.view.findViewById<TextView>(R.id.title).setText(context.getString(R.string.location_brand_default))

        // Libellé de territoire par défaut, seulement si le territoire courant le permet
        if (TerritoryManager.isPaymentAllowed()) {
            this.view.findViewById<TextView>(R.id.textView_current_territory)
                .setText(context.getString(R.string.location_territory_unknown))
        }
        val tvTerritory = this.view.findViewById<TextView>(R.id.textView_current_territory)

        tvTerritory.setTypeface(Typeface.DEFAULT_BOLD)

        // Masquage du chevron
        val chevronIcon = this.view.findViewById<ImageView>(R.id.imageview_current_territory)
        AppUtils.setGone(chevronIcon)

        // Enregistrement des listeners
        if (listener != null) {
            // Without a listener, the territory panel gets no click handler.
            this.view.findViewById<ConstraintLayout>(R.id.panel_territory)
                .setOnClickListener(ClickDispatcher(14, this))
        }

        // Affichage du territoire (canal) reçu
        if (!TerritoryManager.isPaymentAllowed()) {
            this.setTerritory(territoryName)
        }
    }

    /**
     * Contenu des vues en fonction de l'état de connexion :
     * hors-compte :
     * - bloc block_no_account
     *
     * en compte :
     * - bloc block_account
     */
    fun bindAccountState() {

        // This can be called again to refresh; each branch shows one block and hides the other.
        val loggedIn = ServiceLocator.getUserSession().isLoggedIn()
        if (loggedIn) { // Dans le cas d'utilisation en compte

            // Ouverture de la zone "en compte"
            AppUtils.setVisible(view.findViewById(R.id.block_account))

            // Fermeture de la zone "hors-compte"
            AppUtils.setGone(view.findViewById(R.id.block_no_account))

            // Mise à jour de display_name
            view.findViewById<TextView>(R.id.display_name).setText(view.context.getString(R.string.account_user_default))
            view.findViewById<TextView>(R.id.display_name).setTextColor(resolveColor(
                ColorCompat.getColor(context, R.color.color_White)
            ))

            // Mise à jour du nom complet de l'utilisateur
            val customer = ServiceLocator.profileHolder as? Customer
            // A null full_name, or a profile that is not a Customer, leaves the name empty.
            val fullName: String? = customer?.fullName
            view.findViewById<TextView>(R.id.tv_user_name).setText(fullName)
            view.findViewById<TextView>(R.id.tv_user_name).setTypeface(Typeface.DEFAULT_BOLD)
            view.findViewById<TextView>(R.id.tv_user_name).setTextColor(resolveColor(
                ColorCompat.getColor(context, R.color.color_White)
            ))

            // Initiales de l'utilisateur en compte
            val customerSave= ServiceLocator.profileHolder as? Customer
            // Without a Customer profile, the picture block keeps whatever it held before.
            if (customerSave != null) {
                val pictureContext = view.context
                val pictureGroup = view.findViewById<ConstraintLayout>(R.id.block_profile_pic)
                val firstName = customerSave.firstName
                val lastName = customerSave.lastName
                val pictureView = LayoutInflater.from(pictureContext).inflate(R.layout.view_profile_pic, pictureGroup, false)
                // The leading "" turns the two Chars into a String; for example, first_name
                // "marie" and last_name "roux" give "MR" after uppercasing. An empty first or last
                // name adds no letter.
                val initials = "" + firstName.take(1) + lastName.take(1)
                AppUtils.setVisible(pictureView.findViewById<TextView>(R.id.tv_profile_pic))
                // Uppercasing follows the device's default locale.
                pictureView.findViewById<TextView>(R.id.tv_profile_pic).text = initials.uppercase(Locale.getDefault())
                pictureView.findViewById<TextView>(R.id.tv_profile_pic).setTextColor(ColorCompat.getColor(pictureContext, android.R.color.white))
                pictureView.findViewById<TextView>(R.id.tv_profile_pic).setTextSize(25.0f)
                // Clearing first keeps a single picture when the state is bound again.
                pictureGroup.removeAllViews()
                pictureGroup.addView(pictureView)
            }

            // Clic sur le panneau compte
            view.setOnClickListener(AccountClickListener(this, 1))
        } else { // Dans le cas d'utilisation hors-compte

            // Fermeture de la zone "en compte"
            AppUtils.setGone(view.findViewById(R.id.block_account))

            // Ouverture de la zone "hors-compte"
            AppUtils.setVisible(view.findViewById(R.id.block_no_account))

            // Comportement du bouton d'inscription
            view.findViewById<PUIButtonPrimaryOutlined>(R.id.buttonAction).setText(R.string.login_call2action)
            // Mode 0 opens the sign-up sheet.
            view.findViewById<PUIButtonPrimaryOutlined>(R.id.buttonAction).setOnClickListener(AccountClickListener(this, 0))

            // Comportement du lien de connexion
            view.findViewById<PUITextviewPageLink>(R.id.buttonPrivilege).setText(R.string.noaccount_privilege_link)
            // Mode 2 falls into the listener's sign-in branch.
            view.findViewById<PUITextviewPageLink>(R.id.buttonPrivilege).setOnClickListener(AccountClickListener(this, 2))
        }
    }


    /** Mise à jour de l'affichage du territoire (canal) sous le panneau latéral.
     ** @param newTerritory territoire du canal d'exploitation courant
     */
    fun setTerritory(newTerritory: String) {
        view.findViewById<TextView>(R.id.textView_current_territory).setText(newTerritory)
    }

}
