package app.analytics;

import java.io.Closeable;
import java.io.Flushable;

/**
 * The output side a StreamWrapper flushes and closes.
 */
interface OutputBuffer extends Closeable, Flushable {
}
