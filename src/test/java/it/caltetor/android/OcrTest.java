/*
 * Walks the photo search from OcrStartActivity through the wizard, the storage permission and the
 * camera intent to OcrVisualizerActivity, which draws a box per recognised word and starts
 * ResultsActivity with the words tapped. The shadows at the end replace the Play services
 * availability check and TextRecognizer.detect; detect builds one block of one line of one element
 * for each entry of the static words map, so the test fills that map before the visualizer reads
 * the photo. Other tests cover a denied permission, a cancelled wizard, Play services missing and
 * a recreated start screen.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Element;
import com.google.android.gms.vision.text.Line;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import it.caltetor.android.ocr.BoundingBox;
import it.caltetor.android.ocr.OcrBoundingBoxView;
import it.caltetor.android.ocr.OcrStartActivity;
import it.caltetor.android.ocr.OcrVisualizerActivity;
import it.caltetor.android.ocr.wizard.WizardActivity;
import it.caltetor.android.offers_listing.ResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The photo search: the start screen, its wizard, the camera and the visualizer. Google Play
 * services and their text recognizer are not on this machine: stand-ins here say Play services are
 * there and read from the picture the words the test puts in it. The test is the camera app too.
 */
@RunWith(CaltetorTestRunner.class)
public class OcrTest {

    @Test
    @Config(instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.vision"},
            shadows = {PlayServices.class, TextRecognizerModel.class, ShadowTextBlock.class, ShadowLine.class, ShadowElement.class})
    public void aPhotoIsTakenItsWordsShownAndTheChosenOnesSearched() throws Exception {
        OcrStartActivity start = Robolectric.buildActivity(OcrStartActivity.class).setup().get();
        Sdks.analyticsEvent("tap_on_ocr_camera_button");

        // First launch: the wizard, three pages, then the camera.
        Intent wizardIntent = shadowOf(start).getNextStartedActivityForResult().intent;
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, wizardIntent).setup().get();
        // Three navigation dots, one per page: after two Next taps the button reads as confirm and
        // Skip is hidden, and a third tap finishes the wizard with RESULT_OK.
        assertEquals(3, ((LinearLayout) wizard.findViewById(R.id.wizard_navigation_dots_layout)).getChildCount());
        Button next = wizard.findViewById(R.id.wizard_next_button);
        next.performClick();
        next.performClick();
        assertEquals(wizard.getString(R.string.wizard_confirm_button_name), next.getText().toString());
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.wizard_skip_button).getVisibility());
        next.performClick();
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        // The wizard's result is fed back by hand so that the start screen moves on to the
        // permission request.
        shadowOf(start).receiveResult(wizardIntent, Activity.RESULT_OK, new Intent());

        // Storage permission, then the camera writes the photo to the app's file provider.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Robolectric puts the public folders outside its external storage root; a device does not.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // Granting storage lets the start screen launch the camera for a result.
        ReactHost.answerPermissionRequest(start, PackageManager.PERMISSION_GRANTED);
        Intent camera = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI points through the app's file provider at caltetor_ocr.jpg in the
        // pictures folder, so the test writes the photo to that file itself.
        assertEquals("content://it.caltetor.android.provider/pictures/caltetor_ocr.jpg", output.toString());
        File photo = new File(pictures, "caltetor_ocr.jpg");
        // A 400 by 300 picture marked ROTATE_90 is 300 wide and 400 high once upright, which the
        // frame size checks below confirm.
        takePhoto(photo, 400, 300, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(start).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // The visualizer shows the upright photo with a box on each word the recognizer reads.
        TextRecognizerModel.words.put("Latte", new Rect(10, 10, 90, 40));
        TextRecognizerModel.words.put("Intero", new Rect(100, 10, 190, 40));
        TextRecognizerModel.words.put("1L", new Rect(10, 60, 50, 90));
        Intent visualizerIntent = shadowOf(start).getNextStartedActivityForResult().intent;
        OcrVisualizerActivity visualizer = Robolectric.buildActivity(OcrVisualizerActivity.class, visualizerIntent).setup().visible().get();
        OcrBoundingBoxView boxes = visualizer.findViewById(R.id.ocr_bounding_box_view);
        // The boxes appear only after recognition, so the test idles until there are three of
        // them.
        assertTrue(ReactHost.idleUntil(() -> boxes.getBoundingBoxes().size() == 3));
        assertEquals(300, TextRecognizerModel.frameWidth);
        assertEquals(400, TextRecognizerModel.frameHeight);

        Button search = visualizer.findViewById(R.id.ocr_search_button);
        // Search stays disabled while no word is chosen.
        assertFalse(search.isEnabled());
        // Taps on 0, 1, 1 and 2 select Latte, select then deselect Intero, and select 1L, so the
        // query becomes "Latte 1L".
        tap(boxes, 0);
        tap(boxes, 1);
        tap(boxes, 1);
        tap(boxes, 2);
        assertTrue(search.isEnabled());
        search.performClick();
        Intent results = shadowOf(visualizer).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Latte 1L", results.getStringExtra(SearchManager.QUERY));
        // The visualizer finishes itself after starting the results screen.
        assertTrue(visualizer.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.common", shadows = PlayServices.class)
    public void aRefusedPermissionOrACancelledWizardEndsTheFlow() {
        OcrStartActivity start = Robolectric.buildActivity(OcrStartActivity.class).setup().get();
        Intent wizardIntent = shadowOf(start).getNextStartedActivityForResult().intent;
        shadowOf(start).receiveResult(wizardIntent, Activity.RESULT_OK, new Intent());
        // After the wizard, a denied storage permission brings up a dialog, and the screen waits
        // for it instead of finishing.
        ReactHost.answerPermissionRequest(start, PackageManager.PERMISSION_DENIED);
        assertFalse(start.isFinishing());
        // Cancelling the dialog ends the flow once the main looper has run.
        ShadowDialog.getLatestDialog().cancel();
        ReactHost.idle();
        assertTrue(start.isFinishing());

        // The wizard was confirmed once: the next start goes straight to the permission request.
        OcrStartActivity again = Robolectric.buildActivity(OcrStartActivity.class).setup().get();
        // Activity.requestPermissions starts this action for a result, so it being the first
        // intent shows the wizard was skipped.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(again).getNextStartedActivityForResult().intent.getAction());

        // Clearing the "wizard_ocr" preferences forgets the confirmation, so the next start shows
        // the wizard again.
        ReactHost.application().getSharedPreferences("wizard_ocr", Context.MODE_PRIVATE).edit().clear().commit();
        OcrStartActivity cancelled = Robolectric.buildActivity(OcrStartActivity.class).setup().get();
        Intent wizard = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        // A cancelled wizard with no data finishes the start screen.
        shadowOf(cancelled).receiveResult(wizard, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void withoutPlayServicesTheFlowStopsBeforeTheCamera() {
        OcrStartActivity start = Robolectric.buildActivity(OcrStartActivity.class).setup().get();
        // Without the PlayServices shadow the availability check fails after the wizard, and a
        // dialog with the no-Play-services title appears.
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.getString(R.string.no_playservices_available_dialog_title), shadowOf(dialog).getTitle().toString());
        // The screen stays while the dialog says why, and goes once it is closed.
        assertFalse(start.isFinishing());
        // The positive button closes the dialog, and after idling the screen finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReactHost.idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void aRecreatedStartScreenStartsNoSecondWizard() {
        ActivityController<OcrStartActivity> controller = Robolectric.buildActivity(OcrStartActivity.class).setup();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        // The recreated instance must not start the wizard again, so its shadow records no start
        // for a result.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    /**
     * What the camera app does: a JPEG of the given size, held as the EXIF orientation says.
     */
    private static void takePhoto(File file, int width, int height, int orientation) throws Exception {
        // A blank RGB picture is enough, since the recognizer here answers from the words map, not
        // from the pixels.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // ExifInterface takes the orientation as a string attribute, and saveAttributes writes it
        // back into the file.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    private static void tap(OcrBoundingBoxView view, int index) {
        // The box is in image coordinates; a copy is mapped in place through the view's image
        // matrix to view coordinates, and a single ACTION_DOWN lands on its centre.
        RectF box = new RectF(view.getBoundingBoxes().get(index).getRect());
        view.getImageMatrix().mapRect(box);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
    }

    /**
     * Google Play services, present.
     */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // SUCCESS tells the code under test that Play services are present.
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Stands in for the text recognition model that runs inside Google Play services: for the
     * blank photo, it answers with the words and boxes the test gives it, one block of one line
     * each, and notes the size of the frame.
     */
    @Implements(TextRecognizer.class)
    public static class TextRecognizerModel {
        /**
         * Static, so it is shared across calls; detect clears it after each use so words don't
         * carry into a later frame.
         */
        static final Map<String, Rect> words = new LinkedHashMap<>();
        static int frameWidth;
        static int frameHeight;

        @Implementation
        protected SparseArray<TextBlock> detect(Frame frame) {
            // The bitmap size is noted so the test can check the photo was turned upright: 300 by
            // 400 for the rotated 400 by 300 picture.
            frameWidth = frame.getBitmap().getWidth();
            frameHeight = frame.getBitmap().getHeight();
            SparseArray<TextBlock> blocks = new SparseArray<>();
            // Each word becomes one element in one line in one block, with keys 10, 20, 30 for the
            // first three words; Shadow.newInstanceOf builds the Play services objects and
            // Shadow.extract reaches their shadows to fill them.
            for (Map.Entry<String, Rect> word : words.entrySet()) {
                Element element = Shadow.newInstanceOf(Element.class);
                ((ShadowElement) Shadow.extract(element)).set(word.getKey(), word.getValue());
                Line line = Shadow.newInstanceOf(Line.class);
                ((ShadowLine) Shadow.extract(line)).elements = List.of(element);
                TextBlock block = Shadow.newInstanceOf(TextBlock.class);
                ((ShadowTextBlock) Shadow.extract(block)).lines = List.of(line);
                // Keys need not run from 0.
                blocks.put(10 * (blocks.size() + 1), block);
            }
            // Because the map is cleared here, a second detect on another frame returns no blocks.
            words.clear();
            return blocks;
        }
    }

    @Implements(TextBlock.class)
    public static class ShadowTextBlock {
        /**
         * Filled by TextRecognizerModel; it starts empty, so a block that was never filled has no
         * lines.
         */
        List<Line> lines = new ArrayList<>();

        @Implementation
        protected List<? extends Text> getComponents() {
            return lines;
        }
    }

    @Implements(Line.class)
    public static class ShadowLine {
        /**
         * Filled by TextRecognizerModel with a single element; it starts empty otherwise.
         */
        List<Element> elements = new ArrayList<>();

        @Implementation
        protected List<? extends Text> getComponents() {
            return elements;
        }
    }

    @Implements(Element.class)
    public static class ShadowElement {
        private String value;
        private Rect box;

        /**
         * Called by TextRecognizerModel to give the element its word and box, which getValue and
         * getBoundingBox then return.
         */
        void set(String value, Rect box) {
            this.value = value;
            this.box = box;
        }

        @Implementation
        protected String getValue() {
            return value;
        }

        @Implementation
        protected Rect getBoundingBox() {
            return box;
        }
    }
}
