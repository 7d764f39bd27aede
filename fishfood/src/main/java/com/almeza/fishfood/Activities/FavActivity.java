/*
 * Shows a meal list handed in through the launching intent inside a meal-list fragment, framed by
 * a toolbar, a navigation drawer opening from the end edge, a banner ad and a timed interstitial
 * ad. onCreate prepares the interstitial and starts the handler task that retries it, wires the
 * search button, passes the "Meals_Data" list on to the fragment, builds the drawer from category
 * data read through SQLiteAdapter, and loads the banner. Drawer rows and options-menu items open
 * other activities, store pages, a share chooser or a web page, and several first call
 * displayInterstitial. The interstitial field and the handler task are shared by these paths, and
 * onDestroy removes the task's pending posts.
 */
package com.almeza.fishfood.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.almeza.fishfood.Adapters.DataAdapter;
import com.almeza.fishfood.DB.SQLiteAdapter;
import com.almeza.fishfood.R;
import com.almeza.fishfood.coreData.meal;
import com.almeza.fishfood.coreData.navItem;
import com.almeza.fishfood.coreData.sharedData;
import com.almeza.fishfood.fragments.fragment_meal_list;

import java.util.ArrayList;
import java.util.Collections;

public class FavActivity extends AppCompatActivity {

    /**
     * Holds the list received in "Meals_Data"; drawer clicks later overwrite it with the full
     * category list before forwarding it to the next activity.
     */
    ArrayList<meal> data;
    /**
     * Categories read while building the drawer; only its size is used, for the categories badge.
     */
    ArrayList<meal> data2;
    DrawerLayout mDrawerLayout;
    private InterstitialAd interstitial;

    /**
     * 1000 * 60 * 2 = 120000 ms, so the interstitial is retried every two minutes.
     */
    private static final int INTERVAL = 1000 * 60 * 2;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread here, so the task runs on the UI thread.
     */
    Handler mHandler = new Handler();

    // Re-schedules itself and tries to show the interstitial every INTERVAL ms
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // Posting the next run before showing the ad keeps the loop alive whatever
            // displayInterstitial does; the loop only ends through stopRepeatingTask, which
            // onDestroy calls.
            mHandler.postDelayed(mHandlerTask, INTERVAL);
            displayInterstitial();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById call below, since every view looked up comes from this
        // layout.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is cleared on both the toolbar and the action bar so that only the custom
        // Title TextView shows text.
        toolbar.setTitle("");

        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        // With home-as-up disabled, the indicator set just above is not shown; the drawer opens
        // through btn_home instead.
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setTitle("");

        TextView txt_title = (TextView) findViewById(R.id.Title);
        txt_title.setText("قائمتي المفضلات");


        interstitial = new InterstitialAd(FavActivity.this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));


        AdRequest adRequest = new AdRequest.Builder().build();
        // The first ad is requested at once; reloading in onAdClosed gives the next
        // displayInterstitial call a fresh ad after each one is shown.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });



        // The first run happens synchronously here, when the ad requested above may not be loaded
        // yet, in which case it shows nothing; later runs follow every INTERVAL.
        startRepeatingTask();

        ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(FavActivity.this, SearchActivity.class);
                startActivity(I);
            }
        });

        Intent data_intent = getIntent();
        // Launchers must supply this extra: the log call below dereferences data, and a missing
        // extra yields null.
        data = data_intent.getParcelableArrayListExtra("Meals_Data");
        fragment_meal_list category_list = new fragment_meal_list();

        Bundle bundle = new Bundle();
        // The list is forwarded to the fragment under the same "Meals_Data" key it arrived with.
        bundle.putParcelableArrayList("Meals_Data", data);
        Log.e("cat " + data.toString(), "data : " + data.toString());
        category_list.setArguments(bundle);


        setupNavDrawer();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added, not replaced, so only on a fresh start: on recreation the fragment
        // restored into the container is the only list.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment_MainContent, category_list);
        }
        // On recreation nothing was added, so this commits an empty transaction.
        transaction.commit();

        LoadAds();

    }

    /**
     * Builds the drawer's seven rows and their click handling; clicks reopen the same
     * SQLiteAdapter to fetch fresh categories before starting another activity.
     */
    public void setupNavDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        ArrayList<navItem> items = new ArrayList<>(); // item list
        // Declared final because the click listener captures it and opens and closes it again for
        // each row that needs the database.
        final SQLiteAdapter datasource = new SQLiteAdapter(getApplication());
        datasource.open();
        data2 = datasource.getAllCategory();
        datasource.close();

        items.add(new navItem("الصفحة الرئيسية", R.drawable.ic_home, "0", false));
        // The badge is the category count plus three, as a string; with 12 categories it reads
        // "15".
        items.add(new navItem("الأصناف", R.drawable.ic_action_cat, "" + (data2.size() + 3), true));
        items.add(new navItem("المفضلات", R.drawable.like_ico, "0", false));
        // String concatenation makes this badge the literal text "+50".
        items.add(new navItem("المزيد من التطبيقات", R.drawable.ic_menu, "+" + 50, true));
        items.add(new navItem("تقييم تطبيق", R.drawable.ic_action_rate, "0", false));
        items.add(new navItem("المشاركة", R.drawable.ic_action_share2, "0", false));
        items.add(new navItem("صفحتنا", R.drawable.ic_action_fbook, "0", false));
        ListView listView = (ListView) findViewById(R.id.listView);
        DataAdapter customAdapter = new DataAdapter(FavActivity.this, items);

        listView.setAdapter(customAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();

                // Shows the interstitial when the shared ClickCount is a nonzero multiple of
                // three, e.g. 3 or 6 but not 0; the count itself is not changed here.
                if (sharedData.ClickCount % 3 == 0 && sharedData.ClickCount != 0) {
                    displayInterstitial();
                }

                // Positions follow the order rows were added above, so reordering rows means
                // updating these cases; position 2 has no case, so tapping it only closes the
                // drawer.
                switch (position) {
                    case 0: // Home
                        datasource.open();
                        data = datasource.getAllCategory();
                        // Shuffling gives the home screen a new order of categories on each visit
                        // from here.
                        Collections.shuffle(data);
                        Intent openMenu = new Intent(FavActivity.this, MainActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu);
                        // Closing after startActivity is fine because the list was already placed
                        // in the intent.
                        datasource.close();
                        break;
                    case 1:
                        datasource.open();
                        data = datasource.getAllCategory();
                        Intent openMenu2 = new Intent(FavActivity.this, CatActivity.class);
                        openMenu2.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu2);
                        datasource.close();
                        break;
                    case 3:      // more apps
                        displayInterstitial();
                        Intent i2 = new Intent(Intent.ACTION_VIEW);
                        i2.setData(Uri.parse("https://play.google.com/store/apps/developer?id=sample+dev"));
                        startActivity(i2);
                        break;

                    case 4:
                        RatingApp();
                        break;
                    case 5:
                        displayInterstitial();
                        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        // The share text embeds the app name and a store URL built from this app's
                        // package name.
                        String AppURL = "الأن يمكنكم تحميل تطبيق \t" + getResources().getString(R.string.app_name) + "\tمن العنوان التالي : \n" + "https://play.google.com/store/apps/details?id="
                                + appPackageName;
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, AppURL);
                        startActivity(Intent.createChooser(shareIntent, "المشاركة مع "));
                        break;
                    case 6:      // our page
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://www.facebook.com/samplepage"));
                        startActivity(i1);
                        break;

                }
            }
        });
    }

    /**
     * Loads the banner and shows the ads panel only once an ad arrives, hiding it on failure so no
     * empty space remains.
     */
    private void LoadAds() {

        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adsPanel.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        Uri uri;
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        switch (item.getItemId()) {
            case R.id.action_more:
                displayInterstitial();
                uri = Uri.parse("https://play.google.com/store/apps/developer?id=sample+dev");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.action_rate:
                displayInterstitial();
                RatingApp();
                break;
            case R.id.action_share:
                displayInterstitial();
                String AppURL = "يمكنك الأن تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط : https://play.google.com/store/apps/details?id=" + appPackageName;
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, AppURL);
                startActivity(Intent.createChooser(intent, "المشاركة مع "));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Every branch falls through to the superclass call, whose result is what the framework
        // receives.
        return super.onOptionsItemSelected(item);
    }

    void startRepeatingTask() {
        // Calling run() directly executes the task immediately on this thread; run() itself posts
        // the next occurrence.
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        // Removes any pending post of this Runnable, which ends the self-rescheduling loop;
        // onDestroy relies on this so no tick fires after the activity is gone.
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onDestroy() {
        stopRepeatingTask();
        super.onDestroy();
    }

    /**
     * Tries the market: scheme first; if no installed activity handles it, startActivity throws
     * ActivityNotFoundException and the web store URL is opened instead.
     */
    public void RatingApp() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public void displayInterstitial() {

        // show() is only called once the ad reports loaded, so a not-yet-loaded or failed ad is
        // skipped silently; a new ad is requested when a shown one is closed.
        if (interstitial.isLoaded()) {
            interstitial.show();
            Log.e("Ads 1 Display ", "Ads 1 Display");

        }
        // Logged on every call, whether or not an ad was shown.
        Log.e("Ads 2 Display ", "Ads 2 Display");

    }
}
