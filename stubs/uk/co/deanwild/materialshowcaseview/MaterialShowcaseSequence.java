package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a first-use tour library that no registry serves: shows its steps one after
 * another, each as its text and dismiss word just below its view, and once its last step is
 * dismissed never again under the same id.
 */
public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String id;
    private final List<View> views = new ArrayList<>();
    private final List<String[]> texts = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(View view, String text, String dismiss) {
        views.add(view);
        texts.add(new String[]{text, dismiss});
    }

    public void start() {
        SharedPreferences shown = activity.getSharedPreferences("showcase", Activity.MODE_PRIVATE);
        if (!shown.getBoolean(id, false)) {
            show(0, shown);
        }
    }

    private void show(int step, SharedPreferences shown) {
        if (step == views.size()) {
            shown.edit().putBoolean(id, true).apply();
            return;
        }
        View view = views.get(step);
        view.postDelayed(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(texts.get(step)[0])
                    .setCancelable(false)
                    .setPositiveButton(texts.get(step)[1], (d, which) -> show(step + 1, shown))
                    .create();
            int[] location = new int[2];
            view.getLocationInWindow(location);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            params.y = location[1] + view.getHeight();
            window.setAttributes(params);
            dialog.show();
        }, config.delay);
    }
}
