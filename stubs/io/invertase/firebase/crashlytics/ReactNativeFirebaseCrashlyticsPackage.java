// Stand-in for @react-native-firebase/crashlytics (npm source only, no Maven binary): its view managers and modules serve
// the JS bundle, which is not part of this project, so the package adds none.
package io.invertase.firebase.crashlytics;

import com.facebook.react.ReactPackage;

public class ReactNativeFirebaseCrashlyticsPackage implements ReactPackage {
}
