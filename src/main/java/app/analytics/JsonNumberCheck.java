package app.analytics;

/**
 * The owner DoubleTypeAdapter is made with; recordValue admits only values a JSON number can hold.
 */
final class Analytics {
  static void recordValue(double value) {
    if (Double.isNaN(value) || Double.isInfinite(value)) {
      throw new IllegalArgumentException("Not a finite JSON number: " + value);
    }
  }
}
