/*
 * Interstitial screen that shows a medium-rectangle banner ad and a countdown. It then reveals a
 * skip button that opens MainActivity and closes this screen.
 */
package id.calbevel.berkarya.kamusdaerah;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;

import id.calbevel.berkarya.kamusdaerah.utils.AdLoader;

public class SkipActivity extends AppCompatActivity {

    Context context;
    AdLoader adHelper;
    TextView countdownText;
    ImageView skipButton;
    int delayMillis = 9000;
    private final Handler handler = new Handler();
    private final Runnable showSkipRunnable = new Runnable() {
        @Override
        public void run() {
            skipButton.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_skip);

        // Ads
        this.context = this;
        adHelper = new AdLoader(this);
        LinearLayout adContainer = findViewById(R.id.addView);
        adContainer.addView(adHelper.loadBanner(AdSize.MEDIUM_RECTANGLE, R.string.banner_ad_unit_id));

        // The CountDownTimer's onFinish also reveals the skip button, so whichever fires first
        // shows it. skipButton is assigned below, before this 9000 ms post can run.
        handler.postDelayed(showSkipRunnable, delayMillis);

        /** Skip Button */
        skipButton = findViewById(R.id.action_skip);
        skipButton.setVisibility(View.GONE);
        // Finishing removes this screen from the back stack, so back from MainActivity doesn't
        // return to the ad.
        skipButton.setOnClickListener(view -> {
            /** Go To MainActivity */
            startActivity(new Intent(context, MainActivity.class));
            finish();
        });

        /** Countdown text */
        countdownText = findViewById(R.id.waktu);
        countdownText.setText(delayMillis + " detik");

        new CountDownTimer(delayMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division; for example, 8400 ms remaining
                // displays 8.
                countdownText.setText((millisUntilFinished / 1000) + " detik");
            }

            @Override
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
            }
        }.start();
    }
}
