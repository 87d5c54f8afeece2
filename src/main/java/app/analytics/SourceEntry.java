package app.analytics;

/**
 * One asset an EntrySource finds by name.
 */
interface SourceEntry {
}
