/*
 * Builds the about screen: a formatted welcome message, the app name with its version and about
 * text, and a set of tappable links built from addresses held in WidgetHelper. Each link is an
 * HTML anchor string rendered with Html.fromHtml and made clickable with LinkMovementMethod.
 * Tapping the traffic-signals panel opens a store listing. A banner ad is attached after the ads
 * SDK initialises and is destroyed in onDestroy.
 */
package tormebex.picoyplaca;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends AppCompatActivity {
    private AdView adView;
    private LinearLayout adContainer;

    private FrameLayout trafficSignalsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The anchor markup is assembled by hand. The email link shows the credits label followed
        // by the address, while every other link shows only its label.
        String emailLink = "<a href='mailto:" + WidgetHelper.supportEmail + "'>" + getString(R.string.activity_credits_lbl_credits) + WidgetHelper.supportEmail + "</a>";
        String urlWebsite = "<a href='" + WidgetHelper.websiteUrl + "'>" + getString(R.string.activity_credits_lbl_website) + "</a>";
        String urlMarket = "<a href='" + WidgetHelper.marketUrl + "'>" + getString(R.string.activity_credits_lbl_more_apps) + "</a>";
        String urlFacebook = "<a href='" + WidgetHelper.facebookUrl + "'>" + getString(R.string.activity_credits_lbl_facebook) + "</a>";
        String urlTwitter = "<a href='" + WidgetHelper.twitterUrl + "'>" + getString(R.string.activity_credits_lbl_twitter) + "</a>";
        String urlYoutube = "<a href='" + WidgetHelper.youtubeUrl + "'>" + getString(R.string.activity_credits_lbl_youtube) + "</a>";
        // The message resource is a format string whose placeholder receives the app name.
        String message = String.format(getString(R.string.activity_credits_lbl_message), getString(R.string.app_name));
        // Stays empty if the package lookup fails, so the credits then read the app name and " - "
        // followed directly by the blank line and about text.
        String versionName = "";

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // App name and version on the first line, then a blank line, then the about text.
        String about = getString(R.string.app_name) + " - " + versionName + "\n\n" + getString(R.string.activity_widget_settings_about_text);

        trafficSignalsLayout = findViewById(R.id.lytAppTrafficSignals);

        TextView messageLabel = findViewById(R.id.lblMessage);
        TextView creditsLabel = findViewById(R.id.lblCredits);
        TextView emailLabel = findViewById(R.id.lblEmail);
        TextView websiteLabel = findViewById(R.id.lblURLWebsite);
        TextView marketLabel = findViewById(R.id.lblURLMarket);
        TextView twitterLabel = findViewById(R.id.lblURLTwitter);
        TextView facebookLabel = findViewById(R.id.lblURLFacebook);
        TextView youtubeLabel = findViewById(R.id.lblURLYoutube);

        trafficSignalsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system pick an app able to open the listing.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.trafficsignalsco"));
                startActivity(browserIntent);
            }
        });

        messageLabel.setText(message);

        creditsLabel.setText(about);

        // Html.fromHtml turns the anchor into a link span. The movement method is what makes a tap
        // on it open the target; without it the link displays but does not respond.
        emailLabel.setText(Html.fromHtml(emailLink));
        emailLabel.setMovementMethod(LinkMovementMethod.getInstance());

        websiteLabel.setText(Html.fromHtml(urlWebsite));
        websiteLabel.setMovementMethod(LinkMovementMethod.getInstance());

        marketLabel.setText(Html.fromHtml(urlMarket));
        marketLabel.setMovementMethod(LinkMovementMethod.getInstance());

        twitterLabel.setText(Html.fromHtml(urlTwitter));
        twitterLabel.setMovementMethod(LinkMovementMethod.getInstance());

        facebookLabel.setText(Html.fromHtml(urlFacebook));
        facebookLabel.setMovementMethod(LinkMovementMethod.getInstance());

        youtubeLabel.setText(Html.fromHtml(urlYoutube));
        youtubeLabel.setMovementMethod(LinkMovementMethod.getInstance());

        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                adView = new AdView(getApplicationContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(WidgetHelper.bannerAdUnitId);

                adContainer = findViewById(R.id.adMob);

                // Hidden until onAdLoaded fires and hidden again on a failed load, so no empty
                // space is left when no banner arrives.
                adContainer.setVisibility(View.GONE);

                adContainer.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();

                // The listener is attached before loadAd so neither outcome of the request is
                // missed.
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
