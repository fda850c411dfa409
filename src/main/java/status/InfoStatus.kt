package status

/**
 * Status shown by the status tooltip; PUIToolTipInfoStatus.setStatus picks icon and color by
 * ordinal.
 */
enum class InfoStatus {
    SUCCESS,
    FAILURE,
    NEUTRAL
}
