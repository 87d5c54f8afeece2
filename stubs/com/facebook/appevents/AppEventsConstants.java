// Stand-in for the Facebook SDK's App Events name constants (values are this stand-in's own).
package com.facebook.appevents;

/**
 * The event names here do not use the Facebook SDK's "fb_mobile_" naming, so events logged with
 * them carry names other than the ones real App Events would record.
 */
public class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_achieved_level";
    public static final String EVENT_NAME_ACTIVATED_APP = "fb_activated_app";
    public static final String EVENT_NAME_ADDED_PAYMENT_INFO = "fb_added_payment_info";
    public static final String EVENT_NAME_ADDED_TO_CART = "fb_added_to_cart";
    public static final String EVENT_NAME_ADDED_TO_WISHLIST = "fb_added_to_wishlist";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_completed_registration";
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "fb_completed_tutorial";
    public static final String EVENT_NAME_DEACTIVATED_APP = "fb_deactivated_app";
    public static final String EVENT_NAME_INITIATED_CHECKOUT = "fb_initiated_checkout";
    public static final String EVENT_NAME_PURCHASED = "fb_purchased";
    public static final String EVENT_NAME_RATED = "fb_rated";
    public static final String EVENT_NAME_SEARCHED = "fb_searched";
    public static final String EVENT_NAME_SPENT_CREDITS = "fb_spent_credits";
    public static final String EVENT_NAME_UNLOCKED_ACHIEVEMENT = "fb_unlocked_achievement";
    public static final String EVENT_NAME_VIEWED_CONTENT = "fb_viewed_content";
    /**
     * These parameter keys, from here down, are the same strings as the Facebook SDK's own keys.
     */
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
    public static final String EVENT_PARAM_DESCRIPTION = "fb_description";
    public static final String EVENT_PARAM_LEVEL = "fb_level";
    public static final String EVENT_PARAM_MAX_RATING_VALUE = "fb_max_rating_value";
    public static final String EVENT_PARAM_NUM_ITEMS = "fb_num_items";
    public static final String EVENT_PARAM_PAYMENT_INFO_AVAILABLE = "fb_payment_info_available";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method";
    public static final String EVENT_PARAM_SEARCH_STRING = "fb_search_string";
    public static final String EVENT_PARAM_SUCCESS = "fb_success";
}
