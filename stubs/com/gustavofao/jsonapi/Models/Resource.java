// Stand-in for com.gustavofao:jsonapi (JSON:API for Android), which no registry serves: a small
// working replacement with the members the app uses, reading JSON:API documents into its resources.
package com.gustavofao.jsonapi.Models;

import java.io.Serializable;

/**
 * A JSON:API resource: its type and id, and the attributes its subclass declares as fields.
 */
public class Resource implements Serializable {

    String id;
    String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
