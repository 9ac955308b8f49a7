/*
 * An event to log: a name plus a map of attributes.
 */
package it.caltetor.android.analytics.events;

import java.util.Map;

public interface AnalyticsEvent {

    String getName();

    Map<String, Object> getAttributes();

}
