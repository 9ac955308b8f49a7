// Stand-in for com.gustavofao:jsonapi (JSON:API for Android), which no registry serves: a small
// working replacement with the members the app uses, reading JSON:API documents into its resources.
package com.gustavofao.jsonapi.Models;

import org.json.JSONObject;

import java.util.List;

/**
 * A JSON:API document: its primary data, in document order, and its meta object.
 */
public class JSONApiObject {

    private final List<Resource> mData;
    private final JSONObject mMeta;

    public JSONApiObject(List<Resource> data, JSONObject meta) {
        mData = data;
        mMeta = meta;
    }

    public List<Resource> getData() {
        return mData;
    }

    public JSONObject getMeta() {
        return mMeta;
    }
}
