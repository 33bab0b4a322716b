package com.brarerio.utils;

import android.util.Patterns;

/**
 * Input checks for the login and profile screens.
 */
public class checkValidation {

    /**
     * A mobile number is exactly ten digits.
     */
    public static boolean isValidPhone(String phone) {
        return phone.matches("[0-9]{10}");
    }

    public static boolean isValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
