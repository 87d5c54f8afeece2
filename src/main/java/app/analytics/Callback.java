/*
 * Declares a single no-argument onComplete notification for implementers to run when signalled.
 */
package app.analytics;

interface Callback {
    public void onComplete();
}
