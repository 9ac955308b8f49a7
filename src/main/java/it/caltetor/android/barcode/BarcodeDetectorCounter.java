package it.caltetor.android.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

/**
 * Reports a barcode only after the same raw value arrives on consecutive calls. A different value
 * in between restarts the count. A null barcode or null value leaves the state unchanged.
 */
public class BarcodeDetectorCounter{

    private static final int DETECTION_THRESHOLD = 2;
    private String lastValue;
    private int count;

    /**
     * Returns true only on exactly the second consecutive match. Later repeats of the same value
     * return false, because the test is equality.
     */
    public boolean isEnoughDetected(Barcode barcode) {
        boolean detectionThresholdReached = false;
        if (barcode != null && barcode.getRawValue() != null) {
            String rawValue = barcode.getRawValue();

            // Se il valore rilevato è cambiato rispetto alla lettura precedente, resetta il conteggio
            if (!rawValue.equals(lastValue)) {
                lastValue = rawValue;
                count = 0;
            }

            // Incrementa il conteggio del valore corrente
            count++;

            // Verifica se abbiamo raggiunto la soglia di rilevamenti
            if (count == DETECTION_THRESHOLD) {
                detectionThresholdReached = true;
            }
        }
        return detectionThresholdReached;
    }
}
