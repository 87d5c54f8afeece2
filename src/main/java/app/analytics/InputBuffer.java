package app.analytics;

/**
 * The input side a StreamWrapper holds.
 */
interface InputBuffer {
}
