/*
 * Gives latitude and longitude to whoever creates it. The constructor picks GPS when it is
 * enabled, otherwise the network provider. It registers this object for updates from that provider
 * and seeds the fields from the last known fix. onLocationChanged then overwrites them.
 * canGetLocation tells whether any provider was on; when none was, showSettingsAlert can send the
 * user to the location settings.
 */
package dravadex.geosurvey2022.comman;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Location of the device from LocationManager: the GPS provider when it is on, else the network
 * provider. The fix is the provider's last known location, kept up to date while updates arrive.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    /**
     * Becomes true once a provider is found, even when no fix is known yet.
     */
    boolean canGetLocation = false;
    Location location;
    /**
     * Both stay 0.0 until a fix arrives.
     */
    double latitude = 0.0, longitude = 0.0;
    LocationManager locationManager;

    // The minimum time (1 minute) and distance (10 metres) between updates
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            String provider = null;
            // GPS is preferred, and the network provider is used only when GPS is off.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
            if (provider != null) {
                canGetLocation = true;
                // Updates reach onLocationChanged at intervals of about a minute, and after a move
                // of about 10 metres.
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // This can be null, and then latitude and longitude keep their previous values.
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when no fix is known.
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Tells the user that location is off; Settings opens the device's location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // mContext must be able to show a dialog and start an activity, as an Activity
                // can.
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
