/*
 * Forwards the inventory query callback to the executor. It logs the response, then runs an
 * InventoryFinishedRunnable with the success flag and the possibly null inventory.
 */
package app.analytics;

class InventoryQueryListener implements BillingHelper.OnInventoryListener {

    final GoogleWalletPaymentExecutor executor;

    InventoryQueryListener(GoogleWalletPaymentExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
        Logger.logInfo("GoogleWalletPaymentExecutor", String.format(
                "onQueryInventoryFinished - %d : %s", result.getResponse(), result.getMessage()));

        executor.new InventoryFinishedRunnable(result.isSuccess(), inv).run();
	}
}
