/*
 * Holds a date as day-floored millis paired with a UTC form of a chronology, and answers field
 * reads, ordering, equality, hashing and printing from that pair. The init block moves the given
 * instant out of the source chronology's zone and then floors it to its day. getValueAt exposes
 * year, month and day by index, and compareTo falls back on it when the two partials do not share
 * a chronology.
 */
package app.time.partial

import app.time.base.AbstractPartial
import app.time.chrono.BaseChronology
import app.time.chrono.ChronoUtils
import app.time.chrono.ZonedChronology
import app.time.format.ChronoFormats
import app.time.format.Printer
import app.time.format.PrinterHolder
import java.io.IOException
import java.io.Serializable
import java.util.HashSet
import java.util.concurrent.atomic.AtomicReference

class ChronoPartial(instantMillis: Long, sourceChronology: ZonedChronology?) : AbstractPartial(),
    Serializable {

    private val millis: Long
    /**
     * Set in init from withUtc of the source chronology; equals and compareTo compare millis
     * directly only when two partials hold equal chronologies.
     */
    private val chronology: Chronology

    /**
     * Hashcode cache.
     */
    @Transient
    private var hash: Int = 0
    /**
     * Null and unsupported fields both raise IllegalArgumentException; otherwise the field is
     * resolved in this chronology and read at millis.
     */
    fun getFieldValue(field: FieldType?): Int {
        return if (field == null) {
            throw IllegalArgumentException("The DateTimeFieldType must not be null")
        } else if (!isSupported(field)) {
            throw IllegalArgumentException("Field '$field' is not supported")
        } else field.getField(chronology).get(millis)
    }

    /**
     * Index 0 is the year, 1 the month of year and 2 the day of month, all read from the same
     * millis; any other index throws.
     */
    fun getValueAt(index: Int): Int {
        val i: Long = millis
        val c: Chronology = chronology

        return when (index) {
            0 -> c.year().get(i)
            1 -> c.monthOfYear().get(i)
            2 -> c.dayOfMonth().get(i)
            else -> throw IndexOutOfBoundsException("Invalid index: $index")
        }
    }

    override fun compareTo(partial: AbstractPartial): Int {
        if ((this === partial)) {
            return 0
        }
        // Fast path: with equal chronologies the stored day-floored millis order the values
        // directly, giving -1, 0 or 1.
        if ((partial is ChronoPartial)
        ) {
            if ((chronology == partial.chronology)
            ) {
                if ((millis < partial.millis)) {
                    return -1
                }
                if ((millis == partial.millis)) {
                    return 0
                }
                return 1
            }
        }
        if ((this === partial)) {
            return 0
        }
        // Otherwise all three field types must be the same instances, or the partials are treated
        // as incomparable.
        var i: Int = 0
        val isize: Int = 3
        while (i < isize) {
            if ((getFieldType(i) !== partial.getFieldType(i))) {
                throw ClassCastException("ReadablePartial " + "objects must have matching field types")
            }
            i++
        }
        i = 0
        val isize_: Int = 3
        // Values are compared from the most significant field down: a later year decides before
        // month or day are looked at.
        while (i < isize_) {
            if ((getValueAt(i) > (partial as ChronoPartial).getValueAt(i))) {
                return 1
            } else if ((getValueAt(i) < partial.getValueAt(i))) {
                return -1
            }
            i++
        }
        return 0
    }

    /**
     * Returns true if the specified field is supported by this partial.
     * <p>
     * Fields whose kind is not one of the supported types are only accepted when
     * their duration is not smaller than a day.
     *
     * @param field the field to check
     * @return true if the field is supported
     */
    fun isSupported(field: FieldType?): Boolean {
        if (field == null) {
            return false
        }
        // Kinds outside SUPPORTED_TYPES are mapped by code to one of the chronology's duration
        // units; codes other than 1 to 12 throw InternalError.
        val kind: FieldKind = field.kind
        if (!SUPPORTED_TYPES.contains(kind)
        ) {
            // check unsupported type
            val cache: AtomicReference<*> = CacheHolder.cache
            val chrono: Chronology = if (chronology != null) chronology else ChronoUtils.getDefault()
            val durationField: DurationUnit = when (kind.code) {
                1 -> chrono.eras()
                2 -> chrono.centuries()
                3 -> chrono.weekyears()
                4 -> chrono.years()
                5 -> chrono.months()
                6 -> chrono.weeks()
                7 -> chrono.days()
                8 -> chrono.halfdays()
                9 -> chrono.hours()
                10 -> chrono.minutes()
                11 -> chrono.seconds()
                12 -> chrono.millis()
                else -> throw InternalError()
            }
            // For example, a kind with code 10 picks minutes(); if that unit's millis are below
            // those of days(), the field is finer than this date-only value and is rejected.
            if (durationField
                    .getUnitMillis() < chronology.days()
                    .getUnitMillis()
            ) {
                // if field is less significant than the partial's range
                return false
            }
        }
        return field.getField(chronology).isSupported()
    }

    override fun equals(other: Any?): Boolean {
        if ((this === other)) {
            return true
        }
        if ((other is ChronoPartial)
        ) {
            val otherPartial: ChronoPartial = other
            if ((chronology == otherPartial.chronology)
            ) {
                // With the same chronology, two partials are equal exactly when their day-floored
                // millis match; all other cases fall back to the base class.
                return millis == otherPartial.millis
            }
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result: Int = hash
        // Zero marks the cache as empty, so a hash that really is zero is recomputed on each call;
        // the transient field is also zero again after deserialization.
        if ((result == 0)
        ) {
            result = super.hashCode()
            hash = result
        }
        return result
    }

    /**
     * Formats this partial with the default date printer.
     *
     * @return the formatted string.
     */
    override fun toString(): String {
        val holder: PrinterHolder = ChronoFormats.dateFormatter
        val p: Printer? = holder.printer

        if (p == null) {
            throw UnsupportedOperationException("Printing not supported")
        }
        val buf: StringBuilder = StringBuilder(p.estimatePrintedLength())
        try {
            val printer: Printer? = holder.printer
            if (printer == null) throw UnsupportedOperationException("Printing not supported") else printer.printTo(buf, this, holder.printContext)
        } catch (e: IOException) {
            // Ignore, as StringBuilder does not do IO.
        }
        return buf.toString()
    }

    companion object {


        /**
         * The field kinds that are supported without a duration check
         */
        private val SUPPORTED_TYPES: MutableSet<FieldKind> = HashSet<FieldKind>()

        /**
         * Filled once when the class loads; these seven kinds skip the duration check in
         * isSupported.
         */
        init {
            SUPPORTED_TYPES.add(FieldKind.FIELD_A)
            SUPPORTED_TYPES.add(FieldKind.FIELD_B)
            SUPPORTED_TYPES.add(FieldKind.FIELD_C)
            SUPPORTED_TYPES.add(FieldKind.FIELD_D)
            SUPPORTED_TYPES.add(FieldKind.FIELD_E)
            SUPPORTED_TYPES.add(FieldKind.FIELD_F)
            SUPPORTED_TYPES.add(FieldKind.FIELD_G)
        }
    }

    /*
     * Converts the instant into local millis of the given chronology, or of the
     * default chronology when none is given, and floors it by the day-of-month field.
     */
    init {
        val chrono: BaseChronology = (if (sourceChronology != null) sourceChronology else ChronoUtils.getDefault())
        val cache: AtomicReference<*> = CacheHolder.cache

        val zone: TimeZoneInfo = chrono.getZone()
        var uz: TimeZoneInfo? = TimeZoneInfo.UTC
        if (uz == null) {
            uz = TimeZoneInfo.getDefault()
        }
        var instant: Long = instantMillis
        // Outside UTC, the instant is turned into the zone's local time by convertUtcToLocal, and
        // that local value is read back through UTC's convertLocalToUtc.
        if (uz !== zone) {
            instant = uz.convertLocalToUtc(zone.convertUtcToLocal(instant), instant)
        }
        val chronology: Chronology = chrono.withUtc()
        // Instants within the same day therefore give equal millis, which makes them equal under
        // equals and compareTo when the chronologies match.
        this.millis = chronology.dayOfMonth().roundFloor(instant)
        this.chronology = chronology
    }
}
