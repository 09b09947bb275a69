/*
 * Shows the menu items of one category in a pull-to-refresh list. The category travels as JSON in
 * the fragment arguments and is restored in onCreate. GetMenuItemTask sends it back to the server
 * and keeps the parsed reply in menuItems. updateList then filters that list against the shared
 * MenuActivity.filters and hands the result to the adapter. getMenuItemTask also acts as a busy
 * flag: it is set when a load starts and cleared in onPostExecute, so only one load runs at a
 * time.
 */
package com.valnolio.b2c.fragments.menu;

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

import com.valnolio.b2c.MenuActivity;
import com.valnolio.b2c.R;
import com.valnolio.b2c.adapters.MenuAdapter;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Category;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.MenuItem;
import com.pridarix.common.utils.HttpInvoker;
import com.pridarix.common.utils.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment implements HelperInterface,SwipeRefreshLayout.OnRefreshListener{
    /**
     * Last list parsed from the server. It is written on the background thread and read by
     * updateList on the main thread after onPostExecute.
     */
    private List<MenuItem> menuItems;
    private RecyclerView recyclerView;
    private TextView txtEmpty;
    public MenuAdapter menuAdapter;
    private SwipeRefreshLayout refreshLayout;
    private Category category;
    private GetMenuItemTask getMenuItemTask=null;
    public MenuFragment() {
        // Required empty public constructor
    }


    /**
     * The category is stored as a JSON string in the arguments bundle so it survives the fragment
     * being recreated. onCreate reads it back under the same "category" key.
     */
    public static Fragment newInstance(Category category) {
        MenuFragment fragment=new MenuFragment();
        Bundle args=new Bundle();
        args.putString("category",new Gson().toJson(category));
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String str_category =getArguments().getString("category");
        category=new Gson().fromJson(str_category,Category.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_menu, container, false);
        recyclerView= (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        txtEmpty = (TextView) view.findViewById(R.id.txt_empty);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_accent);
        // The adapter starts empty and is given the empty-text view so it can show the empty
        // message itself. Data only arrives through swap in updateList.
        menuAdapter = new MenuAdapter(getActivity(), new ArrayList<MenuItem>());
        menuAdapter.setTxtEmpty(txtEmpty);
        recyclerView.setAdapter(menuAdapter);
        updateMenuList();
        return view;
    }

    @Override
    public void onRefresh() {
        getMenuList();
    }
    public void updateMenuList() {
        // Posting to the refresh layout runs setRefreshing once the layout is attached, so the
        // spinner shows on the first load just as it does on a manual pull.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getMenuList();
            }
        });

    }
    private void getMenuList() {
        // A non-null task means a load is still running, so a second pull is ignored and the
        // spinner keeps going until that load ends.
        if(getMenuItemTask==null){
            if(NetworkUtil.checkNetworkConnection(getActivity())) {
                getMenuItemTask = new GetMenuItemTask();
                getMenuItemTask.execute();
            }
            else{
                // Without a connection no task starts, so nothing else would stop the spinner.
                refreshLayout.setRefreshing(false);
                Log.d("robin","no data connection");
            }
        }

    }
    class GetMenuItemTask extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Gson gson=new Gson();
            String object=gson.toJson(category);
            Common common_input=new Common();
            common_input.setApiName("GetMenu");
            common_input.setObject(object);
            HttpInvoker httpInvoker=new HttpInvoker();
            try {
                Common common=httpInvoker.loadFromNetwork(common_input);
                if(common!=null){
                    // TypeToken keeps the List<MenuItem> generic type, which Gson needs to build
                    // typed elements from the JSON array.
                    Type listType = new TypeToken<List<MenuItem>>(){}.getType();
                    menuItems=gson.fromJson(common.getResponse(), listType);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            refreshLayout.setRefreshing(false);
            // Clearing the task lets the next refresh start a new load, whether or not this one
            // succeeded.
            getMenuItemTask=null;
            if(success){
                // success case
                if(menuItems!=null)
                    updateList();
                else
                    Log.d("robin","Error in loading menu");
            }
            else
                Log.d("robin","Error in loading menu");


        }
    }

    public void updateList() {
        List<MenuItem> menuItemsFiltered=new ArrayList<>();
        // With no filters the full list is shown. Otherwise an item is kept when its type is in
        // the filters and its subtype is either null or also in the filters. For example, with
        // filters {A, B}: type A with no subtype is kept, type A with subtype C is dropped, and an
        // item with no type is dropped.
        if(MenuActivity.filters==null || MenuActivity.filters.size()<=0){
            menuAdapter.swap(menuItems);
        }else {
            for(MenuItem menuItem:menuItems){
                if(menuItem.getType()!=null && (MenuActivity.filters.contains(menuItem.getType()))){
                    if(menuItem.getSubType()!=null){
                        if(MenuActivity.filters.contains(menuItem.getSubType()))
                            menuItemsFiltered.add(menuItem);
                    }else {
                        menuItemsFiltered.add(menuItem);
                    }
                }
            }
            menuAdapter.swap(menuItemsFiltered);
        }
    }


    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }
}
