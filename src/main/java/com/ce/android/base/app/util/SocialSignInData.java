package com.ce.android.base.app.util;

/**
 * What a social sign-in hands to the sign-up screen to fill the form in.
 */
public class SocialSignInData {

    private final String email;
    private final String firstName;
    private final String lastName;

    public SocialSignInData(String email, String firstName, String lastName) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
