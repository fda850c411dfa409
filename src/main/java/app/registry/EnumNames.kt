/*
 * Converts small integer codes, numbered from 1, to fixed name strings and a few names back to
 * codes, and adds string-building, map-filling and summing helpers that hand their work to other
 * classes. The name tables come in two kinds: some throw NullPointerException for a code outside
 * their range, others return the four-letter text "null". The name-to-code methods either throw on
 * an unknown name or scan the codes with the matching name table and fall back to a default code.
 */
package app.registry

import app.enums.ContactModeUtils
import app.menu.EntryInfo
import app.menu.MenuItemViewHolder
import app.math.MathOpsA
import app.math.MathOpsB
import app.math.MathOpsC
import app.math.MathOpsD
import androidx.fragment.app.Fragment
import java.io.IOException
import app.actions.ItemDescriptor
import org.bouncycastle.crypto.d_2
import org.bouncycastle.crypto.g_2

object EnumNames {
    /**
     * Accepts codes 1 to 7; any other value, 0 included, throws NullPointerException.
     * eventTypeName holds the same table but returns "null" instead.
     */
    fun uiEventName(args: Int) = when (args) {
        1 -> "CLICK"
        2 -> "APPEAR"
        3 -> "SELECT"
        4 -> "DRAG"
        5 -> "SCROLL"
        6 -> "REQUEST"
        7 -> "RESPONSE"
        else -> throw NullPointerException()
    }

    /**
     * Inverse of transportModeFromName: transportModeName(3) gives "metro", and
     * transportModeFromName("metro") gives 3 back.
     */
    fun transportModeName(i: Int) = when (i) {
        1 -> "walking"
        2 -> "bus"
        3 -> "metro"
        4 -> "train"
        5 -> "tramway"
        else -> throw NullPointerException()
    }

    fun reductionTypeName(args: Int) = when (args) {
        1 -> "PERCENTAGE"
        2 -> "SUBSTRACTION"
        else -> throw NullPointerException()
    }

    /**
     * Unknown codes yield the literal text "null", not a null reference, so a caller that checks
     * for null never sees it. frameTypeNameStrict throws instead.
     */
    fun frameTypeName(type: Int) = when (type) {
        1 -> "CONTINUOUS"
        2 -> "TEXT"
        3 -> "BINARY"
        4 -> "PING"
        5 -> "PONG"
        6 -> "CLOSING"
        else -> "null"
    }

    fun versionName(args: Int) = when (args) {
        1 -> "LEGACY"
        2 -> "LATEST"
        else -> "null"
    }

    fun eventTypeName(args: Int) = when (args) {
        1 -> "CLICK"
        2 -> "APPEAR"
        3 -> "SELECT"
        4 -> "DRAG"
        5 -> "SCROLL"
        6 -> "REQUEST"
        7 -> "RESPONSE"
        else -> "null"
    }

    fun changeTypeName(file: Int) = when (file) {
        1 -> "NONE"
        2 -> "ADDING"
        3 -> "REMOVING"
        else -> "null"
    }

    fun walkStepName(step: Int) = when (step) {
        1 -> "WALK_FROM_GEOLOCATION"
        2 -> "WALK_DEPARTURE"
        3 -> "WALK_ARRIVAL"
        else -> "null"
    }

    fun jsonTokenName(number: Int) = when (number) {
        1 -> "BEGIN_ARRAY"
        2 -> "END_ARRAY"
        3 -> "BEGIN_OBJECT"
        4 -> "END_OBJECT"
        5 -> "NAME"
        6 -> "STRING"
        7 -> "NUMBER"
        8 -> "BOOLEAN"
        9 -> "NULL"
        10 -> "END_DOCUMENT"
        else -> "null"
    }

    /**
     * Matching is exact and case-sensitive. "Bus" or " bus" falls to the else branch and throws
     * IllegalArgumentException with the rejected value at the end of the message.
     */
    fun transportModeFromName(name: String?): Int {
        if (name == null) {
            throw NullPointerException("Name is null")
        }
        return when (name) {
            "walking" -> 1
            "bus" -> 2
            "metro" -> 3
            "train" -> 4
            "tramway" -> 5
            else -> throw IllegalArgumentException(
                "No enum constant io.ralbetia.models.backend.PFixedLineSection.PFixedLineMode.$name"
            )
        }
    }

    /**
     * Inverse of passengerTypeName, so each accepted name maps back to its code. For example,
     * "CHILD" gives 3.
     */
    fun passengerTypeFromName(name: String?): Int {
        if (name == null) {
            throw NullPointerException("Name is null")
        }
        return when (name) {
            "PASSENGER" -> 1
            "ADULT" -> 2
            "CHILD" -> 3
            "BABY" -> 4
            "TEEN" -> 5
            "ACCESS" -> 6
            else -> throw IllegalArgumentException(
                "No enum constant io.ralbetia.models.backend.PPassengerProfile.PassengerType.$name"
            )
        }
    }

    fun reductionTypeFromName(name: String?): Int {
        if (name == null) {
            throw NullPointerException("Name is null")
        }
        return when (name) {
            "PERCENTAGE" -> 1
            "SUBSTRACTION" -> 2
            else -> throw IllegalArgumentException(
                "No enum constant io.ralbetia.models.backend.PReduction.ReductionType.$name"
            )
        }
    }

    /**
     * Returns the first code whose passengerTypeName equals b, or 1 ("PASSENGER") when none does.
     * A null b never matches, because passengerTypeName never returns null. Each value that
     * ContactModeUtils.ordinals yields must lie in 1..6, since passengerTypeName throws for
     * anything else.
     */
    fun findPassengerIndex(b: String?): Int {
        for (c in ContactModeUtils.ordinals(6)) {
            if (passengerTypeName(c) == b) return c
        }
        return 1
    }

    /**
     * Runs the same scan over sourceName. An unmatched or null s gives 4, the code that sourceName
     * names "error". A match such as "deeplink" returns 3.
     */
    fun findSourceIndex(s: String?): Int {
        for (c in ContactModeUtils.ordinals(4)) {
            if (sourceName(c) == s) return c
        }
        return 4
    }

    fun uiFieldName(ordinal: Int) = when (ordinal) {
        1 -> "Click"
        2 -> "Item"
        3 -> "From"
        4 -> "Type"
        5 -> "Success"
        6 -> "Error"
        else -> throw NullPointerException()
    }

    /**
     * Title-case counterpart of uiEventName, with the same codes and the same exception for values
     * outside 1 to 7.
     */
    fun uiEventLabel(i: Int) = when (i) {
        1 -> "Click"
        2 -> "Appear"
        3 -> "Select"
        4 -> "Drag"
        5 -> "Scroll"
        6 -> "Request"
        7 -> "Response"
        else -> throw NullPointerException()
    }

    fun groupTypeName(i: Int) = when (i) {
        1 -> "events"
        2 -> "people"
        3 -> "anonymous_people"
        4 -> "groups"
        else -> throw NullPointerException()
    }

    fun sourceName(a: Int) = when (a) {
        1 -> "homescreen"
        2 -> "browser"
        3 -> "deeplink"
        4 -> "error"
        else -> throw NullPointerException()
    }

    fun passengerTypeName(e: Int) = when (e) {
        1 -> "PASSENGER"
        2 -> "ADULT"
        3 -> "CHILD"
        4 -> "BABY"
        5 -> "TEEN"
        6 -> "ACCESS"
        else -> throw NullPointerException()
    }

    fun paymentMethodName(b: Int) = when (b) {
        1 -> "card"
        2 -> "sepa_debit"
        else -> throw NullPointerException()
    }

    /**
     * Sums the first three arguments before passing them with d to MathOpsA.reduce, so (1, 2, 3,
     * 4) calls reduce(6, 4). The Int sum wraps on overflow.
     */
    fun sumAndReduce(a: Int, b: Int, c: Int, d: Int): Int {
        return MathOpsA.reduce(a + b + c, d)
    }

    /**
     * Adds e after the reduction, so e is never passed to MathOpsB.reduce.
     */
    fun sumAndReduceOffset(a: Int, b: Int, c: Int, d: Int, e: Int): Int {
        return e + MathOpsB.reduce(a + b + c, d)
    }

    fun fragmentLabel(fragment: Fragment, a: String, b: String): String {
        return StringBuilder(a).append(fragment).append(b).toString()
    }

    /**
     * Appends to the caller's builder, so sb still holds the message afterwards. A null message is
     * appended as the text "null".
     */
    fun appendErrorMessage(a: IOException, sb: StringBuilder): String {
        sb.append(a.message)
        return sb.toString()
    }

    fun concatThree(a: String, b: String, c: String): String {
        return StringBuilder(a).append(b).append(c).toString()
    }

    /**
     * Uses the runtime class of the object passed, so a subclass contributes its own class name.
     */
    fun appendCipherClassName(a: String, cipher: g_2): String {
        return a + cipher.javaClass.name
    }

    /**
     * Mutates the caller's builder: the algorithm name goes first, then a.
     */
    fun appendAlgorithmName(d: d_2, sb: StringBuilder, a: String): String {
        sb.append(d.algorithmName)
        sb.append(a)
        return sb.toString()
    }

    /**
     * Returns the builder rather than a String so the caller can keep appending. For example, (5,
     * "a", "b") holds "a5b".
     */
    fun buildIndexedString(i: Int, a: String, b: String): StringBuilder {
        return StringBuilder(a).append(i).append(b)
    }

    fun buildConcatenated(s: String, a: String, b: String): StringBuilder {
        return StringBuilder(s).append(a).append(b)
    }

    /**
     * Replaces any earlier entry for the same key. A null key is allowed, since HashMap accepts
     * one.
     */
    fun putOrderEntry(a: Int, b: Int, f: ItemDescriptor, map: HashMap<Any?, Any?>, key: Int?) {
        map[key] = MenuItemViewHolder(a, b, f)
    }

    fun putEntry(f: Int, g: String, map: HashMap<Any?, Any?>, key: String) {
        map[key] = EntryInfo(f, g)
    }

    /**
     * Only a and b are summed before hashing, with c as the second argument and d added
     * afterwards. hashSumB sums three values and adds e instead.
     */
    fun hashSumA(a: Int, b: Int, c: Int, d: Int): Int {
        return d + MathOpsC.hash(a + b, c)
    }

    fun hashSumB(a: Int, b: Int, c: Int, d: Int, e: Int): Int {
        return e + MathOpsC.hash(a + b + c, d)
    }

    fun hashSumC(a: Int, i: Int, b: Int, c: Int): Int {
        return c + MathOpsD.hash(a + i, b)
    }

    fun hashSumD(a: Int, b: Int, c: Int, d: Int, e: Int): Int {
        return e + MathOpsD.hash(a + b + c, d)
    }

    fun sumFour(a: Int, b: Int, c: Int, d: Int): Int {
        return a + b + c + d
    }

    fun driverRoleName(b: Int) = when (b) {
        1 -> "CUSTOMER"
        2 -> "DRIVER"
        else -> throw NullPointerException()
    }

    /**
     * Same table as frameTypeName, but throws NullPointerException for codes outside 1 to 6.
     */
    fun frameTypeNameStrict(i: Int) = when (i) {
        1 -> "CONTINUOUS"
        2 -> "TEXT"
        3 -> "BINARY"
        4 -> "PING"
        5 -> "PONG"
        6 -> "CLOSING"
        else -> throw NullPointerException()
    }
}
