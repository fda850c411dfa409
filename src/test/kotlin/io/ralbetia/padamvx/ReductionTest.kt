/*
 * Checks discount tickets on the paid checkout of a one-seat ride priced 2.00, paid on board.
 * holder grants the rider discount profiles, checkout searches and books to reach
 * VelbeBexActivity, openTickets opens the ticket dialog, and row waits for a laid-out row in one
 * of its two lists, flat fares and percentages. The tests cover a Student ticket halving the fare
 * and being saved with the booking, the seat count capping the tickets, a profile withdrawn on the
 * backend being refused with its reason, and the ticket link being hidden when the rider holds no
 * profile.
 */
package io.ralbetia.padamvx

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.User
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReductionTest {
    private val host = AppHost()
    private val rider = Rider(host)

    @After
    fun stop() = rider.forget()

    /** A signed-in rider holding the backend's discount profiles [profiles] (1 Student -50%, 2 Senior -1.00). */
    private fun holder(vararg profiles: Int): User {
        val user = rider.signedIn()
        // Each id is granted on the backend; with no ids the rider holds no profile.
        profiles.forEach { host.backend.home.giveDiscountProfile(user, it) }
        return user
    }

    /** The paid checkout of a one-seat ride priced 2.00, paid on board. */
    private fun checkout(): VelbeBexActivity {
        val main = rider.home(101, 103)
        rider.search(main)
        return rider.open(rider.book(main), VelbeBexActivity::class.java)
    }

    /**
     * Returns whatever block returns, so a test can yield a value from inside the changed
     * territory.
     */
    private fun <T> paidOnBoard(block: () -> T): T = rider.withRiverside({
        it.getJSONObject("payment").put("enabled", true).put("onboard", JSONObject().put("enabled", true))
    }, block)

    /** Taps "add a discount ticket" and returns the dialog it opens. */
    private fun openTickets(checkout: VelbeBexActivity): Dialog {
        val link = checkout.findViewById<View>(R.id.content_discount)
        // isShown also requires every parent to be visible, so a hidden discount block fails here.
        assertTrue(link.isShown)
        link.performClick()
        host.idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog
    }

    /** The row of the dialog's list [list] at [index], once laid out. */
    private fun row(dialog: Dialog, list: Int, index: Int): View {
        val rows = dialog.findViewById<RecyclerView>(list)
        // Rows exist only once the list is filled and laid out; childCount > index makes sure the
        // asked row is among them, failing after the 3000 wait.
        assertTrue(host.idleUntil(3000) { rows.childCount > index })
        return rows.getChildAt(index)
    }

    @Test
    fun aStudentTicketHalvesTheFareThatIsPaid() {
        paidOnBoard {
            val user = holder(1)
            val checkout = checkout()
            val dialog = openTickets(checkout)

            // Student is the first percentage row; one plus, then the positive button applies the
            // ticket.
            row(dialog, R.id.rvPercentagedReduction, 0).findViewById<View>(R.id.btn_plus).performClick()
            dialog.findViewById<View>(R.id.alertActionPositive).performClick()

            // Half of 2.00: the price drops to 1.00 once the ticket is applied.
            assertTrue(host.idleUntil { checkout.rides.single().price == 1.0 })
            assertFalse(dialog.isShowing)
            // A single ticket entry, for one passenger.
            assertEquals(1, checkout.reductionsInfo.single().passengersNumber)
            assertTrue(host.idleUntil(3000) { texts(checkout.findViewById(R.id.recycler_invoice_reductions)).any { it.contains("Student") } })
            assertTrue(host.idleUntil { checkout.findViewById<View>(R.id.btn_validate).isEnabled })
            checkout.findViewById<View>(R.id.btn_validate).performClick()
            assertTrue(host.idleUntil { user.bookings.isNotEmpty() })
            val payment = user.bookings.single().getJSONObject("payment")
            assertEquals(1.0, payment.getDouble("amount"), 0.001)
            // The saved booking lists the ticket with its profile and passenger count.
            val ticket = payment.getJSONArray("payment_discount_values").getJSONObject(0)
            assertEquals("Student", ticket.getJSONObject("discount_profile").getString("name"))
            assertEquals(1, ticket.getInt("passengers_number"))
        }
    }

    @Test
    fun ticketsAreCappedByThePassengersAndRefusingKeepsTheFare() {
        paidOnBoard {
            holder(1, 2)
            val checkout = checkout()
            val dialog = openTickets(checkout)
            // Flat fares (Senior) and percentages (Student) are listed apart.
            val senior = row(dialog, R.id.rvFlatFaredReduction, 0)
            // With no ticket taken yet, the Senior row can still add one.
            assertTrue(senior.findViewById<View>(R.id.btn_plus).isEnabled)

            row(dialog, R.id.rvPercentagedReduction, 0).findViewById<View>(R.id.btn_plus).performClick()
            host.idle()

            // One seat: with one ticket taken, no row may add another.
            assertFalse(row(dialog, R.id.rvFlatFaredReduction, 0).findViewById<View>(R.id.btn_plus).isEnabled)
            assertFalse(row(dialog, R.id.rvPercentagedReduction, 0).findViewById<View>(R.id.btn_plus).isEnabled)
            // The negative button drops the choice: every count returns to 0 and the fare stays
            // 2.00.
            dialog.findViewById<View>(R.id.alertActionNegative).performClick()
            // The condition never holds; the wait lets the dialog close and the counts settle.
            host.idleUntil(1000) { false }
            assertFalse(dialog.isShowing)
            assertTrue(checkout.reductionsInfo.all { it.passengersNumber == 0 })
            assertEquals(2.0, checkout.rides.single().price, 0.001)
        }
    }

    @Test
    fun aTicketTheBackendNoLongerTakesShowsItsReasonAndTheFareStays() {
        paidOnBoard {
            holder(2)
            val checkout = checkout()
            val dialog = openTickets(checkout)
            row(dialog, R.id.rvFlatFaredReduction, 0).findViewById<View>(R.id.btn_plus).performClick()
            // The operator withdraws the Senior profile while the rider is choosing.
            val profiles = host.backend.home.discountProfiles
            // first throws if the Senior profile, id 2, is missing.
            val senior = profiles.first { it.getInt("id") == 2 }
            profiles.remove(senior)
            // The profile is put back in finally, so the backend's list is whole again even when
            // an assertion fails.
            try {
                dialog.findViewById<View>(R.id.alertActionPositive).performClick()

                // The backend's refusal reason is shown in a dialog, and the fare stays at 2.00.
                assertTrue(host.idleUntil { rider.dialogTexts().any { it == "Unknown discount profile." } })
                assertEquals(2.0, checkout.rides.single().price, 0.001)
            } finally {
                profiles.add(senior)
            }
        }
    }

    @Test
    fun withoutDiscountProfilesNoTicketIsOffered() {
        paidOnBoard {
            holder()
            val checkout = checkout()

            // With no profile granted, the discount block is not shown at all.
            assertEquals(View.GONE, checkout.findViewById<View>(R.id.content_discount).visibility)
        }
    }
}
