package com.crashlytics.android.answers;

/**
 * Plain stand-in for a Crashlytics Answers login event.
 */
public class LoginEvent extends CustomEvent {

    public LoginEvent() {
        super("login");
    }

    public LoginEvent putMethod(String method) {
        attributes.put("method", method);
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }

    @Override
    public LoginEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public LoginEvent putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return this;
    }
}
