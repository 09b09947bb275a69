package com.valnolio.b2c;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.valnolio.b2c.fragments.signin.SignInFragment;
import com.pridarix.common.constants.AppConstants;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;

/**
 * Sign in: SignInFragment in frame_sign_in; the verify and sign-up forms are added over it on the
 * back stack. The "option" extra of the starting intent names the screen the forms open after a
 * successful sign in.
 */
public class LoginActivity extends AppCompatActivity implements HelperInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_sign_in, SignInFragment.newInstance(), AppConstants.FRAGMENT_SIGN_IN)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // back pops an open form before it leaves the screen
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }
}
