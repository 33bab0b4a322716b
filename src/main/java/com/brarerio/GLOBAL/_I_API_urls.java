/*
 * Holds every server endpoint the app calls, each built by plain string concatenation from one
 * domain, so the single system property moves all URLs at once. The API scripts hang off BASE_URL
 * while the policy, refund and terms pages sit at the domain root.
 */
package com.brarerio.GLOBAL;

/**
 * api urls points..
 */
public interface _I_API_urls {

    // The system property "brarerio.domain" points the app at another server (the tests and the
    // start point it at the stand-in of stubs/).
    String DOMAIN = System.getProperty("brarerio.domain", "https://www.cafe-bookings.example/");
    /**
     * DOMAIN must end with a slash: without it "api/" would be glued straight onto the host name,
     * and LOGIN would become DOMAIN + "api/login.php" with no separator.
     */
    String BASE_URL = DOMAIN + "api/";
    String SIGNUP = BASE_URL + "signup.php";
    String FORGOT_PASSWORD = BASE_URL + "forgot_pwd.php";
    String LOGIN = BASE_URL + "login.php";
    String HOMEPAGE = BASE_URL + "homepage.php";
    String CAFE_LIST = BASE_URL + "cafe_list.php";
    String RECOM_CAFE = BASE_URL + "recommended_cafe_list.php";
    String CAFE_DETAILS = BASE_URL + "cafe_details.php";
    String CAFE_MENU = BASE_URL + "cafe_menu.php";
    String BOOKING_DETAIL = BASE_URL + "booking_details.php";
    String USER_BOOKINGS = BASE_URL + "booking_list.php";
    String BOOK_CAFE = BASE_URL + "book_cafe.php";
    String REVIEW_CAFE = BASE_URL + "review_cafe.php";
    String PROFILE = BASE_URL + "profile.php";
    String UPDATE_PROFILE = BASE_URL + "profile_update.php";
    String CANCEL_BOOKING = BASE_URL + "cancel_booking.php";
    String CAFE_SEARCH = BASE_URL + "cafe_search.php";
    String CAFE_SORT = BASE_URL + "cafe_sort.php";
    /**
     * Sent as the "token" field in the body of every request the login screens post.
     */
    String TOKEN = "YOUR_API_TOKEN";
    String PRIVACYPOLICY = DOMAIN + "privacy_policy.html";
    String REFUNDS = DOMAIN + "refund.html";
    String TERMS = DOMAIN + "terms.html";

}
