/*
 * Turns a JSON array of stack frames into Java StackTraceElement objects, using one Gson instance
 * shared across calls. Each frame is an object with class, file and linenumber keys.
 */
package it.caltetor.android.commons.react_native.util;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SerializableStackTraceElement {

    private static Gson gson = new Gson();

    @SerializedName("class")
    public String className;

    @SerializedName("file")
    public String fileName;

    @SerializedName("linenumber")
    public int linenumber;

    /**
     * Null entries in the array are skipped. For example,
     * [{"class":"A","file":"a.js","linenumber":10}, null] yields a one-element array.
     */
    public static StackTraceElement[] deserializeJsonStackTrace(String jsonStackTrace) {
        SerializableStackTraceElement[] deserializedStackTrace
                = gson.fromJson(jsonStackTrace, SerializableStackTraceElement[].class);
        List<StackTraceElement> stackTrace = new ArrayList<>();
        for (int i = 0; i < deserializedStackTrace.length; i++) {
            SerializableStackTraceElement currentStackTraceElement = deserializedStackTrace[i];
            if (currentStackTraceElement != null) {
                stackTrace.add(currentStackTraceElement.toStackTraceElement());
            }
        }

        return stackTrace.toArray(new StackTraceElement[stackTrace.size()]);
    }

    private StackTraceElement toStackTraceElement() {
        // The JSON has no method name, so an empty string is passed. A frame without linenumber
        // keeps the int default of 0.
        return new StackTraceElement(className, "", fileName, linenumber);
    }

}
