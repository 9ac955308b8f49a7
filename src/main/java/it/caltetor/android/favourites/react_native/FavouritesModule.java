/*
 * A React Native bridge module with no methods, named after its own simple class name.
 */
package it.caltetor.android.favourites.react_native;

import com.facebook.react.bridge.BaseJavaModule;

public class FavouritesModule extends BaseJavaModule {

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

}
