/*
 * Checks that the launcher entry opens MainActivity and that its texts and links work. The welcome
 * line and the credits are built from the app name and version. Clicking the website link starts a
 * view intent for WidgetHelper.websiteUrl, and a tappable layout opens a store page.
 */
package tormebex.picoyplaca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheAboutScreenWithItsLinks() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so this fails if the manifest names
        // another launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        String appName = activity.getString(R.string.app_name);
        assertEquals("Gracias por usar " + appName + ".",
                ((TextView) activity.findViewById(R.id.lblMessage)).getText().toString());
        assertEquals(appName + " - 1.0\n\n" + activity.getString(R.string.activity_widget_settings_about_text),
                ((TextView) activity.findViewById(R.id.lblCredits)).getText().toString());

        TextView websiteLabel = activity.findViewById(R.id.lblURLWebsite);
        // The label's text must be a Spanned that holds a URLSpan, or the cast or links[0] fails.
        URLSpan[] links = ((Spanned) websiteLabel.getText()).getSpans(0, websiteLabel.length(), URLSpan.class);
        assertEquals(WidgetHelper.websiteUrl, links[0].getURL());
        // Clicking the span itself starts the ACTION_VIEW intent that getNextStartedActivity then
        // returns.
        links[0].onClick(websiteLabel);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(WidgetHelper.websiteUrl, opened.getDataString());

        activity.findViewById(R.id.lytAppTrafficSignals).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.trafficsignalsco", store.getDataString());
    }
}
