/*
 * Configuration screen for a newly placed app widget. The user types a license plate into a
 * preference. On a valid save, the plate is stored with the widget id, that widget is redrawn, and
 * success is reported to the host. onCreate marks the result as cancelled and reads the widget id
 * from the launching intent. The change listener normalises the plate into the licensePlate field,
 * and btnSave_Click validates that field, not the preference's stored text.
 */
package tormebex.picoyplaca;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ActivityWidgetSettings extends PreferenceActivity {

    private InterstitialAd interstitialAd;
    private AdView adView;
    private LinearLayout adContainer;
    /**
     * Id of the widget being configured, read in onCreate; INVALID_APPWIDGET_ID if the launching
     * intent lacks the extra.
     */
    private int widgetId;

    EditTextPreference licensePlatePreference;
    /**
     * Written only by the preference change listener; because it starts empty, pressing Save
     * before typing anything fails validation.
     */
    String licensePlate = "";

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the interstitial only if its load has completed; otherwise nothing is shown and saving
     * carries on.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Needs at least six characters, the last one parsing as an integer: ABC123 passes, while
     * ABC12D and AB123 fail. The empty check is already covered by the length test.
     */
    private boolean isValidLicensePlate(String licensePlate) {
        if (licensePlate.equals("")) return false;
        else if (licensePlate.length() < 6) return false;
        else {
            // The last character of the plate has to be a digit
            try {
                Integer.parseInt(licensePlate.substring(licensePlate.length() - 1));
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

    }

    /**
     * City is always stored as 1. The values are stored before the widget redraw is requested.
     * RESULT_OK with the widget id replaces the RESULT_CANCELED set in onCreate, so the host keeps
     * the widget.
     */
    public void btnSave_Click(View view) {
        if (isValidLicensePlate(licensePlate)) {
            Bundle extras = new Bundle();
            extras.putInt("widget_id", widgetId);
            extras.putInt("city", 1);
            extras.putString("license_plate", licensePlate);

            WidgetHelper.saveWidgetPreferences(this, extras);

            ReceiverWidget.updateWidget(this, AppWidgetManager.getInstance(this), widgetId);

            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, result);

            showInterstitial();
            finish();
        } else
            Toast.makeText(ActivityWidgetSettings.this, getString(R.string.activity_widget_settings_msg_error_license_plate), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.widget_settings);
        setContentView(R.layout.activity_widget_settings);


        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(WidgetHelper.bannerAdUnitId);

        licensePlatePreference = (EditTextPreference) findPreference("licensePlate");

        // Clears any previously stored text so each newly placed widget starts with an empty
        // field, matching the empty licensePlate field.
        licensePlatePreference.setText("");

        licensePlatePreference.setOnPreferenceChangeListener(new EditTextPreference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                licensePlate = newValue.toString();
                // Trims and upper-cases the input, so " abc123 " becomes ABC123. The summary shows
                // this form, while returning true lets the preference keep the raw text.
                licensePlate = licensePlate.trim().toUpperCase();

                licensePlatePreference.setSummary(licensePlate);
                return true;
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                adView = new AdView(getApplicationContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(WidgetHelper.bannerAdUnitId);

                adContainer = findViewById(R.id.adMob);
                // Kept hidden until a banner actually loads, and hidden again if a load fails.
                adContainer.setVisibility(View.GONE);
                adContainer.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adContainer.setVisibility(View.VISIBLE);
                    }
                });

                adView.loadAd(adRequest);
            }
        });

        // The interstitial starts loading at once so it may be ready when Save is pressed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(WidgetHelper.interstitialAdUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // Set first so that leaving without saving reports a cancelled configuration and the host
        // discards the widget.
        setResult(RESULT_CANCELED);

        Preference about = findPreference("about");
        // The about entry opens MainActivity on top of this screen.
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openMainActivity();
                return true;
            }
        });
    }
}
