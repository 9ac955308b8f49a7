// Stand-in for react-native-safe-area-context (npm source only, no Maven binary): its view managers and modules serve
// the JS bundle, which is not part of this project, so the package adds none.
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
