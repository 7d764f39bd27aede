/*
 * Holds one row's name and makes it Parcelable, so lists of rows can travel in intent extras and
 * fragment arguments. writeToParcel and createFromParcel each handle the single string; any new
 * field must be written and read in the same order in both.
 */
package galrinia.aleakhe.waokhetee.coreData;

import android.os.Parcel;
import android.os.Parcelable;

public class meal implements Parcelable {
    private String recipe_name;

    public meal(String recipe_name) {
        this.recipe_name = recipe_name;
    }

    public String getRecipe_name() {
        return recipe_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recipe_name);
    }

    public static final Creator<meal> CREATOR = new Creator<meal>() {
        @Override
        public meal createFromParcel(Parcel in) {
            return new meal(in.readString());
        }

        @Override
        public meal[] newArray(int size) {
            return new meal[size];
        }
    };
}
