// Stand-in for react-native-svg (npm source only, no Maven binary): its view managers and modules serve
// the JS bundle, which is not part of this project, so the package adds none.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
