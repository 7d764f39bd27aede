/*
 * Shows a meal list received from the launching intent inside a fragment, surrounded by a toolbar
 * menu, a navigation drawer and ads. onCreate sets up the toolbar and title, creates and preloads
 * an interstitial, starts a handler loop that tries to show it every two minutes, passes the
 * parcelable list to fragment_meal_list, fills the drawer and loads a banner. Drawer entries and
 * menu items either launch other activities with a fresh category list read through SQLiteAdapter,
 * or open store, share and web intents, often calling displayInterstitial first. The interstitial
 * field is shared by the timer, the drawer and the menu, and onDestroy removes the pending timer
 * post.
 */
package galrinia.aleakhe.waokhetee.Activities;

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
import android.view.MenuInflater;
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

import java.util.ArrayList;
import java.util.Collections;

import galrinia.aleakhe.waokhetee.Adapters.DataAdapter;
import galrinia.aleakhe.waokhetee.DB.SQLiteAdapter;
import galrinia.aleakhe.waokhetee.R;
import galrinia.aleakhe.waokhetee.coreData.meal;
import galrinia.aleakhe.waokhetee.coreData.navItem;
import galrinia.aleakhe.waokhetee.coreData.sharedData;
import galrinia.aleakhe.waokhetee.fragments.fragment_meal_list;

public class FavActivity extends AppCompatActivity {
    private static final int INTERVAL = 1000*60*2; //2 minutes
    /**
     * Holds the list read from the intent in onCreate; drawer clicks later replace it with
     * getAllCategory results before handing it to the next activity.
     */
    ArrayList<meal> data;
    /**
     * Read once in setupNavDrawer and used only for its size in the category entry's badge.
     */
    ArrayList<meal> data2;
    DrawerLayout mDrawerLayout;
    /**
     * Created during field initialisation with the no-argument constructor, so it uses the looper
     * of the thread building the activity, which is the main thread; the posted task therefore
     * runs on the UI thread.
     */
    Handler mHandler = new Handler();
    private InterstitialAd interstitial;

    /**
     * The first run happens synchronously from startRepeatingTask inside onCreate; every later run
     * comes from mHandler's queue.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // Re-posting itself before showing the ad keeps the cycle alive every INTERVAL ms (2 ×
            // 60 × 1000 = 120000) whatever displayInterstitial does;
            // stopRepeatingTask removes the pending post to end it.
            mHandler.postDelayed(mHandlerTask, INTERVAL);

            displayInterstitial();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity_main layout must contain every view looked up here and in setupNavDrawer
        // and LoadAds: toolbar, Title, btn_search, drawer_layout, btn_home, listView, adsPanel,
        // adView and fragment_MainContent.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        // The toolbar's home button stays hidden; the drawer opens from btn_home instead.
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setTitle("");

        TextView Title = (TextView) findViewById(R.id.Title);
        Title.setText("قائمتي المفضلات");
        // Create the interstitial
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
        // The listener requests a new ad after each close, so a later displayInterstitial call can
        // find one loaded. The interstitial must exist before the timer starts below, because the
        // first run calls displayInterstitial immediately.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        // start my Timer
        startRepeatingTask();

        final ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(FavActivity.this, SearchActivity.class);
                startActivity(I);

            }
        });
        // Callers must put a parcelable meal list under the Meals_Data key; when the extra is
        // absent this is null and the log call below dereferences it.
        data = getIntent().getParcelableArrayListExtra("Meals_Data");

        // The fragment receives the same list under the same key through its arguments bundle.
        fragment_meal_list category_list = new fragment_meal_list();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("Meals_Data", data);
        Log.e("cat " + data.toString(), "data : " + data.toString());
        category_list.setArguments(bundle);
        setupNavDrawer();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a second copy; the empty transaction is still committed.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment_MainContent, category_list);
        }


        transaction.commit();
        LoadAds();
    }

    /**
     * Wires btn_home to open the drawer from the END edge, fills the drawer list with seven
     * entries and handles clicks by list position. The SQLiteAdapter is created once here and
     * captured by the click listener, which opens and closes it around each query.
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

        ArrayList<navItem> items = new ArrayList<navItem>();
        final SQLiteAdapter datasource = new SQLiteAdapter(getApplication());
        datasource.open();
        data2 = datasource.getAllCategory();
        datasource.close();
        items.add(new navItem("الصفحة الرئيسية", R.drawable.ic_home, "0", false));
        // The badge is the category count plus three; for example, 12 categories give the text
        // "15".
        items.add(new navItem("خواطر عن الأخوة", R.drawable.ic_action_cat, ""+(data2.size()+3), true));
        items.add(new navItem("المفضلات", R.drawable.like_ico, "0", false));
        items.add(new navItem("المزيد من التطبيقات", R.drawable.ic_menu, "+100", true));
        items.add(new navItem("تقييم تطبيق", R.drawable.ic_action_rate, "0", false));
        items.add(new navItem("المشاركة", R.drawable.ic_action_share2, "0", false));
        items.add(new navItem("صفحتنا", R.drawable.ic_action_fbook, "0", false));
        ListView listView = (ListView) findViewById(R.id.listView);
        DataAdapter customAdapter = new DataAdapter(this, items);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i;
                // The drawer is closed before any action so it is not left open behind the new
                // screen or chooser.
                mDrawerLayout.closeDrawers();

                // Shows an interstitial when sharedData.ClickCount is a nonzero multiple of three,
                // for example 3 or 6 but not 0; this method only reads the counter.
                if (sharedData.ClickCount % 3 == 0 && sharedData.ClickCount != 0) {
                    displayInterstitial();
                }

                // Case numbers follow the order in which items were added above: position 0 is the
                // first entry, position 6 the last.
                switch (position) {
                    case 0:
                        datasource.open();
                        data = datasource.getAllCategory();
                        // The shuffle works in place, so the main screen receives the categories
                        // in random order; case 1 passes them in query order.
                        Collections.shuffle(data);
                        Intent openMenu = new Intent(FavActivity.this, MainActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        FavActivity.this.startActivity(openMenu);
                        datasource.close();

                        break;


                    case 1:
                        datasource.open();
                        data = datasource.getAllCategory();
                        Intent openMenu2 = new Intent(FavActivity.this, CatActivity.class);
                        openMenu2.putParcelableArrayListExtra("Meals_Data", data);
                        FavActivity.this.startActivity(openMenu2);
                        datasource.close();
                        break;

                    // Opens the developer's store listing through any app that handles the web
                    // URL.
                    case 3:
                        displayInterstitial();
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                        startActivity(i);

                        break;
                    case 4:

                        RatingApp();
                        break;
                    case 5:
                        displayInterstitial();
                        String appPackageName = getPackageName();
                        // The shared text places the app name between tab characters and ends with
                        // a store URL built from this package name.
                        String AppURL = "الأن يمكنكم تحميل تطبيق "+ "\t" + getResources().getString(R.string.app_name)+"\t" + "من العنوان التالي : \nhttps://play.google.com/store/apps/details?id="+appPackageName   ;

                        Intent openMenu3 = new Intent(Intent.ACTION_SEND);
                        openMenu3.setType("text/plain");
                        openMenu3.putExtra(Intent.EXTRA_TEXT, AppURL);
                        startActivity(Intent.createChooser(openMenu3, "المشاركة مع "));
                        break;
                    case 6:
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://www.facebook.com/Sample-Studio-Page"));
                        startActivity(i);
                        break;

                }
            }
        });
    }
    /**
     * Keeps the banner panel visible only after an ad loads and removes it from layout on failure,
     * so no empty space remains when no banner is available.
     */
    private void LoadAds(){
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        // Ad Of Banner Ads
        AdView mAdView = (AdView)findViewById(R.id.adView);
        // Create an ad request.
        AdRequest adRequest2 = new AdRequest.Builder()

                .build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest2);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded () {
                // Code to be executed when an ad finishes loading.
                adsPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad ( int errorCode){
                // Code to be executed when an ad request fails.
                adsPanel.setVisibility(View.GONE);


            }
        });
    }
    /////////////////////////////start top menu Section //////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated main_menu items show in the toolbar.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        String appPackageName = getPackageName();
        // Each handled case still falls through to the superclass call below, and its result is
        // what this method returns.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;

            case R.id.action_more:
                displayInterstitial();
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;

            case R.id.action_rate:
                displayInterstitial();
                RatingApp();
                break;
            case R.id.action_share:
                displayInterstitial();
                // The share text here differs in wording from the drawer's version but carries the
                // same store URL built from the package name.
                String AppURL = "يمكنك الأن تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط : https://play.google.com/store/apps/details?id="+appPackageName   ;
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                intent2.setType("text/plain");
                intent2.putExtra(Intent.EXTRA_TEXT, AppURL );
                startActivity(Intent.createChooser(intent2, "المشاركة مع "));
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    ///////////////////////////////end top menu section  //////////////////////////////////

    void startRepeatingTask() {
        // Calling run directly makes the first attempt happen now rather than after INTERVAL; run
        // then schedules the next attempt itself.
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        // removeCallbacks only drops the queued post; onDestroy calls this, so the cycle ends with
        // the activity.
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onDestroy() {
        // The pending post is removed before the activity is torn down, so the handler no longer
        // holds the task after destruction.
        stopRepeatingTask();
        super.onDestroy();
    }

    //-----------------------------Rating App-----------------------------
    public void RatingApp() {
        // Tries the market: scheme first; when no installed app handles it, startActivity throws
        // ActivityNotFoundException and the https store page is opened instead. An exception from
        // the fallback call is not caught here.
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    //-----------------------------Display Ads-----------------------------
    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            // show() is only called after isLoaded() is true; a new ad is requested when a shown
            // one is closed.
            interstitial.show();
            Log.e("Ads 1 Display ","Ads 1 Display");
        }
        // Logged on every call, whether or not an ad was shown.
        Log.e("Ads 2 Display ","Ads 2 Display");
    }
}
