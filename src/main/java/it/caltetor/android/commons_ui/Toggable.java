/*
 * Contract for an object whose state is flipped by toggle.
 */
package it.caltetor.android.commons_ui;

public interface Toggable {

    void toggle();

}
