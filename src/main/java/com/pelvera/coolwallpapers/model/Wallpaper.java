/*
 * Holds one wallpaper's data. It can be rebuilt from a Parcel through CREATOR, which goes through
 * the private constructor, or created empty by the public constructor so that code can fill the
 * fields directly. getImageUrl joins a fixed base address with the file name. addCategory creates
 * the category list on first use.
 */
package com.pelvera.coolwallpapers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Wallpaper implements Serializable {
    /**
     * Reads fields in a fixed order: id, fileName, downloadCount, categories, favorite, swatchColour, height.
     * Any writer must use the same order. dateAdded is not read, so it stays 0 after unparceling.
     */
    public static final Parcelable.Creator<Wallpaper> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new Wallpaper(in, (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new Wallpaper[size];
        }
    };
    private static final DateFormat dateFormat = SimpleDateFormat.getDateInstance();
    public long dateAdded;
    public List<Integer> categories;
    public int id;
    public String fileName;
    public int downloadCount;
    public boolean favorite;
    public int swatchColour;
    public int height;

    // Lets the creator reach the private parcel constructor
    Wallpaper(Parcel in, byte ignored) {
        this(in);
    }

    private Wallpaper(Parcel in) {
        this.id = in.readInt();
        this.fileName = in.readString();
        this.downloadCount = in.readInt();
        // readList appends into an existing list, so the list must be created first. The Integer
        // class loader lets it rebuild the boxed category ids.
        this.categories = new ArrayList();
        in.readList(this.categories, Integer.class.getClassLoader());
        boolean isFavorite = false;
        // The favourite flag travels as an int. Only 1 reads as true; 0 or any other value reads
        // as false.
        if (in.readInt() == 1) {
            isFavorite = true;
        }
        this.favorite = isFavorite;
        this.swatchColour = in.readInt();
        this.height = in.readInt();
    }

    public Wallpaper() {
    }

    public final String getImageUrl() {
        return "https://images.example/upload/" + this.fileName;
    }

    public final void addCategory(int category) {
        // A null list is created here, so categories need not be set before adding. Duplicate ids
        // are kept, since ArrayList does not check for them.
        if (this.categories == null) {
            this.categories = new ArrayList();
            this.categories.add(category);
        } else {
            this.categories.add(category);
        }
    }
}
