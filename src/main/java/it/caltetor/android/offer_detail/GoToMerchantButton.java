/*
 * AppCompat button with just the inflation constructor and no behaviour of its own.
 */
package it.caltetor.android.offer_detail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class GoToMerchantButton extends AppCompatButton {
    public GoToMerchantButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
