/*
 * Navigation-drawer fragment. It reads the login state from the local database and builds a
 * matching header and menu. Taps on menu rows go to activities, a rate dialog, a share chooser or
 * a local logout. The host must call setUp after the view exists, because the toggle it creates
 * refreshes the header and menu on each open using the dbOperation, mLayout and adapter set in
 * onCreateView. Each tap first reports its position to the listener given to setDrawerListener,
 * which must be set beforehand.
 */
package com.torvotix.android.Util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvotix.android.Activity.ContactInfo;
import com.torvotix.android.Activity.OrderListActivity;
import com.torvotix.android.Activity.SignInActivity;
import com.torvotix.android.DTO.User;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class FragmentDrawer extends Fragment {

    TextView textView_nav_drawer_user_name, textView_nav_drawer_user_ph_no;
    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private FragmentDrawerListener drawerListener;
    private View mLayout;
    private View containerView;
    /**
     * Created in onCreateView and read by every login check, so it is null before the view is
     * built.
     */
    DBOperation dbOperation = null;

    /**
     * Filled only when the stored status is 1 at view creation; later logins do not update it.
     */
    private User signedInUser = null;
    private ArrayList<Call> mNetworkRequests = new ArrayList<Call>(1);
    private boolean mIsRequestIsInProcess;
    private boolean mIsOnPausedCalled;

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, pageUrl);
        // Wrapping the intent in a chooser lets the user pick the app. The catch keeps the
        // fragment running when no activity handles plain-text sends.
        try {
            startActivity(Intent.createChooser(intent, "Select an action"));
        } catch (ActivityNotFoundException e) {
            // No app can handle the share intent; nothing to do.
        }
    }

    /**
     * Kept in a field so the button listeners, created before the dialog exists, can dismiss it,
     * and so a later call can dismiss an earlier one.
     */
    AlertDialog mAlertDialog;
    String pageUrl = "https://play.google.com/store/apps/details?id=com.torvotix.android&hl=en";

    protected void rateUsDialog(boolean finishActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.rate_us);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // A market: URI opens an installed app-store client. Without one the exception
                // below is caught and nothing happens.
                i.setData(Uri.parse("market://details?id=com.torvotix.android"));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No app-store client on this device; nothing to do.
                }
            }
        });
        builder.setNegativeButton("LATER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
            }
        });

        // Dismisses a dialog left from an earlier call before the reference is replaced, so at
        // most one rate dialog is on screen.
        if (mAlertDialog != null)
            mAlertDialog.dismiss();
        mAlertDialog = builder.create();
        // Not cancelable, so back or outside taps do not close it; only the two buttons do.
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    public FragmentDrawer() {

    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dbOperation = new DBOperation(this.getActivity());
        // Status 1 counts as logged in here and in renderUpperView, but getNavData shows the
        // logged-out menu only for 0. Any other value gives the logged-in menu with the logged-out
        // header.
        if(dbOperation.getUserLoginStatus()==1) {
            signedInUser = dbOperation.getUserCred();
        }

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mLayout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);


        recyclerView = (RecyclerView) mLayout.findViewById(R.id.drawerList);
        // Must come after inflation, because getNavData's logged-out branch writes into header
        // views inside mLayout.
        adapter = new NavigationDrawerAdapter(getActivity(), getNavData());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLayout.findViewById(R.id.ImageView_edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        renderUpperView();
        return mLayout;
    }

    private void renderUpperView() {

        TextView textView_nav_drawer_user_name = (TextView) mLayout.findViewById(R.id.TextView_nav_drawer_user_name), textView_nav_drawer_user_ph_no = (TextView) mLayout.findViewById(R.id.TextView_nav_drawer_user_ph_no);
        if(dbOperation.getUserLoginStatus()==1){
            User user = dbOperation.getUserCred();
            Log.i("User", user.toString());
            textView_nav_drawer_user_name.setText(user.username);
            // Concatenating with "" hands setText a string even if telephone is a number, where
            // setText(int) would look up a resource id.
            textView_nav_drawer_user_ph_no.setText(""+user.telephone);
            textView_nav_drawer_user_ph_no.setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.ImageView_edit_profile).setVisibility(View.VISIBLE);
        } else{
            textView_nav_drawer_user_name.setText(R.string.app_name);
            textView_nav_drawer_user_ph_no.setVisibility(View.GONE);
            mLayout.findViewById(R.id.ImageView_edit_profile).setVisibility(View.GONE);
        }
    }

    /**
     * List order sets the positions given to drawerListener. Logged out there are five rows with
     * Login at 0; logged in there are six rows with Home at 0, so position 0 means a different
     * item in each state.
     */
    private List<NavDrawerItem> getNavData() {
        List<NavDrawerItem> data = new ArrayList<>();

        if(dbOperation.getUserLoginStatus()==0) {
           ((TextView) mLayout.findViewById(R.id.TextView_nav_drawer_user_name)).setText(R.string.app_name);
           ((TextView) mLayout.findViewById(R.id.TextView_nav_drawer_user_ph_no)).setVisibility(View.GONE);

           data.add(new NavDrawerItem(R.string.login, R.drawable.login));
           data.add(new NavDrawerItem(R.string.home, R.drawable.ic_dashboard));
           data.add(new NavDrawerItem(R.string.contactUs, R.drawable.mobile));
           data.add(new NavDrawerItem(R.string.share, R.drawable.share));
           data.add(new NavDrawerItem(R.string.rate, R.drawable.star));
       } else {
           data.add(new NavDrawerItem(R.string.home, R.drawable.ic_dashboard));
           data.add(new NavDrawerItem(R.string.my_orders, R.drawable.orders));
           data.add(new NavDrawerItem(R.string.logout, R.drawable.logout));
           data.add(new NavDrawerItem(R.string.contactUs, R.drawable.mobile));
           data.add(new NavDrawerItem(R.string.share, R.drawable.share));
           data.add(new NavDrawerItem(R.string.rate, R.drawable.star));
        }
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsOnPausedCalled = false;
        renderUpperView();
    }

    @Override
    public void onPause() {
        // Raised before the calls are cancelled and cleared again in onResume.
        mIsOnPausedCalled = true;

        for (Call call : mNetworkRequests) {
            // Null entries are skipped, and only calls already executed and not yet cancelled are
            // cancelled.
            if (call != null && !call.isCanceled() && call.isExecuted())
                call.cancel();
        }
        super.onPause();
    }
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // fragmentId names the drawer's container view in the activity; each row tap later closes
        // the drawer on that view.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The header is redrawn here only when logged in. The menu is rebuilt on every
                // open, so a login or logout since the last open shows now, and the logged-out
                // branch of getNavData resets the name and phone line itself.
                if(dbOperation.getUserLoginStatus()==1)
                    renderUpperView();
                adapter.setData(getNavData());
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 (closed) to 1 (open), so alpha falls from 1 to 0.5;
                // halfway open, 1 - 0.5/2 gives 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        // The toggle is the listener, so both its icon animation and the overrides above run on
        // drawer events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Posted so syncState runs after the layout has restored its open or closed state, keeping
        // the toolbar icon in step with it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }



    /**
     * position is the row's index in the list shown at bind time.
     */
    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(int position);
    }

    class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

        List<NavDrawerItem> data = Collections.emptyList();
        private LayoutInflater inflater;

        public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        /**
         * Replaces the whole list and redraws every row, which also rebinds each click listener to
         * its new position and item.
         */
        public void setData(List<NavDrawerItem> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final NavDrawerItem navItem = data.get(position);
            final Resources resources = getResources();
            holder.mTextView__nav_drawer_title.setText(navItem.title);
            holder.mImageView_nav_drawer_icon.setImageResource(navItem.imageResId);

            holder.mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Called before any title check, so the listener hears every tap, Home
                    // included.
                    drawerListener.onDrawerItemSelected(position);
                    // Matched by resolved title text rather than position, because positions
                    // differ between the two menus. Titles come from the same string resources, so
                    // equal ids give equal text.
                    if (navItem.title.equals(resources.getString(R.string.my_orders))) {
                        startActivity(new Intent(getActivity(), OrderListActivity.class));
                        mDrawerLayout.closeDrawer(containerView);
                    } else if (navItem.title.equals(resources.getString(R.string.login))) {
                        startActivity(new Intent(getActivity(), SignInActivity.class));
                        mDrawerLayout.closeDrawer(containerView);
                    } else if (navItem.title.equals(resources.getString(R.string.home))) {
                        mDrawerLayout.closeDrawer(containerView);
                    } else if (navItem.title.equals(resources.getString(R.string.contactUs))) {
                        startActivity(new Intent(getActivity(), ContactInfo.class));
                        mDrawerLayout.closeDrawer(containerView);
                    } else if (navItem.title.equals(resources.getString(R.string.rate))) {
                        rateUsDialog(false);
                        mDrawerLayout.closeDrawer(containerView);
                    } else if (navItem.title.equals(resources.getString(R.string.share))) {
                        share();
                        mDrawerLayout.closeDrawer(containerView);
                    } else if (navItem.title.equals(resources.getString(R.string.logout))) {
                        // Only stores status 0 with empty strings locally. The next drawer open
                        // shows the logged-out menu.
                        dbOperation.updateOnlyLogin(0,"", "");
                        mDrawerLayout.closeDrawer(containerView);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView__nav_drawer_title;
            ImageView mImageView_nav_drawer_icon;
            View mView;

            public ViewHolder(View itemView) {
                super(itemView);
                mView = itemView;
                mTextView__nav_drawer_title = (TextView) itemView.findViewById(R.id.TextView__nav_drawer_title);
                mImageView_nav_drawer_icon = (ImageView) itemView.findViewById(R.id.ImageView_nav_drawer_icon);
            }
        }
    }

    /**
     * Resolves the title string id through the fragment's resources at construction, so items can
     * only be made while the fragment is attached.
     */
    public class NavDrawerItem {
        private String title;
        private int imageResId;

        public NavDrawerItem(int title, int imageId) {
            this.title = getResources().getString(title);
            this.imageResId = imageId;
        }
    }
}
