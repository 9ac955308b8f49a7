/*
 * Text input that validates itself whenever it loses focus; subclasses supply the error message,
 * and that message, set as the view's error, decides validity.
 */
package it.caltetor.android.models;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

abstract public class ValidatedEditText extends AppCompatEditText {

    public ValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) validate();
        });
    }

    protected abstract String errorMessage();

    public boolean validate() {
        // A null message clears the error, so validate returns true only when errorMessage returns
        // null.
        this.setError(errorMessage());

        return getError() == null;
    }
}
