/*
 * Receives the buy flow result and reports it directly as state 2. On success it reports KErrNone
 * with the purchase, leaving consumption to the listener's own call.
 */
package app.analytics;

class PurchaseFinishedListener implements BillingHelper.OnPurchaseListener {

    final GoogleWalletPaymentExecutor executor;

    PurchaseFinishedListener(GoogleWalletPaymentExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Logger.logInfo("GoogleWalletPaymentExecutor", String.format(
                "onIabPurchaseFinished - %d : %s", result.getResponse(), result.getMessage()));

        if (result.isSuccess()) {
            // Report the purchase as ready for pre-consume.
            Logger.logInfo("GoogleWalletPaymentExecutor", String.format(
                    "Pre Consuming purchased item - SKU: %s Order Id: %s Timestamp: %d State: %d",
                    purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getPurchaseState()));

            // The return value is ignored; a KErrNone here separates a new purchase from an owned
            // one, which arrives as KErrAlreadyExists.
            executor.paymentListener.onPaymentState(executor, (byte) 2, SdkErrorCode.KErrNone, purchase);
        } else {
            // handle error; response -1005 is not reported
            if (result.getResponse() != -1005) {
                // Any failure except response -1005 reports KErrGeneral; a -1005 response produces
                // no callback at all, so the listener hears nothing for it.
                executor.paymentListener.onPaymentState(executor, (byte) 2, SdkErrorCode.KErrGeneral, purchase);
            }
        }
    }
}
