package com.valnolio.b2c;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.valnolio.b2c.fragments.profile.EditProfileFragment;
import com.valnolio.b2c.fragments.profile.ProfileFragment;
import com.pridarix.common.constants.AppConstants;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;

/**
 * The user's profile in frame_profile under the tag "fragment_profile". The edit item opens the
 * edit form over it on the back stack.
 */
public class ProfileActivity extends AppCompatActivity implements HelperInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_profile, ProfileFragment.newInstance(), AppConstants.FRAGMENT_PROFILE)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBack();
            return true;
        } else if (id == R.id.action_edit) {
            addEditProfile();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds the edit form once; a second tap while it is open does nothing.
     */
    private void addEditProfile() {
        if (getSupportFragmentManager().findFragmentByTag(AppConstants.FRAGMENT_EDIT_PROFILE) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = EditProfileFragment.newInstance();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            fragmentTransaction.add(R.id.frame_profile, fragment, AppConstants.FRAGMENT_EDIT_PROFILE);
            fragmentTransaction.addToBackStack(AppConstants.FRAGMENT_EDIT_PROFILE);
            fragmentTransaction.commit();
        }
    }

    /**
     * Closes the edit form when it is open, otherwise the screen.
     */
    public void onBack() {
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
