package com.ce.android.base.app.util;

import android.util.Patterns;

/**
 * Checks of what the user types into the account forms.
 */
public class Validator {

    public static final int MIN_PASSWORD_LENGTH = 8;

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * At least MIN_PASSWORD_LENGTH characters with a letter and a digit.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH
                && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Letters, digits, spaces and hyphens, at least three and at most maxLength characters.
     */
    public static boolean isValidZipCode(String zipCode, int maxLength) {
        return zipCode != null && zipCode.trim().length() >= 3 && zipCode.trim().length() <= maxLength
                && zipCode.trim().matches("[A-Za-z0-9 -]+");
    }
}
