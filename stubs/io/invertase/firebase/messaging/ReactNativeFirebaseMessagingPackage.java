// Stand-in for @react-native-firebase/messaging (npm source only, no Maven binary): its view managers and modules serve
// the JS bundle, which is not part of this project, so the package adds none.
package io.invertase.firebase.messaging;

import com.facebook.react.ReactPackage;

public class ReactNativeFirebaseMessagingPackage implements ReactPackage {
}
