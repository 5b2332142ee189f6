/*
 * Collects the string keys for saved SharedPreferences values, such as those passed to
 * AppPreferences, so code that writes a value and code that reads it agree on one name. The
 * string, not the constant name, is the stored entry's name. Keys are case-sensitive, so
 * "product_owner_ID" and "product_owner_id" are two entries. A few literals repeat, which makes
 * their constants aliases of one entry, and two constants are not keys at all.
 */
package com.prirato.app.Controls;

public class Preference_Constants {
    /**
     * Every constant here is a compile-time constant, so Java copies its value into each class
     * that uses it. After editing a string, recompile those classes too; values saved under the
     * old string will no longer be found.
     */
    public static final String PREF_KEY_USER_ID = "user_id";
    public static final String PREF_KEY_NOTIFICATION = "notification";
    public static final String PREF_KEY_USER_TYPE = "user_type";
    public static final String PREF_KEY_USER_FIRST_NAME = "user_firstname";
    public static final String PREF_KEY_USER_LAST_NAME = "user_lastname";
    public static final String PREF_KEY_USER_EMAIL = "user_email";
    public static final String PREF_KEY_USER_PHONE_NO = "user_phone_number";
    public static final String PREF_KEY_USER_DEVICE_TYPE = "user_device_type";
    /**
     * This is a different entry from PREF_DEVICEID, whose key is "device_id".
     */
    public static final String PREF_KEY_USER_DEVICE_ID = "user_device_id";
    public static final String PREF_KEY_USER_APP_ID = "user_app_id";
    public static final String PREF_KEY_USER_CURRENT_APP_VERSION = "user_current_app_version";
    public static final String PREF_KEY_USER_FCM_KEY = "fcm_key";
    /**
     * Same literal as PREF_KEY_USER_FCM_KEY, so within one file both constants name one entry and
     * a write through either replaces the other's value. In "store" and "storeOne" they are still
     * separate entries, since those are separate files.
     */
    public static final String PREF_KEY_USER_FCM_KEY_ONE = "fcm_key";
    public static final String PREF_KEY_USER_IMEI = "user_imei";
    public static final String PREF_KEY_USER_MAC_ADDR = "user_mac_addr";
    public static final String PREF_KEY_USER_LAT_LONG = "user_lat_long";
    /**
     * One of three zip-code keys, along with PREF_KEY_USER_BILLING_ZIPCODE and
     * PREF_KEY_USER_SHIPPING_ZIPCODE; each is its own entry.
     */
    public static final String PREF_KEY_USER_ZIP_CODE = "user_zip_code";
    public static final String PREF_KEY_USER_BILLING_PHONE = "user_billing_phone";
    public static final String PREF_KEY_USER_BILLING_USERNAME = "user_billing_username";
    public static final String PREF_KEY_USER_BILLING_ADDRESS = "user_billing_address";
    public static final String PREF_KEY_USER_BILLING_CITY = "user_billing_city";
    public static final String PREF_KEY_USER_BILLING_CITY_ID = "user_billing_city_id";
    public static final String PREF_KEY_USER_BILLING_STATE = "user_billing_state";
    public static final String PREF_KEY_USER_BILLING_STATE_ID = "user_billing_state_id";
    public static final String PREF_KEY_USER_BILLING_ZIPCODE = "user_billing_zipcode";
    public static final String PREF_KEY_USER_SHIPPING_ZIPCODE = "user_shipping_zipcode";
    public static final String PREF_KEY_USER_BILLING_FULL_ADDRESS = "user_billing_full_address";
    /**
     * The constant name is spelled SHIPING, but the key reads "user_shipping_full_address"; search
     * for both spellings when tracing uses.
     */
    public static final String PREF_KEY_USER_SHIPING_FULL_ADDRESS = "user_shipping_full_address";
    public static final String PREF_KEY_USER_SHIPPING_ADDRESS = "user_shipping_address";
    public static final String PREF_KEY_USER_SHIPPING_ADDRESS2 = "user_shipping_address2";
    public static final String PREF_KEY_USER_SHIPPING_CITY = "user_shipping_city";
    public static final String PREF_KEY_USER_SHIPPING_CITY_ID = "user_shipping_city_id";
    public static final String PREF_KEY_USER_SHIPPING_STATE = "user_shipping_state";
    public static final String PREF_KEY_USER_SHIPPING_STATE_ID = "user_shipping_state_id";
    public static final String PREF_KEY_USER_PROFILE_IMG = "user_profile_image";
    public static final String PREF_KEY_USER_SHOP_LOGO = "user_shop_logo";
    public static final String PREF_KEY_USER_SHOP_BANNER = "user_shop_banner";
    /**
     * Not a preference key but a base URL string kept alongside the keys.
     */
    public static final String IMAGE_BASE_URL = "http://api.vendor.example/images/";
    public static final String PREF_KEY_USER_CITY = "user_city";
    public static final String PREF_KEY_USER_CITY_ID = "user_city_id";
    public static final String PREF_KEY_USER_STATE_ID = "user_state_id";
    public static final String PREF_KEY_USER_STATE = "user_state";
    public static final String PREF_KEY_USER_ADDRESS = "user_address";
    public static final String PREF_KEY_USER_EDIT_ADDRESS = "user_edit_address";
    public static final String PREF_KEY_USER_TYPE_ARRAY = "user_type_array";
    public static final String PREF_KEY_SUPPLIER_VERIFIED = "supplier_verified";
    public static final String PREF_KEY_USER_STATUS = "user_status";
    public static final String PREF_KEY_USER_LOGIN_TYPE = "user_login_type";
    public static final String PREF_KEY_USER_LOGIN_TYPE_VALUE = "user_login_type_value";
    public static final String PREF_KEY_USER_LOGIN_WAY_TYPE = "user_login_way_type";
    /**
     * The stored key is "wishlit", not the constant's name, so look values up through this
     * constant rather than a typed literal.
     */
    public static final String PREF_KEY_WISHLIST = "wishlit";
    public static final String PREF_KEY_USER_NEW_ADDED_MEMBERS = "new_added_members";
    public static final String PREF_KEY_USER_WEBSTORE_URL = "user_webstore_url";
    /**
     * Separate from AppPreferences.SELLER, whose key is "im_seller".
     */
    public static final String PREF_KEY_USER_SELLER_ID = "seller_id";
    public static final String PREF_KEY_CASHON_STATUS = "cashon_status";
    /**
     * AppPreferences stores only strings and booleans, so an object kept through it under this key
     * or the next must first be turned into a string.
     */
    public static final String PREF_KEY_USER_BILLING_OBJECT = "billing_object";
    public static final String PREF_KEY_USER_SHIPPING_OBJECT = "shipping_object";
    public static final String PREF_KEY_COUPAN = "coupan_code";

    public static final String PREF_KEY_UPDATE_CHANGES = "update_changes";
    /**
     * Separate from PREF_KEY_USER_WEBSTORE_URL, whose key is "user_webstore_url".
     */
    public static final String PREF_KEY_WEBSTORE_URL = "webstoreurl";
    public static final String PREF_KEY_ACT_ASSUPPLIER = "ActAsSupplier";
    /**
     * Differs from PREF_KEY_Product_OWNER_ID ("product_owner_id") only in letter case, which makes
     * them two distinct entries.
     */
    public static final String PREF_KEY_PRODUCT_OWNERID = "product_owner_ID";

    /**
     * Same literal as PREF_KEY_Product_ID, so the two constants share one entry.
     */
    public static final String PREF_KEY_PRODUCT_ID = "product_id";
    public static final String PREF_KEY_AD_CLIEKED_ID = "ad_clicked_id";

    public static final String PREF_KEY_BACK_STACK = "back_stack";
    public static final String PREF_KEY_FROM_STORE = "fromstore";
    public static final String PREF_KEY_SHIP_ID = "shipId";
    public static final String PREF_KEY_SHIP_PHONE = "shipphone";
    public static final String PREF_KEY_SHIP_USERNAME = "shipusername";
    public static final String PREF_KEY_SELECT_BILL_STATE = "billstate";
    /**
     * The bare "city" and "state" keys are separate from "user_city" and "user_state" and from the
     * bill and ship variants.
     */
    public static final String PREF_KEY_SELECT_CITY = "city";
    public static final String PREF_KEY_SELECT_STATE = "state";
    public static final String PREF_KEY_SELECT_BILL_STATE_ID = "billstateId";
    public static final String PREF_KEY_SELECT_CITY_ID = "cityId";
    public static final String PREF_KEY_SELECT_STATE_ID = "stateId";
    public static final String PREF_KEY_SELECT_SHIP_STATE = "shipstate";
    public static final String PREF_KEY_SELECT_SHIP_STATE_ID = "shipstateId";
    public static final String PREF_KEY_GST = "gst";
    public static final String PREF_KEY_PAYMENT = "payment_amount";
    public static final String PREF_KEY_FOLLOW_Status = "follow_status";

    public static final String PREF_KEY_FROM_PROCEED_CHECKOUT = "proceeedcheckout";
    public static final String PREF_KEY_SELECT_SHIP_CITY = "shipcity";
    public static final String PREF_KEY_SELECT_SHIP_CITY_ID = "shipcityId";
    public static final String PREF_KEY_CARTTOTAL_AMOUNT = "carttotal";
    public static final String PREF_KEY_CART_SHIPCHARGE = "shipcharge";
    /**
     * This key and the three below share a base string with _Cheq, _Pan and _Cover suffixes; each
     * suffix makes an independent entry, as do the matching TimePath and path keys.
     */
    public static final String PREF_KEY_SELECT_ISFROM_SERVER = "IsFromServer";
    public static final String PREF_KEY_SELECT_ISFROM_SERVER_CHEQ = "IsFromServer_Cheq";
    public static final String PREF_KEY_SELECT_ISFROM_SERVER_PAN = "IsFromServer_Pan";
    public static final String PREF_KEY_SELECT_ISFROM_SERVER_COVER = "IsFromServer_Cover";
    public static final String PREF_KEY_SELECT_TIMEPATH = "TimePath";
    public static final String PREF_KEY_SELECT_PROFILE_PATH = "Profilepath";
    /**
     * Same literal "passtype" as PREF_KEY_PASS_TYPEADVERTISEMENT, so a value saved through one is
     * what the other reads.
     */
    public static final String PREF_KEY_PASS_TYPE = "passtype";
    public static final String PREF_KEY_SELECT_CHEQ_TIMEPATH = "cheq_TimePath";
    public static final String PREF_KEY_SELECT_PAN_TIMEPATH = "pan_TimePath";
    public static final String PREF_KEY_SELECT_CHEQ_PATH = "Cheqpath";
    public static final String PREF_KEY_SELECT_PAN_PATH = "Panpath";
    public static final String PREF_KEY_SELECT_COVER_PATH = "Coverpath";
    public static final String PREF_KEY_SELECT_COVER_TIMEPATH = "cover_TimePath";
    public static final String PREF_KEY_PASS_TYPEADVERTISEMENT = "passtype";
    public static final String PREF_KEY_FROM_MYProduct = "myproduct";
    public static final String PREF_KEY_FROM_OWNPRODUCT = "ownproduct";
    public static final String PREF_KEY_Product_OWNER_ID = "product_owner_id";
    public static final String PREF_PAYMENT_TYPE = "payment_type";
    public static final String PREF_StoreID = "storeID";
    public static final String PREF_KEY_Product_ID = "product_id";
    /**
     * Not a key: a message text that shares the PREF_KEY_ prefix.
     */
    public static final String PREF_KEY_ERROR = "Oops something went wrong";
    public static final String PREF_KEY_SELECT_BILL_CITY = "billcity";
    public static final String PREF_KEY_SELECT_BILL_CITY_ID = "billcityId";
    public static final String PREF_DEVICEID = "device_id";
    /**
     * Here and in the PREF_KEY_SPLASH_ group, the key string equals the constant's own name.
     */
    public static final String PREF_KEY_AD_ARRAY = "PREF_KEY_AD_ARRAY";
    public static final String PREF_KEY_AD_ARRAY_STATUS = "PREF_KEY_AD_ARRAY_STATUS";
    public static final String PREF_KEY_CREATE_USER_GROUP = "user_create_group_array";
    public static final String PREF_KEY_SPLASH_Margin = "PREF_KEY_SPLASH_Margin";
    public static final String PREF_KEY_SPLASH_Commision = "PREF_KEY_SPLASH_Commision";
    public static final String PREF_KEY_SPLASH_Vat = "PREF_KEY_SPLASH_Vat";
    public static final String PREF_KEY_SPLASH_GST = "PREF_KEY_SPLASH_GST";
    public static final String PREF_KEY_SPLASH_ShippingCost = "PREF_KEY_SPLASH_ShippingCost";
    public static final String PREF_KEY_SPLASH_ServiceTax = "PREF_KEY_SPLASH_ServiceTax";
    /**
     * Credit keys differ in case: "Redeemed_credits" and "Earned_credits" start with capitals and
     * "pending_credits" does not, so lookups must match exactly.
     */
    public static final String PREF_KEY_Redeemed_CREDITS = "Redeemed_credits";
    public static final String PREF_KEY_Earned_CREDITS = "Earned_credits";
    public static final String PREF_KEY_PENDING_CREDITS = "pending_credits";
    public static final String PREF_KEY_DEFAULT_ADDRESS_ID = "address_id";
    public static final String PREF_PlanLIst = "PREF_PlanLIst";
    public static final String PREF_KEY_CLICK_USER_TYPE = "click_userType";
    public static final String PREF_KEY_BILL_PHONE = "billphone";


    public static final String PREF_CAT_ID = "cat_id";


    /**
     * The key "auto_suggestion" shares no wording with the constant name, so trace its uses by the
     * constant.
     */
    public static final String PREF_KEY_SEARCHOBJECT = "auto_suggestion";
    public static final String PREF_KEY_SELECTED_MEMBER_LIST = "selected_member_list";

    public static final String PREF_KEY_PUBLISH_USERS = "publish_users";
    /**
     * Separate entry from PREF_KEY_PUBLISH_USERS; the "_Group" suffix keeps the two values apart.
     */
    public static final String PREF_KEY_PUBLISH_USERS_GROUP = "publish_users_Group";
    public static final String PREF_FOLLOWING_TAG = "user_following_tag";
}
