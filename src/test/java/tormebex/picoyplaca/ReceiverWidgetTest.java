/*
 * One Robolectric scenario for ReceiverWidget. Plates are saved through WidgetHelper before the
 * widgets exist, and the widgets are then created through the shadow AppWidgetManager. The test
 * checks the drawn texts, one repeating alarm per widget, the redraw when each alarm fires, the
 * click that opens InformationActivity, and that deleting a widget cancels only its own alarm. The
 * expected title is recomputed with PicoYPlacaCalculator, so the test holds on any date.
 */
package tormebex.picoyplaca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiverWidgetTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    // As the settings screen saves it.
    private void savePlate(int widgetId, String plate) {
        Bundle extras = new Bundle();
        extras.putInt("widget_id", widgetId);
        // City 1 is the value that the click at the end sends as Bogotá.
        extras.putInt("city", 1);
        extras.putString("license_plate", plate);
        WidgetHelper.saveWidgetPreferences(context, extras);
    }

    @Test
    public void widgetShowsTodaysStatusRefreshesEachMinuteAndOpensTheInformation() throws Exception {
        int unconfigured = widgets.createWidget(ReceiverWidget.class, R.layout.lyt_widget);
        // This widget has no saved plate, so it keeps the placeholder title.
        assertEquals("Creando widget...", text(widgets.getViewFor(unconfigured), R.id.lblMessageTitle));

        // A plate whose last digit's parity differs from today's day, so that no countdown runs.
        String plate = "ABC12" + (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1) % 2;
        // The plates are saved before the widgets exist, so the first draw already finds them; the
        // check on ids[0] confirms that 2 and 3 are the ids handed out.
        savePlate(2, plate);
        savePlate(3, plate);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        int[] ids = widgets.createWidgets(ReceiverWidget.class, R.layout.lyt_widget, 2);
        assertEquals(2, ids[0]);

        // One alarm for each of the three widgets
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // The unconfigured widget gets an alarm too, which makes three.
        assertEquals(3, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertEquals(60 * 1000, alarm.getIntervalMs());
        }

        View widget = widgets.getViewFor(2);
        RestrictionTypes.Result result = new PicoYPlacaCalculator().getRestriction(Calendar.getInstance(), plate, RestrictionTypes.Scope.ALL);
        String expected = result == RestrictionTypes.Result.NOT_APPLY_HOLIDAY ? "Hoy no tiene Pico y Placa.\nDia festivo"
                : result == RestrictionTypes.Result.NOT_APPLY_WEEKEND ? "Hoy no tiene Pico y Placa.\nFin de semana"
                : "Hoy no tiene Pico y Placa.";
        assertEquals(expected, text(widget, R.id.lblMessageTitle));
        assertEquals(plate, text(widget, R.id.lblLicensePlate));
        // EEEE gives the full weekday name in the default locale, so the widget must use the same
        // pattern and locale.
        assertEquals(new SimpleDateFormat("EEEE dd/MM/yyyy").format(new Date()), text(widget, R.id.lblDate));

        // Each widget's own alarm redraws it.
        savePlate(2, "XYZ987");
        savePlate(3, "QRS555");
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Each PendingIntent is fired as its alarm would fire it, and that must make its own
            // widget reread its saved plate.
            alarm.operation.send();
        }
        // The broadcasts are queued on the main looper; without idling it, no widget would redraw
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("XYZ987", text(widgets.getViewFor(2), R.id.lblLicensePlate));
        assertEquals("QRS555", text(widgets.getViewFor(3), R.id.lblLicensePlate));

        widgets.getViewFor(2).findViewById(R.id.lytWidget).performClick();
        Intent information = shadowOf(context).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), information.getComponent().getClassName());
        assertEquals("XYZ987", information.getStringExtra("licensePlate"));
        assertEquals("Bogotá", information.getStringExtra("city"));

        // Removing a widget stops its alarm alone.
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 2);
        // The deletion broadcast goes straight to the widget's provider, as the system would send
        // it.
        widgets.getAppWidgetProviderFor(2).onReceive(context, deleted);
        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
