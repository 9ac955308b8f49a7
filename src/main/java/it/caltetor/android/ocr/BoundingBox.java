/*
 * Holds one recognised word together with the rectangle it was given and a selection flag. The
 * flag starts false and only toggle changes it. Instances can be written to a Parcel and rebuilt
 * from one.
 */
package it.caltetor.android.ocr;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class BoundingBox implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        @Override
        public BoundingBox createFromParcel(Parcel in) {
            return new BoundingBox(in);
        }

        @Override
        public BoundingBox[] newArray(int size) {
            return new BoundingBox[size];
        }
    };
    private RectF mRectangle;
    private String mText;
    /**
     * Starts false in the word constructor and only toggle flips it, so two toggles bring it back
     * to its first state.
     */
    private boolean mSelected;

    public BoundingBox(RectF rectangle, String text) {
        mRectangle = rectangle;
        mText = text;
        mSelected = false;
    }

    public void toggle() {
        mSelected = !mSelected;
    }

    public String getText() {
        return mText;
    }

    /**
     * Returns the stored RectF instance itself, so a caller that edits it changes this box as
     * well.
     */
    public RectF getRect() {
        return mRectangle;
    }

    public void setRect(RectF rectF) {
        this.mRectangle = rectF;
    }

    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Reads fields in the order writeToParcel writes them: the rectangle, the flag as one byte,
     * then the word.
     */
    public BoundingBox(Parcel in) {
        mRectangle = in.readParcelable(Rect.class.getClassLoader());
        mSelected = in.readByte() != 0;
        mText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mRectangle, 0);
        // The flag travels as one byte, 1 or 0, and the Parcel constructor treats any nonzero byte
        // as selected.
        dest.writeByte((byte) (mSelected ? 1 : 0));
        dest.writeString(mText);
    }
}
