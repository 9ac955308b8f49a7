package it.caltetor.android.ocr;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.R;
import it.caltetor.android.commons.SchedulerManager;
import it.caltetor.android.offers_listing.ResultsActivity;

import java.util.ArrayList;

/**
 * Shows the picture at IMAGE_URI_KEY, a plain file path, with a box on each word found in it. A
 * tap on a box selects or deselects its word; the search button searches the selected words, in
 * the order they were found.
 */
public class OcrVisualizerActivity extends AppCompatActivity {

    public static final String IMAGE_URI_KEY = "IMAGE_URI_KEY";

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private OcrBoundingBoxView mBoundingBoxView;
    private Button mSearchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_visualizer_activity);
        mBoundingBoxView = findViewById(R.id.ocr_bounding_box_view);
        mSearchButton = findViewById(R.id.ocr_search_button);
        mSearchButton.setEnabled(false);
        mSearchButton.setOnClickListener(view -> searchSelectedWords());
        mDisposables.add(mBoundingBoxView.tapSubject()
                .subscribe(boundingBox -> mSearchButton.setEnabled(!getSelectedWords().isEmpty())));

        // Reading and recognising run off the main thread; the boxes are shown on it.
        Uri imageUri = getIntent().getParcelableExtra(IMAGE_URI_KEY);
        SchedulerManager schedulerManager = ((CaltetorApplication) getApplication()).getSchedulerManager();
        mDisposables.add(Single.fromCallable(() -> readWords(imageUri.getPath()))
                .subscribeOn(schedulerManager.computation())
                .observeOn(schedulerManager.mainThread())
                .subscribe(picture -> {
                    mBoundingBoxView.setImageBitmap(picture.first);
                    mBoundingBoxView.drawBoundingBoxes(picture.second);
                }, error -> finish()));
    }

    private Pair<Bitmap, ArrayList<BoundingBox>> readWords(String imageFilePath) throws Exception {
        Bitmap picture = new BitmapReader().read(imageFilePath);
        return new Pair<>(picture, new MobileVisionOCR(this).detectBoundingBoxes(picture));
    }

    private String getSelectedWords() {
        StringBuilder words = new StringBuilder();
        for (BoundingBox boundingBox : mBoundingBoxView.getBoundingBoxes()) {
            if (boundingBox.isSelected()) {
                words.append(words.length() > 0 ? " " : "").append(boundingBox.getText());
            }
        }
        return words.toString();
    }

    private void searchSelectedWords() {
        // As every other native text search: the results screen reads the query extra.
        Intent search = new Intent(this, ResultsActivity.class);
        search.putExtra(SearchManager.QUERY, getSelectedWords());
        startActivity(search);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposables.clear();
    }
}
