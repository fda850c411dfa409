/*
 * Feeds an expandable list with exactly one group, the selected payment method, whose children are
 * every other method in the list given. Both the group and child views are built from
 * layout_user_payment_method through T0. The group's arrow is shown, and turned to match
 * expansion, only when there are children, and child rows never show it. Each row is inflated
 * fresh, and ids are plain positions.
 */
package checkout.paymentmethods

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import app.util2.AppUtils
import app.model.PaymentMethod2
import io.ralbetia.padamvx.R
import io.sentry.T0

class PaymentMethodAdapter(
    val context: Context,
    val selectedUserPaymentMethod: PaymentMethod2,
    methods: ArrayList<PaymentMethod2>
) : BaseExpandableListAdapter() {

    /**
     * Holds only the non-selected methods, so child positions index this list directly.
     */
    var methods: List<PaymentMethod2>

    init {
        // The selected method is the group; the others are its children.
        val filtered = ArrayList<PaymentMethod2>()
        // An empty input, or one holding only the selected method, leaves no children.
        for (method in methods) {
            // Matching is by equality with the selected method, so other methods sharing its
            // last4 stay among the children.
            if (method != selectedUserPaymentMethod) filtered.add(method)
        }
        this.methods = filtered
    }

    /**
     * groupPosition is ignored because getGroupCount always returns 1.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return methods[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // convertView is not reused; each call inflates a new row.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_user_payment_method, parent, false)
        T0(view, methods[childPosition]).r()
        // Child rows never show the expand arrow.
        AppUtils.setGone(view.findViewById(R.id.imageView_arrow_expand))
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return methods.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return selectedUserPaymentMethod
    }

    /**
     * Always one group, whatever the number of methods.
     */
    override fun getGroupCount(): Int {
        return 1
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * The arrow appears only when children exist: it is rotated 180 degrees when expanded and 0
     * when collapsed, and with no children it is GONE.
     */
    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_user_payment_method, parent, false)
        T0(view, selectedUserPaymentMethod).r()
        if (!methods.isEmpty()) {
            AppUtils.setVisible(view.findViewById(R.id.imageView_arrow_expand))
            AppUtils.setVisible(view.findViewById(R.id.imageView_arrow_expand))
            if (isExpanded) {
                view.findViewById<ImageView>(R.id.imageView_arrow_expand).setRotation(180f)
            } else if (!isExpanded) {
                view.findViewById<ImageView>(R.id.imageView_arrow_expand).setRotation(0f)
            }
        } else {
            AppUtils.setGone(view.findViewById(R.id.imageView_arrow_expand))
        }
        return view
    }

    /**
     * Ids are positions, which shift as rows change, so they are reported as unstable.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
