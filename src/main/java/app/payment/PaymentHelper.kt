package app.payment

/**
 * Helps the payment screens with the provider's answers.
 */
class PaymentHelper
