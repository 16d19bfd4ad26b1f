/*
 * Drives a home-screen widget that shows today's restriction for the plate saved for that widget.
 * onUpdate schedules a repeating alarm per widget that broadcasts a single-widget update intent
 * back to this receiver every minute. onReceive routes those intents to updateWidget, which runs
 * the calculator with scope ALL and fills the layout, and routes deletion intents to onDeleted,
 * which cancels the matching alarm. The plate is read from the same preferences file and key
 * pattern that WidgetHelper.saveWidgetPreferences writes. Tapping the widget opens
 * InformationActivity with the widget's id and plate.
 */
package tormebex.picoyplaca;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class ReceiverWidget extends AppWidgetProvider {
    /**
     * Scheme of the per-widget data URI built in createInfoPendingIntent.
     */
    private static String uriScheme = "WidgetPicoYPlaca";
    /**
     * Action set on the intent that opens InformationActivity.
     */
    private static String informationAction = "showInformation";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            // The alarm intents from onUpdate carry one EXTRA_APPWIDGET_ID, so each alarm tick
            // refreshes only its own widget; an invalid id is ignored.
            int widgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                updateWidget(context, appWidgetManager, widgetId);
            }
        }

        // The base class's own dispatch still runs after the handling above.
        super.onReceive(context, intent);
    }
    /**
     * Rebuilds the whole RemoteViews on every call and pushes it with updateAppWidget. With no
     * saved plate (the empty default), only a placeholder title is set. Otherwise each Result sets
     * its icon, title and header background. The countdown labels are cleared first, so only
     * APPLY_TODAY and APPLYING fill them.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {

        SharedPreferences widgetPreferences = context.getSharedPreferences("widget_preferences", Context.MODE_PRIVATE);

        RemoteViews widgetLayout = new RemoteViews(context.getPackageName(), R.layout.lyt_widget);

        String licensePlate = widgetPreferences.getString("license_plate_" + widgetId, "");
        PicoYPlacaCalculator restrictionCalculator;

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd/MM/yyyy");

        Calendar currentDate = Calendar.getInstance();

        if (licensePlate.equals("")) {
            widgetLayout.setTextViewText(R.id.lblMessageTitle, "Creando widget...");
        } else {
            restrictionCalculator = new PicoYPlacaCalculator();
            // getRestriction may zero the seconds of currentDate, and the later calls here see
            // that change.
            PicoYPlacaCalculator.Result pypResult = restrictionCalculator.getRestriction(currentDate, licensePlate, PicoYPlacaCalculator.Scope.ALL);

            widgetLayout.setInt(R.id.lytHeader, "setBackgroundResource", R.drawable.widget_header_background);

            widgetLayout.setTextViewText(R.id.lblDate, dateFormat.format(currentDate.getTime()));
            widgetLayout.setTextViewText(R.id.lblStartsInTitle, "");
            widgetLayout.setTextViewText(R.id.lblStartsIn, "");

            switch (pypResult) {
                case NOT_APPLY:
                    widgetLayout.setImageViewResource(R.id.imgIcon, R.drawable.img_car);
                    widgetLayout.setTextViewText(R.id.lblMessageTitle, "Hoy no tiene Pico y Placa.");
                    break;
                case NOT_APPLY_WEEKEND:
                    widgetLayout.setImageViewResource(R.id.imgIcon, R.drawable.img_car);
                    widgetLayout.setTextViewText(R.id.lblMessageTitle, "Hoy no tiene Pico y Placa.\nFin de semana");
                    break;
                case NOT_APPLY_HOLIDAY:
                    widgetLayout.setImageViewResource(R.id.imgIcon, R.drawable.img_car);
                    widgetLayout.setTextViewText(R.id.lblMessageTitle, "Hoy no tiene Pico y Placa.\nDia festivo");
                    break;
                case NOT_APPLY_EXCEPTION:
                    widgetLayout.setImageViewResource(R.id.imgIcon, R.drawable.img_car);
                    widgetLayout.setTextViewText(R.id.lblMessageTitle, "Hoy no tiene Pico y Placa.\nDias exentos");
                    break;
                case APPLY_TODAY:
                    widgetLayout.setImageViewResource(R.id.imgIcon, R.drawable.img_car);
                    widgetLayout.setTextViewText(R.id.lblMessageTitle, "Hoy tiene Pico y Placa.");

                    // Under ALL, APPLY_TODAY means the moment is outside both windows. The vector
                    // is therefore either [2, next start], or empty after the last window, in
                    // which case no countdown is shown.
                    Vector<Object> nextTimeBoudaries = restrictionCalculator.getNextTimeBoundary(currentDate);

                    if (nextTimeBoudaries.size() > 0) {
                        Date nextDate = (Date) nextTimeBoudaries.get(1);

                        // Days are ignored because the boundary falls on the same day. Example:
                        // 13:20 with the next window at 15:00 gives 1 h 40 min, shown as 01:40.
                        int[] timeRemaining = WidgetHelper.remainingTime(currentDate.getTime(), nextDate);

                        // Hours and minutes are padded to two digits.
                        String strHours  = timeRemaining[1] < 10 ? ("0" + timeRemaining[1]) : (timeRemaining[1] + "");
                        String strMinutes = timeRemaining[2] < 10 ? ("0" + timeRemaining[2]) : (timeRemaining[2] + "");

                        String startsIn = strHours + ":" + strMinutes;

                        widgetLayout.setInt(R.id.lytHeader, "setBackgroundResource", R.drawable.widget_header_background_warning);
                        widgetLayout.setTextViewText(R.id.lblStartsInTitle, "Inicia en ");
                        widgetLayout.setTextViewText(R.id.lblStartsIn, startsIn);
                    }

                    break;
                case APPLY_NO_DAY_CAR:
                    widgetLayout.setInt(R.id.lytHeader, "setBackgroundResource", R.drawable.widget_header_background_picoyplaca);
                    widgetLayout.setImageViewResource(R.id.imgIcon, R.drawable.img_home);
                    widgetLayout.setTextViewText(R.id.lblMessageTitle, "Hoy tiene Pico y Placa.\nDia sin carro.");
                    break;
                case APPLY_ALL_DAY:
                    // Reached only when findEventIndex returned a positive index, which
                    // getEventMessage needs.
                    String msg = restrictionCalculator.getEventMessage(currentDate, licensePlate);

                    widgetLayout.setInt(R.id.lytHeader, "setBackgroundResource", R.drawable.widget_header_background_picoyplaca);
                    widgetLayout.setImageViewResource(R.id.imgIcon, R.drawable.img_home);
                    widgetLayout.setTextViewText(R.id.lblMessageTitle, "Hoy tiene todo el dia.\n" + msg);
                    break;
                case APPLYING:
                    widgetLayout.setInt(R.id.lytHeader, "setBackgroundResource", R.drawable.widget_header_background_picoyplaca);
                    widgetLayout.setImageViewResource(R.id.imgIcon, R.drawable.img_home);
                    widgetLayout.setTextViewText(R.id.lblMessageTitle, "Hoy tiene Pico y Placa.");

                    Vector<Object> nextTimeBoudariesOut = restrictionCalculator.getNextTimeBoundary(currentDate);

                    // APPLYING means the moment is inside a window, so the vector is [1, end] and
                    // index 1 exists. Example: 18:05 with the window ending at 19:30 gives 01:25.
                    // At 19:30 itself, remainingTime returns [-1, 0, 0] and the label reads 00:00.
                    Date nextDateOut = (Date) nextTimeBoudariesOut.get(1);

                    int[] timeRemainingOut = WidgetHelper.remainingTime(currentDate.getTime(), nextDateOut);

                    String strHoursOut  = timeRemainingOut[1] < 10 ? ("0" + timeRemainingOut[1]) : (timeRemainingOut[1] + "");
                    String strMinutesOut = timeRemainingOut[2] < 10 ? ("0" + timeRemainingOut[2]) : (timeRemainingOut[2] + "");

                    String finishesIn = strHoursOut + ":" + strMinutesOut;

                    widgetLayout.setTextViewText(R.id.lblStartsInTitle, "Finaliza en ");
                    widgetLayout.setTextViewText(R.id.lblStartsIn, finishesIn);

                    break;
            }

            widgetLayout.setTextViewText(R.id.lblLicensePlate, licensePlate);
            // The tap intent is rebuilt on every update, so it carries the current plate.
            widgetLayout.setOnClickPendingIntent(R.id.lytWidget, createInfoPendingIntent(context, widgetId, licensePlate));
        }

        appWidgetManager.updateAppWidget(widgetId, widgetLayout);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // For each widget, replaces any earlier alarm with one that fires now and then every 60
        // seconds on the elapsed-realtime clock, which does not wake a sleeping device. It then
        // draws the widget at once.
        for (int appWidgetId : appWidgetIds) {
            Intent i = new Intent(context, ReceiverWidget.class);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            // Using the widget id as the request code keeps each widget's PendingIntent distinct,
            // since extras are not compared when PendingIntents are matched.
            PendingIntent p = PendingIntent.getBroadcast(context,
                    appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(p);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                    60 * 1000, p);

            ReceiverWidget.updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Cancels the alarm that onUpdate set for each removed widget.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int appWidgetId : appWidgetIds) {
            // Same component, action and request code as in onUpdate, so the lookup matches that
            // alarm's PendingIntent even without the extra.
            Intent i = new Intent(context, ReceiverWidget.class);
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            alarmManager.cancel(PendingIntent.getBroadcast(context, appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Gives each widget its own data URI because the request code is always 0 and PendingIntent
     * matching ignores extras; without it, every widget would share one intent.
     * FLAG_CANCEL_CURRENT replaces any older intent so the extras are fresh.
     */
    private static PendingIntent createInfoPendingIntent(Context context, int appWidgetId, String licensePlate){
        Uri widgetUri = Uri.withAppendedPath(Uri.parse(uriScheme + "://widget/id/"), String.valueOf(appWidgetId));

        Intent intent = new Intent(context, InformationActivity.class);
        intent.setAction(informationAction);

        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The id is stored under two keys, and the city is a fixed string.
        extras.putInt("widgetId", appWidgetId);
        extras.putString("city", "Bogotá");
        extras.putString("licensePlate", licensePlate);
        intent.putExtras(extras);

        intent.setData(widgetUri);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

    }
}
