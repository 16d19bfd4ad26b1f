/*
 * Holds configuration strings set once in a static initializer, plus a helper that splits the gap
 * between two dates into days, hours and minutes for the widget countdowns. It also writes the
 * per-widget preferences that ReceiverWidget.updateWidget reads.
 */
package tormebex.picoyplaca;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Date;

public class WidgetHelper {
    public static String bannerAdUnitId;
    public static String interstitialAdUnitId;

    public static String websiteUrl;
    public static String twitterUrl;
    public static String facebookUrl;
    public static String youtubeUrl;
    public static String marketUrl;
    public static String supportEmail;

    static {
        bannerAdUnitId = "ca-app-pub-0000000000000000/0000000000";
        interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000001";

        websiteUrl = "http://www.exampledev.example";
        twitterUrl = "https://www.twitter.com/exampledev";
        facebookUrl = "https://www.facebook.com/ExampleDev";
        youtubeUrl = "http://www.youtube.com/c/ExampleDev";
        marketUrl = "market://search?q=pub:ExampleDev-Soft";

        supportEmail = "exampledev@mail.example";
    }

    /**
     * Returns {days, hours, minutes} and drops leftover seconds. A gap under one millisecond,
     * including a negative one, gives {-1, 0, 0}. Example: 5,580,000 ms is 5,580 s, which is 93
     * min, giving {0, 1, 33}.
     */
    public static int[] remainingTime(Date fromDate, Date toDate) {
        int[] timeRemaining = new int[] { 0, 0, 0 };
        
        long diff = 0;
        long seconds = 0;
        long minutes = 0;
        long hours = 0;
        long days = 0;
        
        diff = toDate.getTime() - fromDate.getTime();

        if(diff < 1) {
            timeRemaining[0] = -1;
        } else {
            seconds = diff / 1000;
            minutes = seconds / 60;
            seconds = seconds % 60;
            hours = minutes / 60;
            minutes = minutes % 60;
            days = hours / 24;
            hours = hours % 24;

            timeRemaining[0] = (int) days;
            timeRemaining[1] = (int) hours;
            timeRemaining[2] = (int) minutes;
        }

        return timeRemaining;
    }

    /**
     * Keys each entry by the Bundle's "widget_id" (0 if absent) as "city_<id>" and
     * "license_plate_<id>", writing only the keys present in the Bundle. commit writes
     * synchronously.
     */
    public static void saveWidgetPreferences(Context context, Bundle extras) {
        //Save preferences
        SharedPreferences widgetPreferences = context.getSharedPreferences("widget_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor widgetPreferencesEditor = widgetPreferences.edit();
        int widgetId = extras.getInt("widget_id");

        if (extras.containsKey("city")) {
            int cityId = extras.getInt("city");
            widgetPreferencesEditor.putInt("city_" + widgetId, cityId);
        }

        if (extras.containsKey("license_plate")) {
            String licensePlate = extras.getString("license_plate");
            widgetPreferencesEditor.putString("license_plate_" + widgetId, licensePlate);
        }

        widgetPreferencesEditor.commit();
    }
}
