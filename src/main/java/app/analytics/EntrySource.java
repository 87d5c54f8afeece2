/*
 * Looks up a SourceEntry by asset name and exposes a readiness check.
 */
package app.analytics;

interface EntrySource {

    public boolean isReady();

    public SourceEntry find(String assetName);
}
