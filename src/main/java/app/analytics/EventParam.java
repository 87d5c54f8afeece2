/*
 * Maps event parameter names to the lowercase strings used as parameter keys. Lookups by string go
 * through fromValue, which matches ignoring case against those strings.
 */
package app.analytics;

public enum EventParam {

  /**
   * fromValue never returns this constant for unmatched input; it returns null instead, so
   * KUnknown is reached only by naming it.
   */
  KUnknown("ms_unknown"),

  KId("ms_id"),
  KType("ms_type"),
  KItemName("ms_item_name"),

  KDescription("ms_description"),
  KNumItems("ms_num_items"),
  KNumMaxItems("ms_max_items"),
  KPrice("ms_price"),
  KCurrency("ms_currency"),
  KLevel("ms_level"),

  KMaxRating("ms_max_rating"),
  /**
   * Has the same "ms_rate" string as EventName.KRate, but the two enums are separate types and
   * their lookups do not cross.
   */
  KRate("ms_rate"),

  KPaymentInfoAvailable("ms_payment_info_available"),
  KRegistrationMethod("ms_registration_method"),

  KSearchString("ms_search_string"),
  KSuccess("ms_success"),
  KMedium("ms_medium"),
  KCategory("ms_category"),
  KPosition("ms_position"),
  KChannel("ms_channel"),

  KUserId("ms_user_id"),
  KUserName("ms_user_name"),
  KEmail("ms_email"),

  KEvent("ms_event"),
  KPage("ms_page"),
  KTab("ms_tab"),
  KValue("ms_value"),
  KLabel("ms_label"),
  KLocation("ms_location"),
  KMultiIds("ms_multi_ids"),
  KServerId("ms_server_id"),
  KProductId("ms_product_id"),
  KReason("ms_reason"),
  KDatetime("ms_datetime"),

  KInGameCurrency("ms_in_game_currency"),
  KInGameValue("ms_in_game_value"),
  KBonus("ms_bonus"),

  KTitle("ms_title"),
  KDuration("ms_duration")
  ;

  private final String value;

  EventParam(String text) {
    this.value = text;
  }

  @Override
  public String toString() {
    return this.value;
  }

  /**
   * @param value the parameter string, compared ignoring case
   * @return the matching EventParam, or null if none matches
   */
  public static EventParam fromValue(String value) {
    if (value == null) {
      return null;
    }
    // Matches on toString, so "MS_PRICE" returns KPrice but "KPrice" returns null.
    for (EventParam eventParam : EventParam.values()) {
      if (value.compareToIgnoreCase(eventParam.toString()) == 0) {
        return eventParam;
      }
    }
    return null;
  }
}
