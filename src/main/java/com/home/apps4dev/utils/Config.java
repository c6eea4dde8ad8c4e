/*
 * Holds the fixed strings used elsewhere: endpoint addresses, key names and JSON field names.
 * Every endpoint URL is built once, when the class is initialized, by appending a script name to a
 * base read from the "hub.api" system property. The remaining constants are literal strings with
 * no logic, so a change to one must match whatever reads or writes that key.
 */
package com.home.apps4dev.utils;

public class Config {
    public static final String BASE_URL = "http://192.168.8.116";
    /**
     * Read once, during class initialization, from the "hub.api" system property, with the
     * built-in default used when it is unset; the value needs a trailing "/" because script names
     * are appended with no separator.
     */
    private static String IP = System.getProperty("hub.api", "https://service.example/api/");

    /**
     * All URL constants are fixed from IP when Config is first loaded, so setting "hub.api" after
     * that has no effect; with a base "x/", this yields "x/updateViews.php".
     */
    public static final String URL_UPDATEVIEWS = IP+"updateViews.php";
    public static final String URL_OFFERS = IP+"getOffers.php";
    public static final String URL_FILTERED_OFFERS = IP+"filterOffers.php";
    public static final String URL_NEWOFFER = IP+"addOffer.php";
    public static final String URL_SIMILAR_OFFERS = IP+"getSimilarOffers.php";

    public static final String URL_CATEGORIES = IP+"getCategories.php";
    public static final String URL_COMMODITY = IP+"getCommodity.php";
    public static final String URL_LOCATION = IP+"getLocation.php";
    public static final String URL_USER = IP+"getUser.php";
    public static final String URL_STOCK = IP+"getStock.php";
    public static final String URL_LOGIN = IP + "login.php";
    public static final String URL_REGISTER = IP + "register.php";
    public static final String URL_FOLLOW = IP + "follow.php";
    public static final String URL_EVENTS = IP + "getEvents.php";
    public static final String URL_DIRECTORY = IP + "getDirectory.php";
    public static final String URL_DIRECTORY_DETAIL = IP + "businessDetail.php";
    public static final String URL_GUIDE_DETAIL = IP + "resourceDetail.php";
    public static final String URL_WEATHER = IP + "getWeather.php";

    public static final String URL_TIPS = IP + "getTips.php";
    public static final String REGISTER_DEVICE = IP + "registerDevice.php";

    public static final String URL_OFFER_DETAIL = IP + "offerDetails.php";
    public static final String URL_UPDATE_LOCATION = IP + "updateLocation.php";

    public static final String DEFAULT_CITY = "London";

    /**
     * Several keys share a literal: ITEM_ID and TAG_ITEM are both "item", and FETCH_ID and TAG_ID
     * are both "id", so either name of a pair produces the same lookup.
     */
    public static final String LOCATION_ID = "location_id";
    public static final String CATEGORY_ID = "category_id";
    public static final String COMMODITY_ID = "commodity_id";
    public static final String OFFER_ID = "offer_id";
    public static final String ITEM_ID = "item";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String USER_ID ="user_id";
    public static final String FETCH_ID ="id";
    /**
     * Unlike its neighbours, this name does not match its string, so search for the literal
     * "sector_desk_post_id" when tracing it.
     */
    public static final  String DISCUSSION_ID = "sector_desk_post_id";
    public static final String TAG = "AAA";
    public static final String COMMENTS = "comments";
    public static final String VIEWS = "views";
    public static final String MEMBERS = "nmbr_members";
    /**
     * The only int in this block, so it cannot be used where a String key is expected.
     */
    public static final int TAG_VIEWS = 0;
    public static final String LOGIN_OPERATION = "login";

    //JSON Tags
    public static final String TAG_JSON_ARRAY= "result";
    /**
     * JSON lookups match on the exact spelling and case of these strings, so renaming a literal
     * here breaks any parsing that uses it.
     */
    public static final String TAG_EMAIL= "email";
    public static final String TAG_ITEM= "item";
    public static final String TAG_ID= "id";
    public static final String TAG_FULLNAME= "fullname";
    public static final String TAG_PHONE= "phone";
    public static final String TAG_TITLE= "title";
    public static final String TAG_IMAGE= "image";
    public static final String TAG_EXPIRY= "expiry";
    public static final String TAG_ADDRESS= "address";
    public static final String TAG_PRICE= "price";
    public static final String TAG_QUANTITY= "quantity";
    public static final String TAG_UNIT= "unit";
    public static final String TAG_CREATE= "created";
    public static final String TAG_DETAILS= "details";
    public static final String TAG_CATEGORY= "category";
    public static final String TAG_LOCATION= "location";
    public static final String TAG_DESCRIPTION= "description";
    public static final String TAG_SECTOR_DESKS= "sector";
    public static final String TAG_POST= "post";
    public static final String TOKEN = "token";
    public static final String IS_LOGGED_IN = "isLoggedIn";
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    /**
     * Uses snake case ("last_name"), unlike TAG_FULLNAME's "fullname"; keep each literal's exact
     * form.
     */
    public static final String TAG_LASTNAME= "last_name";
    public static final String TAG_COMPANY= "company";



}
