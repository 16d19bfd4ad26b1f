/*
 * Robolectric tests that drive the widget settings screen as a user would. Each test starts the
 * screen with a configure intent, types a plate into the licensePlate preference and taps the
 * Guardar button. A valid plate must be normalised, stored per widget, drawn on the widget and
 * returned with RESULT_OK before the screen finishes. Invalid plates must leave the screen open,
 * and the second list row must open MainActivity.
 */
package tormebex.picoyplaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityWidgetSettingsTest {

    private ActivityWidgetSettings start(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup runs create, start and resume, so the preference list and views exist before the
        // helpers touch them.
        return Robolectric.buildActivity(ActivityWidgetSettings.class, intent).setup().get();
    }

    // As the preference's dialog does when OK is pressed.
    private static void enterPlate(ActivityWidgetSettings activity, String text) {
        EditTextPreference preference = (EditTextPreference) activity.findPreference("licensePlate");
        preference.getEditText().setText(text);
        // The positive click must come first, because onDismiss then closes the dialog as accepted
        // and the preference stores the typed text.
        preference.onClick(null, DialogInterface.BUTTON_POSITIVE);
        preference.onDismiss(null);
    }

    // A tap on the Save button, which the layout joins to btnSave_Click.
    private static void save(ActivityWidgetSettings activity) {
        ArrayList<View> buttons = new ArrayList<>();
        // This matches views whose text contains the label, ignoring case; if the label changes,
        // the list stays empty and get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(buttons, "Guardar", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    @Test
    public void savedPlateConfiguresTheWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // A real widget id bound to ReceiverWidget is needed so that getViewFor can return what
        // the screen draws on save.
        int widgetId = widgets.createWidget(ReceiverWidget.class, R.layout.lyt_widget);
        ActivityWidgetSettings activity = start(widgetId);

        // The spaces and the lower case show that the plate is trimmed and upper-cased to ABC123.
        enterPlate(activity, " abc123 ");
        assertEquals("ABC123", activity.findPreference("licensePlate").getSummary().toString());

        save(activity);

        assertEquals("ABC123", activity.getSharedPreferences("widget_preferences", Activity.MODE_PRIVATE)
                .getString("license_plate_" + widgetId, null));
        TextView plate = widgets.getViewFor(widgetId).findViewById(R.id.lblLicensePlate);
        assertEquals("ABC123", plate.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidPlateIsRefusedAndTheScreenStaysOpen() {
        ActivityWidgetSettings activity = start(7);
        String error = activity.getString(R.string.activity_widget_settings_msg_error_license_plate);

        for (String plate : new String[] {"", "ABC12D", "AB1"}) {
            // Cleared each round so that the latest toast belongs to this plate and not to the one
            // before.
            ShadowToast.reset();
            enterPlate(activity, plate);
            save(activity);

            assertEquals(error, ShadowToast.getTextOfLatestToast());
            // No result was ever set, so the default RESULT_CANCELED is still reported.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void aboutEntryOpensTheAboutScreen() {
        ActivityWidgetSettings activity = start(7);

        // Position and id 1 select the second row of the preference list.
        activity.getListView().performItemClick(null, 1, 1);

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
