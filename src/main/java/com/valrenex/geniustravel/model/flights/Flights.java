/*
 * A flight place entry that classifies itself as station or country from its type string. It finds
 * a flag drawable for its country by building a resource name and looking that name up by
 * reflection in R.drawable. Parceling is left entirely to the parent through super(in).
 */
package com.valrenex.geniustravel.model.flights;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.valrenex.geniustravel.R;

import java.lang.reflect.Field;
import java.text.Normalizer;

public class Flights extends AbstractFlights
{
    public static final int FLIGHTS_TYPE_COUNTRY = 0;
    public static final int FLIGHTS_TYPE_STATION = 1;

    @Override
    public String toString()
    {
        return !TextUtils.isEmpty(getName()) ? getName() : "";
    }

    /**
     * Only a type equal to Station, ignoring case, gives 1; any other value gives 0.
     */
    public int getTypeId()
    {
        int type = FLIGHTS_TYPE_COUNTRY;
        boolean typeIsStation = getType().equalsIgnoreCase("Station");
        if (typeIsStation)
        {
            type = FLIGHTS_TYPE_STATION;
        }

        return type;
    }

    /**
     * Strips accents after NFD decomposition, turns spaces and hyphens into underscores, and
     * lowercases the result. Example: São Tomé becomes sao_tome and Guinea-Bissau becomes
     * guinea_bissau. A null country becomes an empty name, whose lookup gives 0.
     */
    public int getCountryFlagResourceId()
    {
        String country = "";
        if (getCountry() != null)
        {
            country = getCountry();
        }

        String normalizedCountry = Normalizer.normalize(country, Normalizer.Form.NFD)
                                              .replaceAll("\\p{M}", "")
                                              .replace(" ", "_")
                                              .replace("-", "_")
                                              .toLowerCase();
        return getDrawableResourceId(normalizedCountry);
    }

    public Flights() {}

    public Flights(Parcel in)
    {
        super(in);
    }

    // Looks up the drawable id by field name in R.drawable; returns 0 if none exists
    private int getDrawableResourceId(String name)
    {
        int drawableId = 0;
        try
        {
            Class res = R.drawable.class;
            Field field = res.getField(name);
            // The field is static, so no instance is passed; its int value is the resource id.
            drawableId = field.getInt(null);
        }
        catch (Exception e)
        {
            Log.e("MyTag", "Failure to get drawable id.", e);
        }

        return drawableId;
    }

    public static final Parcelable.Creator<Flights> CREATOR = new Parcelable.Creator<Flights>()
    {
        public Flights createFromParcel(Parcel in)
        {
            return new Flights(in);
        }

        public Flights[] newArray(int size)
        {
            return new Flights[size];
        }
    };
}
