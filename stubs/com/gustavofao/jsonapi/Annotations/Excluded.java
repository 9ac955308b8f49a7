// Stand-in for com.gustavofao:jsonapi (JSON:API for Android), which no registry serves: a small
// working replacement with the members the app uses, reading JSON:API documents into its resources.
package com.gustavofao.jsonapi.Annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field that no attribute fills.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Excluded {
}
