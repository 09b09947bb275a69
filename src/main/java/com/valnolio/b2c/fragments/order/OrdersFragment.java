/*
 * Loads the orders of the user held by ApplicationHelper from the network in the background and
 * shows them in a pull-to-refresh list. The position given to newInstance picks the request: 0
 * asks for live orders and 1 for past orders, and the same position is passed to OrderAdapter.
 * Both the first load from onCreateView and a swipe lead to getOrderList. getOrderList starts a
 * GetOrderTask only when none is running and a connection is available. The task posts the user as
 * JSON and parses the response into orders on a worker thread. Back on the main thread it stops
 * the spinner, clears the running task and swaps the orders into the adapter.
 */
package com.valnolio.b2c.fragments.order;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolio.b2c.R;
import com.valnolio.b2c.adapters.OrderAdapter;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.Order;
import com.pridarix.common.utils.HttpInvoker;
import com.pridarix.common.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrdersFragment extends Fragment implements HelperInterface, SwipeRefreshLayout.OnRefreshListener {

    private OrderAdapter orderAdapter;
    private RecyclerView recyclerView;
    private TextView txtEmpty;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Non-null only while a load is in flight. getOrderList checks it so that at most one task
     * runs at a time, and onPostExecute sets it back to null.
     */
    private GetOrderTask getOrderTask = null;

    private int position;

    public OrdersFragment() {
    }

    public static Fragment newInstance(int position) {

        OrdersFragment fragment = new OrdersFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_orders, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_accent);

        orderAdapter = new OrderAdapter(getActivity(), new ArrayList<Order>(), position);
        orderAdapter.setTxtEmpty(txtEmpty);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(orderAdapter);

        updateOrderList();

        return view;
    }

    /**
     * A swipe already shows the spinner by itself, so only the load is started here. If a task is
     * still running, this call does nothing, and the running task stops the spinner when it
     * finishes.
     */
    @Override
    public void onRefresh() {
        getOrderList();
    }

    /**
     * Posting to the refresh layout runs the block after the view has been attached, so
     * setRefreshing(true) shows the spinner even though this is first called from onCreateView.
     */
    public void updateOrderList() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getOrderList();
            }
        });
    }

    private void getOrderList() {

        if (getOrderTask == null) {

            if (NetworkUtil.checkNetworkConnection(getActivity())) {
                getOrderTask = new GetOrderTask();
                getOrderTask.execute();

            } else {
                // Without a connection no task starts, so the spinner is turned off here; nothing
                // else would ever turn it off.
                refreshLayout.setRefreshing(false);
                Log.d("jdoe", "no data connection");
            }
        }
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }


    class GetOrderTask extends AsyncTask<Void, Void, Boolean> {

        private List<Order> orders;

        @Override
        protected Boolean doInBackground(Void... arg0) {

            Gson gson = new Gson();
            String object = gson.toJson(getHelper().getUser());

            Common common_input = new Common();
            // Only positions 0 and 1 set an API name; any other position sends the request without
            // one.
            if (position == 0) {
                common_input.setApiName("GetUserLiveOrders");
            } else if (position == 1) {
                common_input.setApiName("GetUserPastOrders");
            }
            common_input.setObject(object);

            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                Common common = httpInvoker.loadFromNetwork(common_input);
                // Any non-null response counts as success even if parsing yields no list.
                // onPostExecute checks the list separately. A text that is not a list fails.
                if (common != null) {
                    Type type = new TypeToken<List<Order>>() {
                    }.getType();
                    orders = gson.fromJson(common.getResponse(), type);
                    return true;
                }
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
            }
            return false;
        }


        @Override
        protected void onPostExecute(final Boolean result) {
            // This runs on the main thread, so the adapter can be touched here. The spinner and
            // the task slot are reset before the result is checked, so a failed load still lets
            // the next refresh start.
            refreshLayout.setRefreshing(false);

            getOrderTask = null;

            if (result) {
                if (orders != null) {
                    orderAdapter.swap(orders);
                } else {
                    Log.d("jdoe", "Error in loading order");
                }
            } else {
                Log.d("jdoe", "Error in loading order");
            }
        }

    }

}
