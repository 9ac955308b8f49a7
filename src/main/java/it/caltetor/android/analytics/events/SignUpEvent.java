/*
 * Describes a sign-up with a fixed name, and its single attribute reuses category "Login", as
 * LoginEvent does.
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

public class SignUpEvent implements AnalyticsEvent {

    private final HashMap<String, Object> mAttributes;

    public SignUpEvent() {
        mAttributes = new HashMap<>(1);
        mAttributes.put("category", "Login");
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        return "SignUp";
    }
}
