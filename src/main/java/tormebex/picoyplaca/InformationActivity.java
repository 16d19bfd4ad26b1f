/*
 * Shows the restriction status of the plate received in the launching intent: one sentence for the
 * current moment and one row for each of the next seven days. onCreate binds the views and, only
 * when extras are present, fills the labels and calls updateInformation. updateInformation asks a
 * PicoYPlacaCalculator for each result and maps it to Spanish text, a row colour and an icon. A
 * banner is added once the ads SDK finishes initialising, and onDestroy releases it. Tapping the
 * traffic-signals panel opens a store listing.
 */
package tormebex.picoyplaca;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class InformationActivity extends AppCompatActivity {

    private String city;
    private String licensePlate;

    private LinearLayout adContainer;
    private AdView adView;
    /**
     * Shared by every row to print dates as day/month/four-digit year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    private TextView cityLabel;
    private TextView licensePlateLabel;
    private TextView picoYPlacaLabel;
    private TableLayout informationTable;
    private FrameLayout trafficSignalsLayout;

    /**
     * Fills the today label and appends seven rows to the table. Rows are added, not replaced, and
     * onCreate calls this once. A single Calendar is advanced in place, so each row's date builds
     * on the previous iteration.
     */
    private void updateInformation() {
        RestrictionTypes.Result todayRestriction;
        RestrictionTypes.Result restriction;
        // Full weekday name in the device's default locale.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
        Calendar calendar = Calendar.getInstance();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item_car;

        PicoYPlacaCalculator picoYPlacaCalculator = new PicoYPlacaCalculator();
        // Today is checked with Scope.ALL while the rows use Scope.DAY. Only this switch handles
        // APPLYING, whose message says the restriction is in force now, as against APPLY_TODAY,
        // whose message says it does not apply at this hour.
        todayRestriction = picoYPlacaCalculator.getRestriction(calendar, licensePlate, RestrictionTypes.Scope.ALL);

        switch (todayRestriction) {
            case NOT_APPLY:
            case NOT_APPLY_WEEKEND:
                picoYPlacaLabel.setText("Hoy no tiene Pico y Placa.");
                break;
            case NOT_APPLY_HOLIDAY:
                picoYPlacaLabel.setText("Hoy no tiene Pico y Placa(Festivo).");
                break;
            case NOT_APPLY_EXCEPTION:
                picoYPlacaLabel.setText("Hoy no tiene Pico y Placa(Dias exentos).");
                break;
            case APPLY_NO_DAY_CAR:
                picoYPlacaLabel.setText("Hoy tiene. Dia sin carro.");
                break;
            case APPLYING:
                picoYPlacaLabel.setText("Tiene Pico y Placa y está aplicando.");
                break;
            case APPLY_TODAY:
                picoYPlacaLabel.setText("Hoy tiene Pico y Placa pero no aplica a esta hora.");
                break;
            case APPLY_ALL_DAY:
                // The calculator's event message goes on a new line below the all-day notice.
                String message = picoYPlacaCalculator.getEventMessage(calendar, licensePlate);
                picoYPlacaLabel.setText("Hoy tiene todo el dia.\n" + message);
                break;
        }

        // One row for each of the next seven days
        for (int day = 0; day < 7; day++) {
            // Advanced before the row is built, so the first row is tomorrow. If today is a
            // Friday, the rows run Saturday to the following Friday, with month and year ends
            // rolled over by Calendar.
            calendar.add(Calendar.DATE, 1);
            // Inflated against the table so the row's layout parameters apply, but left unattached
            // so it can be filled in before the addView at the end of the loop.
            item_car = inflater.inflate(R.layout.lyt_item_list_picoyplaca, informationTable, false);
            TextView lblDay = item_car.findViewById(R.id.lblDay);
            TextView lblDate = item_car.findViewById(R.id.lblDate);
            TextView lblMessage = item_car.findViewById(R.id.lblMessage);
            ImageView imgIcon = item_car.findViewById(R.id.imgIcon);

            // The car icon is the default; the applying cases below swap it for the home icon and
            // tint the row red.
            imgIcon.setImageResource(R.drawable.img_car);

            lblDay.setText(dayFormat.format(calendar.getTime()));
            lblDate.setText(dateFormat.format(calendar.getTime()));

            restriction = picoYPlacaCalculator.getRestriction(calendar, licensePlate, RestrictionTypes.Scope.DAY);

            // A result with no case here leaves the message label with its layout text.
            switch (restriction) {
                case NOT_APPLY:
                    lblMessage.setText("No tiene");
                    break;
                case NOT_APPLY_WEEKEND:
                    lblMessage.setText("No tiene (Fin semana)");
                    break;
                case NOT_APPLY_HOLIDAY:
                    lblMessage.setText("No tiene (Festivo)");
                    break;
                case NOT_APPLY_EXCEPTION:
                    lblMessage.setText("No tiene (Dias exentos)");
                    break;
                case APPLY_TODAY:
                    item_car.setBackgroundColor(Color.parseColor("#FFFF8A8A"));
                    lblMessage.setText("Si tiene");
                    imgIcon.setImageResource(R.drawable.img_home);
                    break;
                case APPLY_ALL_DAY:
                    item_car.setBackgroundColor(Color.parseColor("#FFFF8A8A"));
                    // Computed for the row's date, since calendar was advanced at the top of the
                    // loop.
                    String message = picoYPlacaCalculator.getEventMessage(calendar, licensePlate);
                    lblMessage.setText("Si tiene todo el dia\n(" + message + ")");
                    imgIcon.setImageResource(R.drawable.img_home);
                    break;
                case APPLY_NO_DAY_CAR:
                    item_car.setBackgroundColor(Color.parseColor("#FFFF8A8A"));
                    lblMessage.setText("Si tiene(Dia sin carro.)");
                    imgIcon.setImageResource(R.drawable.img_home);
                    break;
            }

            informationTable.addView(item_car);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information);

        trafficSignalsLayout = findViewById(R.id.lytAppTrafficSignals);
        cityLabel = findViewById(R.id.lblCity);
        licensePlateLabel = findViewById(R.id.lblLicensePlate);
        picoYPlacaLabel = findViewById(R.id.lblPicoYPlaca);
        informationTable = findViewById(R.id.tblInformation);

        trafficSignalsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.trafficsignalsco"));
                startActivity(browserIntent);
            }
        });

        Bundle extras = getIntent().getExtras();
        // Without extras the labels keep their layout text and no rows are built.
        if (extras != null) {
            city = extras.getString("city");
            licensePlate = extras.getString("licensePlate");

            cityLabel.setText(city);
            licensePlateLabel.setText(licensePlate);

            updateInformation();
        }


        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                adView = new AdView(getApplicationContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(WidgetHelper.bannerAdUnitId);

                adContainer = findViewById(R.id.adMob);

                // Hidden while the banner loads; only onAdLoaded shows it, and a failed load keeps
                // it hidden.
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
    }

    @Override
    protected void onDestroy() {
        // The banner exists only once the SDK has initialised.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
