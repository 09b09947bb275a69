/*
 * Offers ways forward when no location is known: go straight to the menu, open the system location
 * settings, choose a location by hand, or ask the host activity to try locating again. All four
 * controls share one click listener that switches on the view id.
 */
package com.valnolio.b2c.fragments.menu;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valnolio.b2c.ChangeLocationActivity;
import com.valnolio.b2c.HomeActivity;
import com.valnolio.b2c.R;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;

public class NoLocationFragment extends Fragment implements HelperInterface, View.OnClickListener {
    private Button btnEnableLocation, btnEnterManually, btnRefresh;
    private TextView txtSkipToMenu;

    public NoLocationFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        return new NoLocationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_location, container, false);
        txtSkipToMenu = (TextView) view.findViewById(R.id.txt_skip_to_menu);
        txtSkipToMenu.setOnClickListener(this);
        btnEnableLocation = (Button) view.findViewById(R.id.btn_enable_location);
        btnEnableLocation.setOnClickListener(this);
        btnEnterManually = (Button) view.findViewById(R.id.btn_enter_manually);
        btnEnterManually.setOnClickListener(this);
        btnRefresh = (Button) view.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);

        return view;
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Skipping shows MenuHomeFragment, whose GetRestaurantTask falls back to a fixed
            // restaurant when no coordinates are stored.
            case R.id.txt_skip_to_menu:
                addMenuHome();
                break;
            case R.id.btn_enable_location:
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case R.id.btn_enter_manually:
                // ChangeLocationActivity is started for a result with request code 101, so its
                // reply comes back through onActivityResult with that code.
                startActivityForResult(new Intent(getActivity(), ChangeLocationActivity.class)
                        , 101);
                break;
            // The cast requires the host activity to be HomeActivity; any other host throws
            // ClassCastException here.
            case R.id.btn_refresh:
                ((HomeActivity)getActivity()).requestLocation();
                break;
        }
    }

    /**
     * Replaces whatever fills the frame_home container, this fragment included, with
     * MenuHomeFragment under the tag "fragment_menu_home". The transaction is not added to the
     * back stack, so pressing back does not return here.
     */
    private void addMenuHome() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = MenuHomeFragment.newInstance();
        fragmentTransaction.replace(R.id.frame_home, fragment, "fragment_menu_home");
        fragmentTransaction.commit();
    }
}
