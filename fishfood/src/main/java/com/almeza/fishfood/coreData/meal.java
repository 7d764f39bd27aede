/*
 * Carries one meals-table row between screens. The database reader builds it, and it is packed
 * into intents and fragment arguments through Parcelable. CREATOR rebuilds it on the other side,
 * reading the fields in the same order they were written.
 */
package com.almeza.fishfood.coreData;

import android.os.Parcel;
import android.os.Parcelable;

public class meal implements Parcelable {
    private int id;
    private String recipe_name;
    private String summary;
    private String ingredients;
    private String directions;
    private String image_preview;
    private String cook_time;
    private String prepare_time;
    /**
     * Favourite mark as stored in is_fav: 1 marks the meal, and the favourites read selects is_fav
     * = 1.
     */
    private int is_Fav;

    public meal(int id, String recipe_name, String summary, String ingredients, String directions,
                String image_preview, String cook_time, String prepare_time, int is_Fav) {
        this.id = id;
        this.recipe_name = recipe_name;
        this.summary = summary;
        this.ingredients = ingredients;
        this.directions = directions;
        this.image_preview = image_preview;
        this.cook_time = cook_time;
        this.prepare_time = prepare_time;
        this.is_Fav = is_Fav;
    }

    public int getId() {
        return id;
    }

    public String getRecipe_name() {
        return recipe_name;
    }

    public String getSummary() {
        return summary;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getDirections() {
        return directions;
    }

    public String getImage_preview() {
        return image_preview;
    }

    public String getCook_time() {
        return cook_time;
    }

    public String getPrepare_time() {
        return prepare_time;
    }

    public int is_Fav() {
        return is_Fav;
    }

    /**
     * Changes only this object, not the stored row.
     */
    public void setIs_Fav(int is_Fav) {
        this.is_Fav = is_Fav;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with createFromParcel: an int, seven strings, then an
        // int.
        dest.writeInt(id);
        dest.writeString(recipe_name);
        dest.writeString(summary);
        dest.writeString(ingredients);
        dest.writeString(directions);
        dest.writeString(image_preview);
        dest.writeString(cook_time);
        dest.writeString(prepare_time);
        dest.writeInt(is_Fav);
    }

    /**
     * Parcelable requires a static field named CREATOR; the framework uses it to unpack the
     * object.
     */
    public static final Creator<meal> CREATOR = new Creator<meal>() {
        @Override
        public meal createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow writeToParcel's order
            // and fill the constructor in parameter order.
            return new meal(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public meal[] newArray(int size) {
            return new meal[size];
        }
    };
}
