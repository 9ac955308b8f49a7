/*
 * Runs Mobile Vision text recognition on a bitmap and flattens the result into one BoundingBox per
 * word. detectBoundingBoxes wraps the bitmap in a Frame, then walks blocks, each block's lines and
 * each line's words, adding boxes in that order. The recognizer is built once per instance and
 * reused for every call.
 */
package it.caltetor.android.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.util.ArrayList;
import java.util.List;

public class MobileVisionOCR {

    TextRecognizer mTextRecognizer;

    public MobileVisionOCR(Context context) {
        mTextRecognizer = new TextRecognizer.Builder(context).build();
    }

    public ArrayList<BoundingBox> detectBoundingBoxes(Bitmap photo) {
        ArrayList<BoundingBox> boundingBoxes = new ArrayList<>();
        SparseArray<TextBlock> textBlocks = getTextBlocks(photo);

        // The SparseArray is walked by position, and keyAt turns each position into the key that
        // get needs. An image with no text gives an empty list.
        for(int i = 0; i < textBlocks.size(); i++) {
            List<? extends Text> textLines = getTextLines(textBlocks, i);
            for(Text line : textLines) {
                for(Text word : line.getComponents()) {
                    boundingBoxes.add(getBoundingBoxFromWord(word));
                }
            }
        }
        return boundingBoxes;
    }

    private BoundingBox getBoundingBoxFromWord(Text word) {
        Rect rect = word.getBoundingBox();
        // BoundingBox stores floats, so the word's integer rectangle is copied into a RectF that
        // keeps the bitmap's pixel coordinates.
        return new BoundingBox(new RectF(rect), word.getValue());
    }

    private List<? extends Text> getTextLines(SparseArray<TextBlock> items, int i) {
        return items.get(items.keyAt(i)).getComponents();
    }

    private SparseArray<TextBlock> getTextBlocks(Bitmap photo) {
        Frame frame = new Frame.Builder().setBitmap(photo).build();
        return mTextRecognizer.detect(frame);
    }
}
