/*
 * Describes a login with a fixed name and one constant attribute, category "Login".
 */
package it.caltetor.android.analytics.events;

import java.util.HashMap;
import java.util.Map;

public class LoginEvent implements AnalyticsEvent {

    private final HashMap<String, Object> mAttributes;

    public LoginEvent() {
        mAttributes = new HashMap<>(1);
        // SignUpEvent stores this same category value, so only the event name tells the two apart.
        mAttributes.put("category", "Login");
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public String getName() {
        return "Login";
    }
}
