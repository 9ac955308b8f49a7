/*
 * Subclasses the Facebook React Native activity event listener, adding nothing.
 */
package it.caltetor.android.home;

import com.facebook.reactnative.androidsdk.FBActivityEventListener;

public class FacebookEventListenerWrapper extends FBActivityEventListener {
}
