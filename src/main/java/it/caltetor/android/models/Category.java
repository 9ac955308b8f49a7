/*
 * A search-result category with a name, an id and an offer count that can be passed as
 * Serializable or as Parcelable.
 */
package it.caltetor.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A category of search results, with the number of offers the search found in it.
 */
public class Category implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            // Reads in write order (name, count, id), which is also the constructor's parameter
            // order, not the field order.
            return new Category(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    private final String name;
    private final String id;
    /**
     * Public and not final, unlike name and id, so the count can change after construction.
     */
    public int offersTotalCount;

    public Category(String name, int offersTotalCount, String id) {
        this.name = name;
        this.offersTotalCount = offersTotalCount;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the order createFromParcel reads; changing one side alone swaps name and
        // id.
        dest.writeString(name);
        dest.writeInt(offersTotalCount);
        dest.writeString(id);
    }
}
