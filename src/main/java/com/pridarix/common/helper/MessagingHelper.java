/*
 * Builds notification messages for the current restaurant and hands them to GCMInvoker on a
 * background thread. Order messages are composed from the Order held in ApplicationHelper, while
 * promotional messages come from the caller and are only stamped here. Both read the restaurant id
 * from ApplicationHelper when the send runs.
 */
package com.pridarix.common.helper;

import android.os.AsyncTask;

import com.pridarix.common.fcm.GCMInvoker;
import com.pridarix.common.fcm.Message;
import com.pridarix.common.models.Order;
import com.pridarix.common.utils.ApplicationUtil;

import java.text.DateFormat;
import java.util.Date;

/**
 * helper class
 */
public class MessagingHelper implements HelperInterface {

    public void sendOrderPlaced() {

        final Message message = new Message();
        Order order = getHelper().getOrder();
        message.setTitle("New order allocated");
        // Reads the order id, final amount, customer name and phone from the shared order, so a
        // current order must be set before calling.
        message.setMessage("Order ID : " + order.getOrderId() + "  Order value : " + ApplicationUtil.parseDouble(order.getFinalAmount()) + "  Customer : " + order.getCustomerName() + "  Contact : " + order.getCustomerPhone());
        message.setAction("order_placed");
        // Stamped with the default locale's date-time format at the moment of sending.
        String timeStamp = DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()));
        message.setTimeStamp(timeStamp);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                GCMInvoker gcmInvoker = new GCMInvoker();
                gcmInvoker.send(true, message, null, getHelper().getRestaurant().getRestaurantId() + "_order_status", "YOUR_ORDER_STATUS_SERVER_KEY");
                return null;
            }
        }.execute();

    }

    public void sendNotification(final Message message) {

        // Overwrites the caller's action and timestamp fields, so the passed message is changed.
        message.setAction("promotional");
        String timeStamp = DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()));
        message.setTimeStamp(timeStamp);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                GCMInvoker gcmInvoker = new GCMInvoker();
                gcmInvoker.send(true, message, null, getHelper().getRestaurant().getRestaurantId() + "_promotional", "YOUR_PROMOTIONAL_SERVER_KEY");
                return null;
            }
        }.execute();

    }


    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }
}
