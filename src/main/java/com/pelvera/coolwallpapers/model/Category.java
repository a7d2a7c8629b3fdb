/*
 * Holds one wallpaper category's public fields and derives display values from its id: a bundled
 * drawable resource and a packed colour int. It also builds a thumbnail address from the thumbnail
 * name. Both id lookups cover the same 46 ids, and any other id yields 0 from each.
 */
package com.pelvera.coolwallpapers.model;

import com.squarenotch.animalwallpapers.backgrounds.photos.R;

/**
 * Data holder for a category. Both switches below key on its id.
 */
public final class Category {
    /**
     * Drives both lookups. The mapped ids run from 46 to 97, skipping 70, 74, 75, 76, 81 and 82.
     */
    public int id;
    public int newImageCount;
    public String description;
    public int textColour;
    public boolean isNew;
    public String subtitle;
    public boolean featured;
    public String title;
    public String thumbnail;
    public int width;
    public int position;
    public int imageCount;
    public boolean subscribed;

    /**
     * Looks the id up in a plain switch. For example, id 47 returns R.drawable.animals, while 70
     * or 100 falls to the default.
     */
    public final int getDrawableResId() {
        switch (id) {
            // Case labels are in no numeric order, so find an id by searching the labels. When
            // adding an id, add it to getBackgroundColor as well to keep the two sets equal.
            case 52:
                return R.drawable.nature;
            case 51:
                return R.drawable.fantasy;
            case 60:
                return R.drawable.art;
            case 50:
                return R.drawable.cute;
            case 63:
                return R.drawable.scenery;
            case 62:
                return R.drawable.rain;
            case 61:
                return R.drawable.patterns;
            case 49:
                return R.drawable.christmas;
            case 48:
                return R.drawable.cars;
            case 83:
                return R.drawable.winter;
            case 80:
                return R.drawable.colours;
            case 79:
                return R.drawable.lettersnumbers;
            case 78:
                return R.drawable.fun;
            case 54:
                return R.drawable.gaming;
            case 46:
                return R.drawable.aabstract;
            case 53:
                return R.drawable.food;
            case 69:
                return R.drawable.vintage;
            case 85:
                return R.drawable.zombies;
            case 84:
                return R.drawable.autumn;
            case 67:
                return R.drawable.summer;
            case 47:
                return R.drawable.animals;
            case 86:
                return R.drawable.cats;
            case 87:
                return R.drawable.dinosaurs;
            case 71:
                return R.drawable.dogs;
            case 72:
                return R.drawable.fire;
            case 88:
                return R.drawable.flowers;
            case 57:
                return R.drawable.love;
            case 58:
                return R.drawable.monochrome;
            case 55:
                return R.drawable.halloween;
            case 91:
                return R.drawable.motorcycles;
            case 90:
                return R.drawable.space;
            case 89:
                return R.drawable.sealife;
            case 77:
                return R.drawable.skulls;
            case 65:
                return R.drawable.sports;
            case 66:
                return R.drawable.storms;
            case 56:
                return R.drawable.quotes;
            case 59:
                return R.drawable.music;
            case 68:
                return R.drawable.transport;
            case 64:
                return R.drawable.technology;
            case 73:
                return R.drawable.specialoccassions;
            case 92:
                return R.drawable.manga;
            case 97:
                return R.drawable.spring;
            case 93:
                return R.drawable.horses;
            case 94:
                return R.drawable.tattoo;
            case 95:
                return R.drawable.hipster;
            case 96:
                return R.drawable.glitzglamour;
            default:
                // 0 is never a valid resource id, so it marks an id with no drawable.
                return 0;
        }
    }

    /**
     * Appends the thumbnail name to a fixed base address. A null thumbnail ends the result with
     * the text null, because string concatenation converts null that way.
     */
    public final String getThumbnailUrl() {
        return "https://images.example/upload/thumb/" + this.thumbnail;
    }

    /**
     * Returns a packed colour int per id, using the same id set as getDrawableResId. Ids 58, 86
     * and 91 share one value.
     */
    public final int getBackgroundColor() {
        switch (id) {
            case 52:
                return -13001515;
            case 51:
                return -6532534;
            case 60:
                return -16747604;
            case 50:
                return -7042181;
            case 63:
                return -615383;
            case 62:
                return -15193782;
            case 61:
                return -2805447;
            case 49:
                return -3864552;
            case 48:
                return -1655520;
            case 83:
                return -6494638;
            case 80:
                return -16741427;
            case 79:
                return -2179816;
            case 78:
                return -13056;
            case 54:
                return -2222039;
            case 46:
                return -2769615;
            case 53:
                return -5479920;
            case 69:
                return -4959736;
            case 85:
                return -8145855;
            case 84:
                return -5492472;
            case 67:
                return -12477268;
            case 47:
                return -5471423;
            case 86:
                return -8684677;
            case 87:
                return -5989253;
            case 71:
                return -2190312;
            case 72:
                return -17136;
            case 88:
                return -2194532;
            case 57:
                return -3296141;
            case 58:
                return -8684677;
            case 55:
                return -602823;
            case 91:
                return -8684677;
            case 90:
                return -10339948;
            case 89:
                return -16210722;
            case 77:
                return -9798764;
            case 65:
                return -15690514;
            case 66:
                return -9206901;
            case 56:
                return -7046343;
            case 59:
                return -14060595;
            case 68:
                return -16250839;
            case 64:
                return -8686750;
            case 73:
                return -1131215;
            case 92:
                return -3843478;
            case 97:
                return -7039951;
            case 93:
                return -9798871;
            case 94:
                return -7638149;
            case 95:
                return -3319181;
            case 96:
                return -1127062;
            default:
                // 0 is the int value of Color.TRANSPARENT.
                return 0;
        }
    }
}
