/*
 * Stand-in for Google Play services' GoogleMapOptions: a plain replacement (Google Play services
 * needs the Play services app of a phone and is not served here). A MapFragment whose arguments
 * hold options under "MapOptions" opens its map at their camera.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMapOptions implements Parcelable {

    private CameraPosition mCamera;

    public GoogleMapOptions camera(CameraPosition camera) {
        mCamera = camera;
        return this;
    }

    public CameraPosition getCamera() {
        return mCamera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCamera != null ? 1 : 0);
        if (mCamera != null) {
            dest.writeParcelable(mCamera.target, flags);
            dest.writeFloat(mCamera.zoom);
            dest.writeFloat(mCamera.tilt);
            dest.writeFloat(mCamera.bearing);
        }
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel source) {
            GoogleMapOptions options = new GoogleMapOptions();
            if (source.readInt() == 1) {
                LatLng target = source.readParcelable(LatLng.class.getClassLoader());
                options.camera(new CameraPosition(target, source.readFloat(), source.readFloat(),
                        source.readFloat()));
            }
            return options;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
