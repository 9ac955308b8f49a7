// Stand-in for com.gustavofao:jsonapi (JSON:API for Android), which no registry serves: a small
// working replacement with the members the app uses, reading JSON:API documents into its resources.
package com.gustavofao.jsonapi.Models;

import java.io.Serializable;

/**
 * A JSON:API resource, read into the attributes its subclass declares as fields.
 */
public class Resource implements Serializable {
}
