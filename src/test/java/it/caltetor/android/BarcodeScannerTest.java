/*
 * Drives the scanner that the "Barcode" React module opens. Each test opens it through the host,
 * then places fake barcodes inside or outside the on-screen scan area. Results are checked through
 * the events the host records, the scanner's finishing state and its error views. A valid code
 * must be seen in two frames before it is sent, and invalid codes in the area show an error for
 * 1.5 s.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.mlkit.vision.MlKitAnalyzer;
import androidx.camera.view.CameraController;
import androidx.camera.view.PreviewView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.facebook.react.bridge.ReadableMap;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;

import it.caltetor.android.barcode.BarcodeScannerActivity;
import it.caltetor.android.commons.react_native.MyReactActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * The scanner screen as the "Barcode" module opens it. The camera and ML Kit's decoder do not run
 * here: each frame's barcodes enter at the analyzer.
 */
@RunWith(CaltetorTestRunner.class)
public class BarcodeScannerTest {

    /**
     * The scanner, built from the intent the module started, because Robolectric only records
     * started activities.
     */
    private BarcodeScannerActivity scanner;
    /**
     * The scan area in window coordinates; the fake bounding boxes are placed relative to it.
     */
    private Rect box;

    @Before
    public void openTheScanner() {
        MyReactActivity host = ReactHost.start().get();
        // ML Kit starts from its content provider at process start, which Robolectric leaves out.
        MlKitContext.initializeIfNeeded(ReactHost.application());
        // The module's open call answers true once it has started the scanner, whose intent is
        // read back below.
        assertEquals(true, ReactHost.call("Barcode", "open").getValue());
        Intent intent = shadowOf(host).getNextStartedActivity();
        scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, intent).setup().visible().get();
        ReactHost.idle();
        View area = scanner.findViewById(R.id.barcode_scanner_area_image);
        int[] position = new int[2];
        area.getLocationInWindow(position);
        // Turns the area's window position and size into a rect; e.g. at (0, 200) with 600×400 px
        // it becomes (0, 200, 600, 600).
        box = new Rect(position[0], position[1], position[0] + area.getWidth(), position[1] + area.getHeight());
        // With a zero-width area, the inside() and outside rects would prove nothing.
        assertTrue(box.width() > 0);
    }

    @Test
    public void opensPortraitWithoutActionBarAndTellsJsItIsShown() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, scanner.getRequestedOrientation());
        assertTrue(scanner.getSupportActionBar() == null || !scanner.getSupportActionBar().isShowing());
        assertNotNull(scanner.findViewById(R.id.barcode_appbar));
        assertTrue(scanner.findViewById(R.id.camera_preview_view) instanceof PreviewView);
        assertEquals(View.INVISIBLE, scanner.findViewById(R.id.barcode_error).getVisibility());

        // Only the last recorded event is checked, since the host may have emitted others before
        // the scanner appeared.
        Object[] shown = ReactHost.events().get(ReactHost.events().size() - 1);
        assertEquals("ScreenDidBecomeVisible", shown[0]);
        assertEquals("BarcodeScannerScreen", ((ReadableMap) shown[1]).getString("screenName"));

        // Bars of 63 px on top and 48 px at the bottom: the status-bar strip must take that height
        // and the footer that bottom padding.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 63, 0, 48)).build();
        ViewCompat.dispatchApplyWindowInsets(scanner.getWindow().getDecorView(), insets);
        assertEquals(63, scanner.findViewById(R.id.barcode_status_bar).getLayoutParams().height);
        assertEquals(48, scanner.findViewById(R.id.barcode_footer).getPaddingBottom());
    }

    @Test
    public void backFinishesAndFlashSwapsItsIcon() {
        ImageView flash = scanner.findViewById(R.id.barcode_flash_button);
        // One tap turns the flash on, so the icon becomes the on drawable.
        flash.performClick();
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());

        scanner.findViewById(R.id.barcode_up_button).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void anEan13SeenTwiceInTheBoxGoesToJsAndCloses() {
        int events = ReactHost.events().size();
        // After one frame nothing is sent and the scanner stays open; a code is taken only when
        // the next frame repeats it.
        frame(barcode(Barcode.FORMAT_EAN_13, "400638133393", inside()));
        assertFalse(scanner.isFinishing());
        assertEquals(events, ReactHost.events().size());

        frame(barcode(Barcode.FORMAT_EAN_13, "400638133393", inside()));
        assertTrue(scanner.isFinishing());
        Object[] detected = ReactHost.events().get(ReactHost.events().size() - 1);
        assertEquals("BarcodeDetected", detected[0]);
        // The 12-digit raw value is expected back with a leading zero, as 13 digits.
        assertEquals("0400638133393", ((ReadableMap) detected[1]).getString("barcode"));
    }

    @Test
    public void aCode39MinsanGoesToJsAsItsNineDigits() {
        // Two identical frames, as for EAN-13; the sent value is the nine-digit form this test
        // expects, not the raw value.
        frame(barcode(Barcode.FORMAT_CODE_39, "0CSSBD", inside()));
        frame(barcode(Barcode.FORMAT_CODE_39, "0CSSBD", inside()));
        assertTrue(scanner.isFinishing());
        assertEquals("012345676", ((ReadableMap) ReactHost.events().get(ReactHost.events().size() - 1)[1]).getString("barcode"));
    }

    @Test
    public void anInvalidCodeInTheBoxShowsTheErrorForASecondAndAHalf() {
        ImageView area = scanner.findViewById(R.id.barcode_scanner_area_image);
        // First a Code 39 value differing from the accepted one only in its last character, then a
        // QR code. Neither is taken, and the area turns to its error look.
        frame(barcode(Barcode.FORMAT_CODE_39, "0CSSBF", inside()));
        frame(barcode(Barcode.FORMAT_QR_CODE, "https://example.com", inside()));
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.barcode_error).getVisibility());
        assertNotNull(area.getColorFilter());

        // Advancing the main looper by exactly 1500 ms is enough for the error to clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.INVISIBLE, scanner.findViewById(R.id.barcode_error).getVisibility());
        assertNull(area.getColorFilter());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void codesOutsideTheBoxAreIgnored() {
        // Starts 60 px below the area, beyond the 50 px margin that inside() relies on.
        Rect outside = new Rect(box.left, box.bottom + 60, box.right, box.bottom + 100);
        frame(barcode(Barcode.FORMAT_QR_CODE, "x", outside));
        frame(barcode(Barcode.FORMAT_EAN_13, "400638133393", outside));
        // Even a valid code repeated outside the area is neither sent nor flagged.
        frame(barcode(Barcode.FORMAT_EAN_13, "400638133393", outside));
        assertEquals(View.INVISIBLE, scanner.findViewById(R.id.barcode_error).getVisibility());
        assertFalse(scanner.isFinishing());
    }

    /**
     * Within the box's 50 px margin of error.
     */
    private Rect inside() {
        // Reaches 40 px past each side and sits 10 px within top and bottom; e.g. area (0, 200,
        // 600, 600) gives (-40, 210, 640, 590).
        return new Rect(box.left - 40, box.top + 10, box.right + 40, box.bottom - 10);
    }

    private void frame(Barcode barcode) {
        try {
            CameraController controller = ((PreviewView) scanner.findViewById(R.id.camera_preview_view)).getController();
            // The controller keeps its analyzer in a private field; reflection reaches the
            // MlKitAnalyzer the scanner installed.
            Field analyzerField = CameraController.class.getDeclaredField("mAnalysisAnalyzer");
            analyzerField.setAccessible(true);
            MlKitAnalyzer analyzer = (MlKitAnalyzer) analyzerField.get(controller);
            // The result map keys the barcode list by the analyzer's first detector, as if that
            // detector had decoded this single barcode in the frame.
            analyzer.onDetected(Map.of(analyzer.getDetectors().get(0), List.of(barcode)), System.currentTimeMillis());
            // Runs pending work so the assertions see the scanner's reaction.
            ReactHost.idle();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static Barcode barcode(int format, String rawValue, Rect boundingBox) {
        // Barcode wraps a BarcodeSource. The proxy answers format, value type, raw and display
        // value and bounding box from the arguments.
        return new Barcode((BarcodeSource) Proxy.newProxyInstance(BarcodeScannerTest.class.getClassLoader(),
                new Class<?>[]{BarcodeSource.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getFormat":
                            return format;
                        case "getValueType":
                            return Barcode.TYPE_PRODUCT;
                        case "getRawValue":
                        case "getDisplayValue":
                            return rawValue;
                        case "getBoundingBox":
                            return boundingBox;
                        default:
                            // Every other getter returns null.
                            return null;
                    }
                }));
    }
}
