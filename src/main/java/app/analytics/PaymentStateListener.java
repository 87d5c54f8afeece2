/*
 * Receives every purchase step: the executor, a state byte from 0 to 4, an error code and the
 * purchase if any.
 */
package app.analytics;

public interface PaymentStateListener {
	boolean onPaymentState(GoogleWalletPaymentExecutor executor, byte state, SdkErrorCode errorCode, Purchase item);
}
