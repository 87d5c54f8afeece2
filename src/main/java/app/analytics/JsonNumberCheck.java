package app.analytics;

/**
 * The owner DoubleTypeAdapter is made with; checkValidFloatingPoint admits only values a JSON
 * number can hold.
 */
final class JsonNumberCheck {
  static void checkValidFloatingPoint(double value) {
    if (Double.isNaN(value) || Double.isInfinite(value)) {
      throw new IllegalArgumentException("Not a finite JSON number: " + value);
    }
  }
}
