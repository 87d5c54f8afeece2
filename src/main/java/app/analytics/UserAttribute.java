/*
 * Lists user attribute keys whose strings AnalyticsPrefs uses both as preference keys and as
 * Bundle keys, visiting the constants in declaration order. The nested LoginSource enum gives
 * display names for login sources.
 */
package app.analytics;

public enum UserAttribute {

  USER_ID("USER_ATTRIBUTES.ID"),
  USER_NAME("USER_ATTRIBUTES.USER_NAME"),
  USER_EMAIL("USER_ATTRIBUTES.USER_EMAIL"),
  PRODUCT_ID("USER_ATTRIBUTES.PRODUCT_ID"),
  LOGIN_FROM("USER_ATTRIBUTES.LOGIN_FROM"),
  LEVEL("USER_ATTRIBUTES.LEVEL"),
  GENDER("USER_ATTRIBUTES.GENDER"),
  AGE("USER_ATTRIBUTES.AGE"),
  GAME_SERVER("USER_ATTRIBUTES.GAME_SERVER"),
  ;

  private final String value;

  UserAttribute(String text) {
    this.value = text;
  }

  @Override
  public String toString() {
    // Changing any string here changes its stored key, so values saved under the old string are no
    // longer read by AnalyticsPrefs.
    return this.value;
  }


 public enum LoginSource {
    FACEBOOK("Facebook"),
    GOOGLE("Google"),
    PLATFORM("Platform"),
    PLAYNOW("PlayNow"),
    ANONYMOUS("Anonymous"),
    UNKNOWN("Unknown"),
    ;

   private final String value;

   LoginSource(String text) {
      this.value = text;
    }

    @Override
    public String toString() {
      return this.value;
    }

    /**
     * Never returns null, so callers can use the result without a null check.
     */
    public static LoginSource fromValue(String value) {
      if ( value == null) {
        return UNKNOWN;
      }
      for ( LoginSource source: LoginSource.values()) {
        // Case is ignored, as in the other fromValue methods. Null input yields UNKNOWN.
        if ( value.compareToIgnoreCase(source.toString()) == 0) {
          return source;
        }
      }
      // Text that matches no source, such as "email", falls back to UNKNOWN, the same result as
      // input "unknown".
      return UNKNOWN;
    }
  }
}
