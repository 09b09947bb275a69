/*
 * Shows the logged-in user's name, email, credit point balance and transaction history. Name and
 * email come straight from the shared helper user. Balance and history come from GetMyCreditTask,
 * which calls the "GetMyCredits" API with the user id on a background thread and stores the parsed
 * result in the credits field. onPostExecute then reads that field on the main thread. A button
 * opens ReferAndEarnActivity.
 */
package com.valnolio.b2c;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.adapters.TransactionAdapter;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.Credits;
import com.pridarix.common.utils.HttpInvoker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreditsActivity extends AppCompatActivity implements View.OnClickListener, HelperInterface {

    private TextView txtUserName, txtPoints, txtEmail, txtEmpty;
    private Credits credits;
    private RecyclerView recyclerView;
    private TransactionAdapter transactionAdapter;
    private Button btnReferFriends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credits);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnReferFriends = (Button) findViewById(R.id.btn_refer_friends);
        btnReferFriends.setOnClickListener(this);
        txtUserName = (TextView) findViewById(R.id.txt_user_name);
        txtPoints = (TextView) findViewById(R.id.txt_points);
        txtEmail = (TextView) findViewById(R.id.txt_email);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        transactionAdapter = new TransactionAdapter(this, new ArrayList<>());
        // The adapter gets the empty-state view so it can show or hide it as its list changes.
        transactionAdapter.setTxtEmpty(txtEmpty);
        recyclerView.setAdapter(transactionAdapter);
        if (getHelper().getUser().getUserName() != null) {
            txtUserName.setText(getHelper().getUser().getUserName());
        }
        if (getHelper().getUser().getEmail() != null) {
            txtEmail.setText(getHelper().getUser().getEmail());
        }
        // The network call starts once per onCreate and runs off the main thread.
        new GetMyCreditTask().execute();

    }

    class GetMyCreditTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // An indeterminate, non-cancelable dialog blocks input until onPostExecute cancels it.
            progressDialog = ProgressDialog.show(MyCreditsActivity.this, "", "Loading credits...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson = new Gson();
            Common common_input = new Common();
            common_input.setApiName("GetMyCredits");
            // The request carries the API name and the user id as its object, and HttpInvoker
            // sends it.
            common_input.setObject(getHelper().getUser().getUserId());
            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                // A null response or an IOException both return false, which leads to the error
                // toast. credits is written here on the worker thread and read only in
                // onPostExecute.
                if (common != null) {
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
            if (isDestroyed())
                return;
            progressDialog.cancel();
            // A true result can still leave credits null, for example when the response body is
            // null, and that case also shows the error toast.
            if (result && MyCreditsActivity.this.credits != null) {
                if (MyCreditsActivity.this.credits.getBalancePoints() != null) {
                    txtPoints.setText(MyCreditsActivity.this.credits.getBalancePoints() + " Points");
                }
                if (MyCreditsActivity.this.credits.getTransactions() != null && MyCreditsActivity.this.credits.getTransactions().size() > 0) {
                    // Reverses the list in place before display, so a server order a, b, c shows
                    // as c, b, a. Swap runs only for a non-empty list, so the empty-state view
                    // stays otherwise.
                    Collections.reverse(MyCreditsActivity.this.credits.getTransactions());
                    transactionAdapter.swap(MyCreditsActivity.this.credits.getTransactions());

                }
            } else {
                Toast.makeText(MyCreditsActivity.this, "Error in loading credits", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_refer_friends) {
            startActivity(new Intent(this, ReferAndEarnActivity.class));
        }
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }
}
