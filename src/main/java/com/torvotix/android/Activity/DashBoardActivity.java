/*
 * Runs the home screen: a grid of categories read from the Firebase Realtime Database node
 * "categories", two image sliders from "slider_urls" and "offer_urls", a still image, a search
 * box, a cart counter and a speciality-store button. onCreate wires the views and runs a one-time
 * "appData" check. Each onResume shows a progress dialog and calls getFirebaseCategories. Its
 * listener rebuilds and sorts the categories, sets the grid, then calls getSliderImages, which
 * chains to getOfferSliderImages to fill both sliders. onPause removes the category listener. The
 * categories, wholesalerImageUrls and speciality lists are shared by the listeners, the click
 * handlers and the intents they send.
 */
package com.torvotix.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.torvotix.android.DTO.Category;
import com.torvotix.android.DataUtils.DBOperation;
import com.torvotix.android.NetworkUtils.WebServices;
import com.torvotix.android.R;
import com.torvotix.android.Util.AppData;
import com.torvotix.android.Util.FragmentDrawer;
import com.torvotix.android.Util.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Registered as the drawer listener and as the click and page-change listener of both sliders, but
 * all of those callbacks have empty bodies.
 */
public class DashBoardActivity extends ParentActivity  implements FragmentDrawer.FragmentDrawerListener, View.OnClickListener,BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    private boolean mIsRequestIsInProcess;
    private Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    private DashBoardAdapter mDashBoardAdapter;
    private DisplayImageOptions mImageOptions;
    private RecyclerView mRecyclerView;
    private boolean mIsOnPausedCalled;
    private boolean isCategoryLoaded = false;
    private ArrayList<Call> mNetworkRequests = new ArrayList<>(1);
    private WebServices.CategoryService mCategoryService;
    WebServices.GetX_Oc_SessionId logout;
    private final int AREA_CHANGED = 10;
    private boolean mIsLaunchOrderScreen;
    private RelativeLayout mRelativeLayout_refresh;
    private DBOperation dbOperation;
    /**
     * Holds the values of the children of categories whose name contains "Whole". It is sent as
     * the "images" extra when such a category is opened.
     */
    ArrayList<String> wholesalerImageUrls= new ArrayList<>();
    /**
     * Holds the values of the children of categories whose name contains "Special". The grid cell
     * and the speciality-store button send it as the "images" extra.
     */
    ArrayList<String> speciality= new ArrayList<>();
    DatabaseReference databaseReference;
    /**
     * Stays null until getSliderImages first runs, so its nullness also makes that method register
     * its listener only once per activity.
     */
    List<String> urls =null;
    List<String> offerUrls = null;
    /**
     * Holds the value of child "0" under "slider_urls", which goes to the still image rather than
     * the slider.
     */
    String stillImageUrl = null;
    HashMap<String, String> file_maps_Slider;
    HashMap<String, String> offer_file_maps_Slider;
    private SliderLayout mSlider,offerSlider;
    /**
     * Null until the first onResume. Each getFirebaseCategories call replaces it with a new list,
     * and its listener then clears and refills that list.
     */
    ArrayList<Category> categories;
    /**
     * Holds the listener added by the most recent getFirebaseCategories call, so onPause can
     * detach it.
     */
    ValueEventListener categoryListener;
    private ImageAware imageAware;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);


        // The date is formatted as day, short month name and year and is only written to the log.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDate = df.format(c.getTime());
        Log.i("Date",currentDate);

        mSlider = (SliderLayout)findViewById(R.id.slider);
         offerSlider = (SliderLayout)findViewById(R.id.sliderOffer);


        // Shared by the grid cells and the still image: a placeholder shows while loading, and a
        // failure image shows on error or on an empty or null URI; results are cached in memory
        // and on disk.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.category_loading)
                .showImageOnFail(R.drawable.category_loading_failed)
                .showImageForEmptyUri(R.drawable.category_loading_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();



        mToolbar = (Toolbar) findViewById(R.id.container_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        // Tapping the box shows the cursor; performSearch hides it again once a search is
        // launched.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText)findViewById(R.id.search)).setCursorVisible(true);
            };
        });

        findViewById(R.id.searchNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });


        ((EditText)findViewById(R.id.search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false
                // and gets the default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });

        // Must exist before the cart count is read below, and onResume reads through it again.
        if (dbOperation == null) {
            dbOperation = new DBOperation(this);
        }


        findViewById(R.id.specialityStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Category category = new Category();

                boolean send = false;
                // Before the first category load the list is null and the toast shows. The loop
                // has no break, so each category whose name contains "Special" starts its own
                // ListSubCategories screen.
                if(categories != null){
                    for (Category temp : categories) {
                        if (temp.name.contains("Special")){
                            category = temp;
                            send = true;
                            Intent intent = new Intent(DashBoardActivity.this, ListSubCategories.class);
                            intent.putExtra("category", category);
                            intent.putExtra("images", speciality);
                            intent.putExtra("openListSubcategory", 1);
                            startActivity(intent);
                        }

                    }
                }


                if(!send)
                    Toast.makeText(DashBoardActivity.this, "Category Not Available"
                            , Toast.LENGTH_SHORT).show();



            }
        });

        ((TextView) findViewById(R.id.TextView_cart_count)).setText(dbOperation.getCartCount()+"");
        ((TextView) findViewById(R.id.TextView_cart_count)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty cart opens CartActivity when the login status is 1 and
                // SignInActivity otherwise; an empty cart only shows a snackbar.
                if (dbOperation.getCartCount() > 0)
                    if(dbOperation.getUserLoginStatus() == 1)
                        startActivity(new Intent(DashBoardActivity.this, CartActivity.class));
                    else startActivity(new Intent(DashBoardActivity.this, SignInActivity.class));
                else
                    Snackbar.make(findViewById(R.id.TextView_cart_count), "No products in the cart", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
            }
        });

        // Its layout manager and adapter are set later, inside the category listener, once data
        // arrives.
        mRecyclerView = (RecyclerView) findViewById(R.id.dash_board_recycler_view);

        // A required update newer than this build shows CurrentVersionExpire instead of the
        // dashboard.
        Utils.getDatabase().getReference("appData").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                AppData appData = dataSnapshot.getValue(AppData.class);
                // A missing node leaves the dashboard in place. For example, mustUpdate true with
                // playstoreVersion 12 against a versionCode of 11 opens the expiry screen and
                // finishes this one.
                if (appData != null && appData.mustUpdate && appData.playstoreVersion > versionCode()) {
                    startActivity(new Intent(DashBoardActivity.this, CurrentVersionExpire.class));
                    finish();
                }
            }

            // A failed read is ignored, so the dashboard simply stays open.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads this app's own package info. A NameNotFoundException is rethrown unchecked, so it
     * crashes instead of yielding a default.
     */
    int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Called on every onResume. Each call makes a fresh categories list and registers a fresh
     * listener, and onPause removes that listener, so only one is attached at a time.
     */
    void getFirebaseCategories(){

        categories = new ArrayList<>();
        databaseReference = Utils.getDatabase().getReference("categories");
        // addValueEventListener keeps firing on every later change under "categories" until
        // onPause removes it, so the whole rebuild below also runs again then, from empty lists.
        categoryListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                categories.clear();
                wholesalerImageUrls.clear();
                speciality.clear();
                for (DataSnapshot mainSnapShot : dataSnapshot.getChildren()) {


                    Log.e("mainsnap key ",mainSnapShot.getKey());
                    Log.e("News child ",mainSnapShot.getValue().toString());
                    // Each top-level child becomes one category named by its key.
                    Category category = new Category();
                    category.name = mainSnapShot.getKey();
                    ArrayList<String> subcategory = new ArrayList<>();

                    // This walks the same children as mainSnapShot. A "url" child becomes the
                    // category image, "position" and "isAvailable" set those fields, and every
                    // other child becomes a subcategory.
                    for(DataSnapshot childSnapshot: dataSnapshot.child(category.name).getChildren()){
                        Log.e("Image key ",childSnapshot.getKey().toString());
                        Log.e("Image child ",childSnapshot.getValue().toString());
                        if(childSnapshot.getKey().toString().equals("url"))
                            category.image = childSnapshot.getValue().toString();
                        else {


                            // The key checks come before the name checks. For names containing
                            // "Whole" or "Special", every other child is added as a subcategory,
                            // and its value goes into the matching image list.
                            if(childSnapshot.getKey().toString().equals("position")){
                                // A position that is not a plain integer throws
                                // NumberFormatException out of onDataChange.
                                category.position = Integer.parseInt( childSnapshot.getValue().toString());
                            } else if(childSnapshot.getKey().toString().equals("isAvailable")){
                                // Any text other than "true", in any case, gives false, and such a
                                // cell then only shows the "available soon" toast.
                                category.isAvailable = Boolean.parseBoolean(childSnapshot.getValue().toString());
                            } else if (category.name.contains("Whole")){
                                subcategory.add(childSnapshot.getKey().toString());
                                wholesalerImageUrls.add(childSnapshot.getValue().toString());
                            } else if(category.name.contains("Special")) {
                                subcategory.add(childSnapshot.getKey().toString());
                                speciality.add(childSnapshot.getValue().toString());
                            } else
                                subcategory.add(childSnapshot.getValue().toString());
                        }

                    }
                    category.subCategories = subcategory;
                    categories.add(category);
                }
                Log.i("Category Res", categories.toString());


                if(categories != null){
                    // Lower position comes first, and equal positions keep their database order.
                    Collections.sort(categories, new Comparator<Category>() {
                        @Override
                        public int compare(Category o1, Category o2) {
                            return Integer.compare(o1.position, o2.position);
                        }
                    });
                }

                // Closes the dialog that onResume opened before calling this method.
                dismissProgressDialog();
                GridLayoutManager layoutManager = null;
                int categorySize = categories.size();
                // One category gets a single column; any other count, zero included, gets two.
                // Five categories, for example, fill two columns over three rows.
                if (categorySize == 1) {
                    layoutManager = new GridLayoutManager(DashBoardActivity.this, 1);
                    mRecyclerView.setLayoutManager(layoutManager);
                } else if (categorySize == 2) {
                    layoutManager = new GridLayoutManager(DashBoardActivity.this, 2);
                    mRecyclerView.setLayoutManager(layoutManager);
                } else {
                    layoutManager = new GridLayoutManager(DashBoardActivity.this, 2);
                    mRecyclerView.setLayoutManager(layoutManager);
                }


                // The adapter is made once. Later rebuilds point it at the newest list and refresh
                // it, since setCategoryList does not notify by itself.
                if (mDashBoardAdapter == null) {
                    mDashBoardAdapter = new DashBoardAdapter(categories);
                    mRecyclerView.setAdapter(mDashBoardAdapter);
                } else {
                    mDashBoardAdapter.setCategoryList(categories);
                    mDashBoardAdapter.notifyDataSetChanged();

                }

                // Runs after every category update, but the urls guard means its listener is added
                // only on the first call.
                getSliderImages();


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Also closes the dialog on failure, so it never stays open after a cancelled
                // read.
                dismissProgressDialog();
                showNetworkFailurePopUp(false);
            }
        });
    }

    /**
     * Child "0" becomes the still image, and every other child becomes a slide keyed by its child
     * key. For example, children "0", "1" and "2" give the still image from "0" and slides "1" and
     * "2". The offer load starts only after this data arrives.
     */
    void   getSliderImages(){

        if(urls == null) {
            urls = new ArrayList<>();
            databaseReference = Utils.getDatabase().getReference("slider_urls");
            databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    file_maps_Slider = new HashMap<String, String>();
                    for(DataSnapshot snapshot: dataSnapshot.getChildren()){
                        if(snapshot.getKey().toString().equals("0")) {
                            stillImageUrl = snapshot.getValue().toString();
                            Log.i("StillImageUrl", stillImageUrl);
                        }
                        else {
                            urls.add(snapshot.getValue().toString());
                            file_maps_Slider.put(snapshot.getKey().toString(), snapshot.getValue().toString());
                        }
                    }

                    getOfferSliderImages();



                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Adds one slide per map entry, using the key both as the caption and as the "extra" bundle
     * string. HashMap iteration order decides the slide order, not the database order. Slides use
     * an accordion transition, a top-centre indicator and a 4000 ms duration.
     */
    void setUp(HashMap<String, String> file_maps) {
        for (String name : file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", name);
            mSlider.addSlider(textSliderView);

        }
        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(4000);
        mSlider.addOnPageChangeListener(this);
    }



    /**
     * Unlike the main slider, every child here becomes an offer slide, and none is set aside for
     * the still image.
     */
    void   getOfferSliderImages(){

        if(offerUrls == null) {
            offerUrls = new ArrayList<>();
            databaseReference = Utils.getDatabase().getReference("offer_urls");
            databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    offer_file_maps_Slider = new HashMap<String, String>();
                    for(DataSnapshot snapshot: dataSnapshot.getChildren()){
                        {
                            offerUrls.add(snapshot.getValue().toString());
                            offer_file_maps_Slider.put(snapshot.getKey().toString(), snapshot.getValue().toString());
                        }
                    }

                    // Both sliders are built here, once both maps exist. If "slider_urls" had no
                    // "0" child, stillImageUrl is null and the empty-URI image shows.
                    ImageView stillImage = (ImageView) findViewById(R.id.stillImage);

                            // This local variable hides the field of the same name.
                            ImageAware  imageAware = new ImageViewAware(stillImage, false);
                            ImageLoader.getInstance().displayImage(stillImageUrl, imageAware, mImageOptions);
                            setUp(file_maps_Slider);
                            setUpOffers(offer_file_maps_Slider);



                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Same construction as setUp, but it fills offerSlider.
     */
    void setUpOffers(HashMap<String, String> file_maps) {
        for (String name : file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .description(name)
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", name);
            offerSlider.addSlider(textSliderView);

        }
        offerSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        offerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
        offerSlider.setCustomAnimation(new DescriptionAnimation());
        offerSlider.setDuration(4000);
        offerSlider.addOnPageChangeListener(this);
    }





    @Override
    public void onClick(View v) {


    }

    @Override
    public void onDrawerItemSelected(int position) {


    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    protected void onResume() {
        // The cart count is re-read on every return to this screen, so changes made in other
        // screens show up.
        super.onResume();

        ((TextView) findViewById(R.id.TextView_cart_count)).setText(dbOperation.getCartCount() + "");


        // The category listener or its onCancelled closes this dialog.
        showProgressDialog();

        getFirebaseCategories();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches only the listener stored by the latest getFirebaseCategories call; the slider
        // listeners stay attached.
        Utils.getDatabase().getReference("categories").removeEventListener(categoryListener);
    }

    /**
     * Shows one grid cell per category. The list it holds can be replaced through setCategoryList.
     */
    public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.ViewHolder> {
        private List<Category> mCategoryList;

        public DashBoardAdapter(List<Category> list) {
            mCategoryList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_category_new, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list reports zero items, so nothing is bound.
            return mCategoryList != null ? mCategoryList.size() : 0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder vh, int i) {

            if (mCategoryList == null)
                return;

            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            final Category category = mCategoryList.get(i);
            // A null entry hides its row and clears the click listener, so a recycled view keeps
            // no handler from an earlier category.
            if (category != null) {
                vh.mRowView.setVisibility(View.VISIBLE);
                vh.mTextView_category_name.setText(category.name);

                // The shared field is overwritten on each bind with a wrapper around this holder's
                // image view.
                imageAware = new ImageViewAware(vh.mImageView_category_image, false);
                ImageLoader.getInstance().displayImage(category.image, imageAware, mImageOptions);
                vh.mRowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Log.i("Category CLicked", category.name);

                        Intent intent = null;
                        // "Whole" categories go to SignInActivity with the wholesale images, and
                        // "Special" ones go to ListSubCategories with the speciality images. All
                        // others go to ProductTabActivity with the full category list.
                        if (category.name.contains("Whole")) {
                            intent = new Intent(DashBoardActivity.this, SignInActivity.class);
                            intent.putExtra("category", category);
                            intent.putExtra("images", wholesalerImageUrls);
                            intent.putExtra("openListSubcategory", 1);
                        }  else if (category.name.contains("Special")){
                            intent = new Intent(DashBoardActivity.this, ListSubCategories.class);
                            intent.putExtra("category", category);
                            intent.putExtra("images", speciality);
                            intent.putExtra("openListSubcategory", 1);
                        } else {
                            intent = new Intent(DashBoardActivity.this, ProductTabActivity.class);
                            intent.putExtra("category", category);
                            intent.putExtra("categories",categories);
                        }

                        // The intent is always built, but it is started only for available
                        // categories.
                        if(category.isAvailable)
                        startActivity(intent);
                        else {
                            Toast.makeText(DashBoardActivity.this, "Will be available soon !"
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } else {
                vh.mRowView.setVisibility(View.GONE);
                vh.mRowView.setOnClickListener(null);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView_category_name;
            public ImageView mImageView_category_image;
            public View mRowView;

            /**
             * Looks up the name and image views once per inflated cell, so binding does not search
             * the layout again.
             */
            public ViewHolder(View v) {
                super(v);
                mRowView = v;
                mTextView_category_name = (TextView) v.findViewById(R.id.TextView_category_name);
                mImageView_category_image = (ImageView) v.findViewById(R.id.SquaredImageView_category);

            }
        }

        /**
         * Only swaps the reference, so the caller must call notifyDataSetChanged afterwards, as
         * the category listener does.
         */
        public void setCategoryList(List<Category> categoryList) {

            this.mCategoryList = categoryList;
        }

    }



    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // finishAffinity closes this task's activities below this one, and System.exit then ends
        // the process.
        finishAffinity();
        System.exit(0);
    }



        /**
         * Empty text only shows a toast. Otherwise it hides the keyboard and opens the product
         * view with the text and the current category list.
         */
        void performSearch(){

        if(!((EditText)findViewById(R.id.search)).getText().toString().isEmpty()) {

            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            Intent intent = new Intent(this, SpecialityStoreWholesalerProductViewActivity.class);
            // The text is put into the extra before the field is cleared below; reading it after
            // setText(null) would send an empty search.
            intent.putExtra("inputSearch", ((EditText)findViewById(R.id.search)).getText().toString());
            intent.putExtra("category",categories);
            ((EditText)findViewById(R.id.search)).setCursorVisible(false);
            ((EditText)findViewById(R.id.search)).setText(null);
            startActivity(intent);
        } else  Toast.makeText(this,"Please enter search text !",Toast.LENGTH_SHORT).show();



    }

}
