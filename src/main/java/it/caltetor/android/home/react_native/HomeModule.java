/*
 * A React Native bridge module that JavaScript calls once it is ready, completing the subject
 * handed to the constructor.
 */
package it.caltetor.android.home.react_native;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import io.reactivex.subjects.CompletableSubject;

public class HomeModule extends BaseJavaModule {

    private final CompletableSubject mReactReady;

    public HomeModule(CompletableSubject reactReady) {
        mReactReady = reactReady;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }

    /**
     * A completed subject ignores further completions, so repeated calls change nothing.
     */
    @ReactMethod
    public void reactReady() {
        mReactReady.onComplete();
    }


}
