/*
 * Shows the user's referral code and point balance from the server, and shares a referral message
 * through a chosen app or a system chooser. onCreate wires the five share buttons to this activity
 * and starts GetMyCreditTask. That task parses the reply into the shared credits field off the
 * main thread, then fills the code text and calls showProgress. showProgress counts the balance up
 * on a worker thread and posts each step to progressHandler. onClick needs credits to be loaded
 * first; until then it only shows an error toast.
 */
package com.valnolio.b2c;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.Credits;
import com.pridarix.common.utils.HttpInvoker;
import com.google.gson.Gson;

import java.io.IOException;

public class ReferAndEarnActivity extends AppCompatActivity implements View.OnClickListener, HelperInterface {

    private ImageButton btnFacebook;
    private ImageButton btnWhatsapp;
    private ImageButton btnGmail;
    private ImageButton btnTwitter;
    private ImageButton btnMore;
    private TextView txtCode;
    private TextView txtPoints;
    private ProgressBar progressPoints;
    private Credits credits;
    /**
     * Built with no looper argument while the activity is constructed on the main thread, so every
     * runnable posted here runs on the UI thread.
     */
    private Handler progressHandler = new Handler();
    /**
     * Value currently shown by the counter; the worker thread writes it and the posted runnables
     * read it.
     */
    private int displayedPoints = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnFacebook = (ImageButton) findViewById(R.id.btn_facebook);
        btnFacebook.setOnClickListener(this);
        btnWhatsapp = (ImageButton) findViewById(R.id.btn_whatsapp);
        btnWhatsapp.setOnClickListener(this);
        btnGmail = (ImageButton) findViewById(R.id.btn_gmail);
        btnGmail.setOnClickListener(this);
        btnTwitter = (ImageButton) findViewById(R.id.btn_twiter);
        btnTwitter.setOnClickListener(this);
        btnMore = (ImageButton) findViewById(R.id.btn_more_share_options);
        btnMore.setOnClickListener(this);
        txtCode = (TextView) findViewById(R.id.txt_code);
        txtPoints = (TextView) findViewById(R.id.txt_points);
        progressPoints = (ProgressBar) findViewById(R.id.progress_points);
        // With a maximum of 10000, a balance of 2500 fills a quarter of the bar and any balance of
        // 10000 or more fills it.
        progressPoints.setMax(10000);
        // Runs on every onCreate, so a recreated activity fetches the credits again.
        new GetMyCreditTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // credits stays null until the task has stored a parsed reply, so a click before loading
        // ends here.
        if (credits == null || credits.getReferralCode() == null) {
            Toast.makeText(this, "Something went wrong!!", Toast.LENGTH_SHORT).show();
            return;
        }
        String subject = "Refer and Earn unlimited points by referring your friends to Valnolio App";
        // The message embeds the referral code and a store link built from this app's package
        // name.
        String message = "Get 50 points on your first successful order. Use my promo code - " + credits.getReferralCode() + " .\nDownload now https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The same store link is also attached as EXTRA_STREAM alongside the text.
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        int id = v.getId();
        // Every button shares the one prepared intent and differs only in the helper that sends
        // it; an unmatched id does nothing.
        switch (id) {
            case R.id.btn_facebook:
                shareFacebook(intent);
                break;
            case R.id.btn_whatsapp:
                shareWhatsapp(intent);
                break;
            case R.id.btn_gmail:
                shareGmail(intent);
                break;
            case R.id.btn_twiter:
                shareViaTwitter(intent);
                break;
            case R.id.btn_more_share_options:
                shareApplication(intent);
                break;
        }
    }

    private void shareFacebook(Intent intent){
        // setPackage limits resolution to that one app, so if it is not installed startActivity
        // throws ActivityNotFoundException, which becomes a toast.
        intent.setPackage("com.facebook.katana");
        try{
            startActivity(intent);
        } catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(ReferAndEarnActivity.this, "Facebook  have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareWhatsapp(Intent intent){
        // Same pattern as shareFacebook, pinned to a different package.
        intent.setPackage("com.whatsapp");
        try{
            startActivity(intent);
        } catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(ReferAndEarnActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareGmail(Intent intent){
        intent.setPackage("com.google.android.gm");
        try{
            startActivity(intent);
        } catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(ReferAndEarnActivity.this, "Gmail have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareViaTwitter(Intent intent){
        intent.setPackage("com.twitter.android");
        try{
            startActivity(intent);
        } catch(android.content.ActivityNotFoundException ex){
            Toast.makeText(ReferAndEarnActivity.this, "Twitter  have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareApplication(Intent intent){
        try{
            // No package is pinned here, so the chooser lists every installed app that accepts
            // text/plain.
            startActivity(Intent.createChooser(intent, "Refer and Earn"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class GetMyCreditTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user waits until onPostExecute cancels it.
            progressDialog = ProgressDialog.show(ReferAndEarnActivity.this, "", "Loading credits...", true,
                    false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            Common common_input = new Common();
            common_input.setApiName("GetMyCredits");
            // The request object is the current user's id, read from the app-wide helper
            // singleton.
            common_input.setObject(getHelper().getUser().getUserId());
            HttpInvoker httpInvoker = new HttpInvoker();
            try {

                // Blocking network call on the background thread; a null reply or an IOException
                // makes the task return false.
                Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null) {
                    // The JSON response is parsed into Credits and stored in the activity field,
                    // which onPostExecute and onClick then read on the UI thread.
                    credits = gson.fromJson(common.getResponse(), Credits.class);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Nothing is shown once the screen is destroyed: its window is gone.
            if (isDestroyed()) {
                return;
            }
            progressDialog.cancel();
            // On failure the dialog is closed and the views keep their layout text, with no
            // message shown.
            if (!result || credits == null) {
                return;
            }
            if (credits.getReferralCode() != null) {
                txtCode.setText(credits.getReferralCode());
            }
            if (credits.getBalancePoints() != null) {
                // The full balance is shown at once, then the counter overwrites it, counting up
                // from displayedPoints; a balance of "150" from zero posts 1 to 150.
                txtPoints.setText(credits.getBalancePoints() + " Points");
                showProgress(Integer.parseInt(credits.getBalancePoints()));
            }
        }
    }

    // Counts the displayed points up to the balance, one step every 10 ms
    private void showProgress(final int points) {
        // Runs on its own thread so the per-step sleeps never block the UI.
        new Thread(new Runnable() {

            public void run() {
                // displayedPoints is a field, so it keeps its value between calls. A second call
                // only continues from where the last count stopped. Counting stops once the
                // screen is destroyed.
                while (displayedPoints < points && !isDestroyed()) {
                    // The posted runnable reads the field when it runs, not when it is posted, so
                    // it shows the latest count at that moment.
                    displayedPoints++;
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressPoints.setProgress(displayedPoints);
                            txtPoints.setText(displayedPoints + " Points");
                        }
                    });
                    try {
                        // Each point costs at least 10 ms, so 500 points take about 5 seconds to
                        // count.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }

    @Override
    public ApplicationHelper getHelper() {
        // Returns the app-wide singleton, which doInBackground uses to find the current user.
        return ApplicationHelper.getInstance();
    }
}
