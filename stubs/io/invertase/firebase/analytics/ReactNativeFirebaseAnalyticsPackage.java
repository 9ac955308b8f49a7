// Stand-in for @react-native-firebase/analytics (npm source only, no Maven binary): its view managers and modules serve
// the JS bundle, which is not part of this project, so the package adds none.
package io.invertase.firebase.analytics;

import com.facebook.react.ReactPackage;

public class ReactNativeFirebaseAnalyticsPackage implements ReactPackage {
}
