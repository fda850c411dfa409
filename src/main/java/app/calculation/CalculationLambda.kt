package app.calculation

/**
 * The calculation of a derived state: it returns the state's value.
 */
interface CalculationLambda : () -> Any?
