/*
 * Maps analytics event names to the lowercase strings sent as their values. toString gives that
 * string rather than the constant name, and fromValue maps a string back to a constant.
 */
package app.analytics;

public enum EventName {
  KCustom("ms_custom"),
  KActivateApp("ms_activate_app"),
  KDeactivateApp("ms_deactivate_app"),
  KCompleteRegistration("ms_complete_registration"),
  KSocialLogin("ms_social_network_login"),
  KUpdate("ms_update"),
  KAddPaymentInfo("ms_add_payment_info"),
  KAddToCart("ms_add_to_cart"),
  KAddToWishList("ms_add_to_wish_list"),
  KInitPaymentCheckout("ms_init_payment_checkout"),
  KCompletePayment("ms_complete_payment"),
  KPurchase("ms_purchase"),
  KConsumeCredits("ms_consume_credits"),
  KCompleteTutorial("ms_complete_tutorial"),
  KRate("ms_rate"),
  KLike("ms_like"),
  KDislike("ms_dislike"),
  KView("ms_view"),
  KShare("ms_share"),
  KSearch("ms_search"),
  KUnlockAchievement("ms_unlock_achievement"),
  KUseItem("ms_use"),
  KAchieveLevel("ms_achieve_level"),
  KRewarded("ms_rewarded"),
  KCharacterCreation("ms_character_creation"),
  KInvite("ms_invite"),
  KInvited("ms_invited"),
  KLogin("ms_login"),
  KLogout("ms_logout"),
  KBook("ms_book"),
  KEngage("ms_engage"),
  KReengage("ms_re_engage"),
  KDisplay("ms_display"),
  KNavigate("ms_navigate"),
  KSelect("ms_select"),
  KActivityStart("ms_activity_start"),
  KActivityEnd("ms_activity_end"),
  KClick("ms_click"),
  KActivityResume("ms_activity_resume"),
  KActivityPause("ms_activity_pause"),
  KMissionStart("ms_mission_start"),
  KMissionComplete("ms_mission_complete"),
  KCashOut("ms_cash_out"),
  KClaimBonus("ms_claim_bonus"),
  KFirstPurchase("ms_first_purchase"),
  ;

  private final String value;

  EventName(String text) {
    this.value = text;
  }

  @Override
  public String toString() {
    // Gives the event string, not the constant name: KLogin prints as "ms_login", while name()
    // still returns "KLogin".
    return this.value;
  }

  /**
   * @param value the event string, compared ignoring case
   * @return the matching EventName, or null if none matches
   */
  public static EventName fromValue(String value) {
    if (value == null) {
      return null;
    }
    // Walks the constants in declaration order and compares with toString, so "MS_LOGIN" yields
    // KLogin while "KLogin" yields null.
    for (EventName eventName : EventName.values()) {
      if (value.compareToIgnoreCase(eventName.toString()) == 0) {
        return eventName;
      }
    }
    // No fallback constant is returned here; callers must handle null for both unknown and null
    // input.
    return null;
  }
}
