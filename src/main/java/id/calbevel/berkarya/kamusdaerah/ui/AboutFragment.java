/*
 * Inflates the about screen and fills its version line with "Versi " followed by the installed
 * package's versionName.
 */
package id.calbevel.berkarya.kamusdaerah.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import id.calbevel.berkarya.kamusdaerah.R;

/**
 * Fragment for Info Tab: the app's name, version and what it does.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.about, container, false);
        // The fragment must be attached, because getActivity() supplies the package manager; a
        // NameNotFoundException only prints its trace and leaves the text as the layout set it.
        try {
            ((TextView) view.findViewById(R.id.tv_version)).setText("Versi " + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }
}
