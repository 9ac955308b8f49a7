package it.caltetor.android.ocr.wizard;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import it.caltetor.android.R;

/**
 * Layout di una singola tab del wizard, usato come pagina in {@link WizardActivity}.
 */
public class WizardPageLayout extends LinearLayout {
    /**
     * backgroundColorResource, drawable and textId are resource ids, not resolved colours, images
     * or text.
     */
    public WizardPageLayout(Context context, int backgroundColorResource, int drawable, int textId) {
        super(context);

        // Inflates into this layout itself, so the views found below are children of this page.
        inflate(getContext(), R.layout.wizard_tab_layout, this);

        // Setta background di tutto il layout
        setBackgroundColor(ContextCompat.getColor(context, backgroundColorResource));

        ImageView image = findViewById(R.id.wizard_image_view);
        image.setImageResource(drawable);

        TextView text = findViewById(R.id.wizard_text_view);
        text.setText(textId);
    }
}
