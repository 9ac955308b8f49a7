// Stand-in for androidx.camera:camera-mlkit-vision (not served). The camera is a device and ML
// Kit's decoders run in native code, neither of which runs here: a frame's detector results enter
// through onDetected, and go to the consumer as the real analyzer hands them on.
package androidx.camera.mlkit.vision;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

import com.google.mlkit.vision.interfaces.Detector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class MlKitAnalyzer implements ImageAnalysis.Analyzer {

    private final List<Detector<?>> mDetectors;
    private final int mTargetCoordinateSystem;
    private final Executor mExecutor;
    private final Consumer<Result> mConsumer;

    public MlKitAnalyzer(List<Detector<?>> detectors, int targetCoordinateSystem, Executor executor, Consumer<Result> consumer) {
        mDetectors = detectors;
        mTargetCoordinateSystem = targetCoordinateSystem;
        mExecutor = executor;
        mConsumer = consumer;
    }

    /**
     * No decoder runs on a camera frame here.
     */
    @Override
    public void analyze(ImageProxy imageProxy) {
        imageProxy.close();
    }

    @Override
    public int getTargetCoordinateSystem() {
        return mTargetCoordinateSystem;
    }

    /**
     * One analyzed frame: the value each of this analyzer's detectors found on it.
     */
    public void onDetected(Map<Detector<?>, Object> values, long timestamp) {
        Map<Detector<?>, Object> results = new HashMap<>();
        for (Detector<?> detector : mDetectors) {
            results.put(detector, values.get(detector));
        }
        mExecutor.execute(() -> mConsumer.accept(new Result(results, timestamp)));
    }

    public List<Detector<?>> getDetectors() {
        return mDetectors;
    }

    public static final class Result {
        private final Map<Detector<?>, Object> mValues;
        private final long mTimestamp;

        Result(Map<Detector<?>, Object> values, long timestamp) {
            mValues = values;
            mTimestamp = timestamp;
        }

        @SuppressWarnings("unchecked")
        public <T> T getValue(Detector<T> detector) {
            return (T) mValues.get(detector);
        }

        public long getTimestamp() {
            return mTimestamp;
        }
    }
}
