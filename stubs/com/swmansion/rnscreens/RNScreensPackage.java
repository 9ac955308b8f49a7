// Stand-in for react-native-screens (npm source only, no Maven binary): its view managers and modules serve
// the JS bundle, which is not part of this project, so the package adds none.
package com.swmansion.rnscreens;

import com.facebook.react.ReactPackage;

public class RNScreensPackage implements ReactPackage {
}
