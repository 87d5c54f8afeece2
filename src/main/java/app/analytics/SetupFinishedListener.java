/*
 * Forwards the billing setup callback to the executor. It logs the response and runs a
 * SetupFinishedRunnable, which reports state 0 and may start the inventory query.
 */
package app.analytics;

class SetupFinishedListener implements BillingHelper.OnSetupFinishedListener {

    final GoogleWalletPaymentExecutor executor;

    SetupFinishedListener(GoogleWalletPaymentExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Logger.logInfo("GoogleWalletPaymentExecutor", String.format(
                "onIabSetupFinished - %d : %s", result.getResponse(), result.getMessage()));

        executor.new SetupFinishedRunnable(result.isSuccess()).run();
	}
}
