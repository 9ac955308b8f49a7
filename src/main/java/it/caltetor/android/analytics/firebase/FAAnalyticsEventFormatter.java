/*
 * Turns an event into the name and Bundle that Firebase Analytics logs. The name and every
 * attribute key are lowercased, spaces become underscores and double quotes are dropped; the
 * reworked map then goes through MapAdapter into a Bundle.
 */
package it.caltetor.android.analytics.firebase;

import android.os.Bundle;

import it.caltetor.android.analytics.events.AnalyticsEvent;
import it.caltetor.android.commons.react_native.MapAdapter;

import java.util.HashMap;
import java.util.Map;

public class FAAnalyticsEventFormatter implements FirebaseEventFormatter {

        private final MapAdapter mapAdapter;

        public FAAnalyticsEventFormatter(MapAdapter mapAdapter) {
            this.mapAdapter = mapAdapter;
        }

        @Override
        public String getName(AnalyticsEvent event) {
            return format(event.getName());
        }

        private String format(String input) {
            // For example "Flyer Opened" becomes flyer_opened and "supplier name" becomes
            // supplier_name; attribute values are never reworked.
            return input.replace(" ", "_").replace("\"", "").toLowerCase();
        }

        private Map<String, Object> formatAttributes(Map<String, Object> attributes) {
            Map<String, Object> formattedAttr = new HashMap<>();
            // Keys that format to the same string collide, and only one of their values survives.
            for(String k: attributes.keySet()){
                formattedAttr.put(format(k), attributes.get(k));
            }
            return formattedAttr;
        }

        @Override
        public Bundle getAttributes(AnalyticsEvent event) {
            Map<String, Object> attributes = formatAttributes(event.getAttributes());
            return mapAdapter.adapt(attributes);
        }
    }
