/*
 * Hosts the user's saved addresses. SavedAddressFragment is added once, the add button opens
 * AddAddressFragment on top of it, and a back-stack listener hides that button while any entry
 * exists. The up arrow goes through onBack, which pops one entry or finishes the activity when the
 * stack is empty. getHelper returns the ApplicationHelper singleton.
 */
package com.valnolio.b2c;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.valnolio.b2c.fragments.address.AddAddressFragment;
import com.valnolio.b2c.fragments.address.SavedAddressFragment;
import com.pridarix.common.constants.AppConstants;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;

/**
 * Saved addresses of the user. The list lives in frame_address under the tag "fragment_saved_address";
 * the add and edit forms are added over it on the back stack.
 */
public class AddressActivity extends AppCompatActivity implements HelperInterface, View.OnClickListener {

    /**
     * Its visibility follows the back stack. The list fragment is never added to the stack, so the
     * count is 0 only while no form is open.
     */
    private Button btnAddAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnAddAddress = (Button) findViewById(R.id.btn_add_address);
        btnAddAddress.setOnClickListener(this);

        // The add button is hidden while a form is open over the list.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                btnAddAddress.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Runs only on a first start. After recreation the fragment manager restores the list
        // itself, and adding it again would put a second list in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_address, SavedAddressFragment.newInstance(), AppConstants.FRAGMENT_SAVED_ADDRESS)
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_address) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = AddAddressFragment.newInstance(null);
            // Sets the enter and exit animations for this commit, then the reverse pair played
            // when this entry is popped.
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            fragmentTransaction.add(R.id.frame_address, fragment, AppConstants.FRAGMENT_ADD_ADDRESS);
            // Putting the form on the back stack is what lets onBack pop it, and it is what makes
            // the listener hide the add button.
            fragmentTransaction.addToBackStack(AppConstants.FRAGMENT_ADD_ADDRESS);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBack();
            // Returning true marks the up press as handled, so the superclass does not act on it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the add or edit form when one is open, otherwise the screen.
     */
    public void onBack() {
        // With one form open the count is 1, so up pops that form and the list shows again; with a
        // count of 0 the screen closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }
}
