// Stand-in for com.gustavofao:jsonapi (JSON:API for Android), which no registry serves: a small
// working replacement with the members the app uses, reading JSON:API documents into its resources.
package com.gustavofao.jsonapi;

import com.gustavofao.jsonapi.Annotations.Excluded;
import com.gustavofao.jsonapi.Annotations.SerialName;
import com.gustavofao.jsonapi.Annotations.Type;
import com.gustavofao.jsonapi.Models.JSONApiObject;
import com.gustavofao.jsonapi.Models.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads documents whose resources are of the types it was given: a resource of another type is
 * read as a plain Resource.
 */
public class JSONApiConverter {

    private final Map<String, Class<? extends Resource>> mTypes = new HashMap<>();

    @SafeVarargs
    public JSONApiConverter(Class<? extends Resource>... resourceClasses) {
        for (Class<? extends Resource> resourceClass : resourceClasses) {
            mTypes.put(resourceClass.getAnnotation(Type.class).value(), resourceClass);
        }
    }

    public JSONApiObject fromJson(String json) throws JSONException, ReflectiveOperationException {
        JSONObject document = new JSONObject(json);
        List<Resource> data = new ArrayList<>();
        Object primary = document.opt("data");
        if (primary instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) primary).length(); i++) {
                data.add(read(((JSONArray) primary).getJSONObject(i)));
            }
        } else if (primary instanceof JSONObject) {
            data.add(read((JSONObject) primary));
        }
        JSONObject meta = document.optJSONObject("meta");
        return new JSONApiObject(data, meta == null ? new JSONObject() : meta);
    }

    private Resource read(JSONObject json) throws JSONException, ReflectiveOperationException {
        String type = json.getString("type");
        Class<? extends Resource> resourceClass = mTypes.getOrDefault(type, Resource.class);
        Resource resource = resourceClass.getDeclaredConstructor().newInstance();
        JSONObject attributes = json.optJSONObject("attributes");
        // Only the attributes member fills fields, walking from the given class up to Resource.
        // The relationships, included, links and errors members that JSON:API defines are not read
        // here, so a field can only get its value from an attribute.
        for (Class<?> c = resourceClass; attributes != null && c != Resource.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Excluded.class)) {
                    continue;
                }
                SerialName serialName = field.getAnnotation(SerialName.class);
                String name = serialName != null ? serialName.value() : field.getName();
                if (attributes.has(name) && !attributes.isNull(name)) {
                    setField(field, resource, value(field.getType(), attributes, name));
                }
            }
        }
        return resource;
    }

    private static Object value(Class<?> fieldType, JSONObject attributes, String name) throws JSONException {
        if (fieldType == int.class || fieldType == Integer.class) {
            return attributes.getInt(name);
        } else if (fieldType == long.class || fieldType == Long.class) {
            return attributes.getLong(name);
        } else if (fieldType == double.class || fieldType == Double.class) {
            return attributes.getDouble(name);
        } else if (fieldType == float.class || fieldType == Float.class) {
            return (float) attributes.getDouble(name);
        } else if (fieldType == boolean.class || fieldType == Boolean.class) {
            return attributes.getBoolean(name);
        }
        return attributes.getString(name);
    }

    private static void setField(Field field, Object target, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(target, value);
    }
}
