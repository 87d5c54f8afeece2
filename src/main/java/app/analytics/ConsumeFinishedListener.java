/*
 * Forwards the billing helper's consume callback to the executor. It logs the response code and
 * message, then runs a ConsumeFinishedRunnable with the result's success flag and the purchase.
 */
package app.analytics;

class ConsumeFinishedListener implements BillingHelper.OnConsumeFinishedListener {

    final GoogleWalletPaymentExecutor executor;

    ConsumeFinishedListener(GoogleWalletPaymentExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        Logger.logInfo("GoogleWalletPaymentExecutor", String.format(
                "onConsumeFinished - %d : %s", result.getResponse(), result.getMessage()));

        // The runnable is called through run() on the callback's own thread rather than handed to
        // another executor here.
        executor.new ConsumeFinishedRunnable(result.isSuccess(), purchase).run();
	}
}
