package com.valnolio.b2c;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import com.valnolio.b2c.adapters.NotificationAdapter;
import com.pridarix.common.database.NotificationDataSource;
import com.pridarix.common.fcm.Message;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.utils.ApplicationUtil;

import java.util.ArrayList;

/**
 * Lists the stored promotional messages. Messages over a day old are deleted before listing.
 */
public class NotificationActivity extends AppCompatActivity implements HelperInterface {

    private RecyclerView recyclerView;
    private TextView txtEmpty;
    private NotificationAdapter notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        notificationAdapter = new NotificationAdapter(this, new ArrayList<Message>());
        notificationAdapter.setTxtEmpty(txtEmpty);
        recyclerView.setAdapter(notificationAdapter);

        NotificationDataSource notificationDataSource = new NotificationDataSource(this);
        for (Message message : notificationDataSource.getAllNotifications()) {
            if (ApplicationUtil.isValidDeleteInterval(message.getTimeStamp())) {
                notificationDataSource.deleteNotification(message);
            }
        }
        notificationAdapter.swap(notificationDataSource.getAllNotifications());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }
}
