/*
 * Forwards the callback for consuming a previously owned purchase. It logs the response and runs a
 * PendingConsumeFinishedRunnable, which reports state 3 with KErrAlreadyExists or KErrCompletion.
 */
package app.analytics;

class PendingConsumeFinishedListener implements BillingHelper.OnConsumeFinishedListener {

    final GoogleWalletPaymentExecutor executor;

    PendingConsumeFinishedListener(GoogleWalletPaymentExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        Logger.logInfo("GoogleWalletPaymentExecutor", String.format(
                "mOnPendingConsumeFinished - %d : %s", result.getResponse(), result.getMessage()));

        executor.new PendingConsumeFinishedRunnable(result.isSuccess(), purchase).run();
    }
}
