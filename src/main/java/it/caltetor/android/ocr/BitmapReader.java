package it.caltetor.android.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapReader {

    private static final float MAX_DENSITY = 5992704f;

    public BitmapReader() {
    }

    /**
     * Decodes the file under a pixel cap, then applies the matrix built from its EXIF data. The
     * transform runs on the already subsampled bitmap, and filtering smooths the resampled pixels.
     */
    public Bitmap read(String imageFilePath) throws IOException {
        Bitmap bitmap = getBitmap(imageFilePath);
        ExifInterface exif = new ExifInterface(imageFilePath);
        Matrix bitmapMatrix = new Orientation().getMatrix(exif);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bitmapMatrix, true);
    }

    private Bitmap getBitmap(String imageFilePath) {
        int imageDensity = getImageDensity(imageFilePath);
        if(imageDensity > MAX_DENSITY) {
            return scaleBitmap(imageFilePath, imageDensity);
        }
        return BitmapFactory.decodeFile(imageFilePath);
    }

    private int getImageDensity(String imageFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated. The product is a pixel count,
        // e.g. 4000 x 3000 = 12,000,000.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFilePath, options);
        return options.outWidth * options.outHeight;
    }

    // Subsamples the image so its pixel count stays at or below MAX_DENSITY.
    private Bitmap scaleBitmap(String imageFilePath, int imageDensity) {
        double ratio = Math.sqrt(imageDensity / MAX_DENSITY);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: four times the cap gives a ratio of 2, so inSampleSize 2 halves each side and
        // quarters the pixel count. The decoder rounds a sample size down to a power of two, so a
        // ratio of 3 is taken up to 4.
        options.inSampleSize = Integer.highestOneBit((int) Math.ceil(ratio) - 1) << 1;
        return BitmapFactory.decodeFile(imageFilePath, options);
    }
}
