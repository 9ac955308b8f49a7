package it.caltetor.android.ocr;

import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Reads how the camera held the picture from its EXIF data.
 */
public class Orientation {

    /**
     * The rotation that turns the picture upright. A picture with no orientation tag, or one
     * already upright, gets none.
     */
    public Matrix getMatrix(ExifInterface exifInterface) {
        Matrix matrix = new Matrix();
        switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
        }
        return matrix;
    }
}
