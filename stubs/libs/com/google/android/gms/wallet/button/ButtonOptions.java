/*
 * Only the allowed payment methods can be read back; type and theme are stored with no getter.
 */
package com.google.android.gms.wallet.button;

/**
 * Stand-in for Google Pay's button options (play-services-wallet, not served): the allowed payment
 * methods (JSON), the button's type and theme.
 */
public class ButtonOptions {

    private String allowedPaymentMethods;
    private int buttonType;
    private int buttonTheme;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAllowedPaymentMethods() {
        return allowedPaymentMethods;
    }

    public static class Builder {
        private final ButtonOptions options = new ButtonOptions();

        public Builder setAllowedPaymentMethods(String allowedPaymentMethods) {
            options.allowedPaymentMethods = allowedPaymentMethods;
            return this;
        }

        public Builder setButtonType(int buttonType) {
            options.buttonType = buttonType;
            return this;
        }

        public Builder setButtonTheme(int buttonTheme) {
            options.buttonTheme = buttonTheme;
            return this;
        }

        public ButtonOptions build() {
            return options;
        }
    }
}
