/*
 * Shows a list of meals handed in through the launching intent, hosted by a fragment_meal_list
 * added to the main content container, with a side drawer and an options menu that open other
 * screens, store pages and a share sheet. The drawer's entries are built from SQLiteAdapter's
 * category list, and its click handler reopens the same adapter to pass fresh lists to
 * MainActivity or CatActivity. One interstitial ad object is shared by the drawer, the menu and a
 * Handler task that re-posts itself every INTERVAL. That task starts in onCreate and is removed in
 * onDestroy. A separate banner ad toggles its panel's visibility by load result.
 */
package com.almeza.beautyrecipes.Activities;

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
import com.almeza.beautyrecipes.Adapters.DataAdapter;
import com.almeza.beautyrecipes.DB.SQLiteAdapter;
import com.almeza.beautyrecipes.R;
import com.almeza.beautyrecipes.coreData.meal;
import com.almeza.beautyrecipes.coreData.navItem;
import com.almeza.beautyrecipes.coreData.sharedData;
import com.almeza.beautyrecipes.fragments.fragment_meal_list;

import java.util.ArrayList;
import java.util.Collections;

public class FavActivity extends AppCompatActivity {
    /**
     * data first holds the intent's list and is overwritten by drawer items 0 and 1 before
     * forwarding. data2 is only read for its size in the drawer badge.
     */
    ArrayList<meal> data,data2;
    DrawerLayout mDrawerLayout;
    /**
     * Created during field initialisation on the thread that builds the activity, so posted
     * runnables run on that thread's looper.
     */
    Handler mHandler = new Handler();
    /**
     * 1000 * 60 * 2 = 120000 ms between timed interstitial attempts.
     */
    private static final int INTERVAL = 1000 * 60*2; // 2 minutes
    private InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        ActionBar ab= getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setTitle("");
        TextView TitleBar=(TextView) findViewById(R.id.Title);
        TitleBar.setText("قائمتي المفضلات");

        // The ad is requested once here, and the close listener requests a new one after each
        // showing, so a later displayInterstitial can find a loaded ad again.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        // The first run happens right after loadAd, so it shows something only if the ad is
        // already loaded. Either way it schedules the next run.
        startRepeatingTask();


        ImageButton  btn_search =(ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I=new Intent(FavActivity.this, SearchActivity.class);
                startActivity(I);
            }
        });

        // The same list is forwarded unchanged under the same key. It must be non-null, since the
        // log line below calls toString on it.
        data = getIntent().getParcelableArrayListExtra("Meals_Data");
        fragment_meal_list category_list =new  fragment_meal_list();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("Meals_Data",data);
        Log.e("cat "+data.toString(),"data : "+data.toString());
        category_list.setArguments(bundle);
        // The drawer is wired before the fragment transaction, so the listener exists as soon as
        // the screen appears.
        setupNavDrawer();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This uses add, not replace, so it runs only on a fresh start: a recreated screen keeps the
        // fragment restored into the container.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment_MainContent,category_list);
        }
        // Commit runs even when nothing was added, which then just commits an empty transaction.
        transaction.commit();
        LoadAds();

    }

    /**
     * Builds seven drawer entries in a fixed order. The click listener's switch relies on that
     * order, so reordering items means renumbering the cases.
     */
    public void setupNavDrawer(){
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ImageButton  btn_home =(ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        ArrayList<navItem> items = new ArrayList<navItem>();
        // Final so the click listener can capture it. Every use here opens the adapter, reads,
        // then closes it, leaving it closed between clicks.
        final SQLiteAdapter datasource = new SQLiteAdapter(getApplication());
        datasource.open();
        data2 = datasource.getAllCategory();
        datasource.close();
        items.add(new navItem("الصفحة الرئيسية",R.drawable.ic_home,"0",false));
        // The badge text is the category count plus three, e.g. 12 categories gives "15".
        items.add(new navItem("خواطر عن الأخوة",R.drawable.ic_action_cat,""+(data2.size()+3),true));
        items.add(new navItem("المفضلات",R.drawable.like_ico,"0",false));
        items.add(new navItem("المزيد من التطبيقات",R.drawable.ic_menu,"+100",true));
        items.add(new navItem("تقييم تطبيق",R.drawable.ic_action_rate,"0",false));
        items.add(new navItem("المشاركة",R.drawable.ic_action_share2,"0",false));
        items.add(new navItem("صفحتنا",R.drawable.ic_action_fbook,"0",false));


        ListView listView = (ListView) findViewById(R.id.listView);
        DataAdapter customAdapter = new DataAdapter(this, items);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                // Shows the interstitial when ClickCount is a nonzero multiple of three, e.g. 3 or
                // 6 but not 0. This listener never changes ClickCount.
                if (sharedData.ClickCount % 3 == 0 && sharedData.ClickCount != 0)
                    displayInterstitial();
                // Position indexes follow the item list above. Position 2 has no case, so tapping
                // it only closes the drawer and may trigger the ad check.
                switch(position){
                    case 0:
                        datasource.open();
                        data = datasource.getAllCategory();
                        // The freshly read list is shuffled in place before being sent to
                        // MainActivity, so each open gets a random order.
                        Collections.shuffle(data);
                        Intent openMenu = new Intent(FavActivity.this, MainActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu);
                        // Closing after startActivity is fine because the list was already read
                        // into data.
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
                    case 3:
                        displayInterstitial();
                        Intent i2 = new Intent(Intent.ACTION_VIEW);
                        i2.setData(Uri.parse("https://play.google.com/store/apps/developer?id=sample+publisher"));
                        startActivity(i2);
                        break;
                    case 4:
                        RatingApp();
                        break;
                    case 5:
                        displayInterstitial();
                        String appPackageName = getPackageName();
                        // The shared text joins a fixed phrase, the app name from resources and a
                        // store link built from this package id.
                        String AppURL = "الأن يمكنكم تحميل تطبيق \t" + getResources().getString(R.string.app_name) + "\tمن العنوان التالي : \n" +
                                "https://play.google.com/store/apps/details?id=" + appPackageName;
                        Intent openMenu5 = new Intent(android.content.Intent.ACTION_SEND);
                        openMenu5.setType("text/plain");
                        openMenu5.putExtra(android.content.Intent.EXTRA_TEXT, AppURL);
                        startActivity(Intent.createChooser(openMenu5, "المشاركة مع "));
                        break;
                    case 6:
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://www.facebook.com/sample-publisher-page"));
                        startActivity(i1);
                        break;

                }
            }
        });
    }
    /**
     * The banner panel becomes visible only when an ad loads and is removed from layout on
     * failure, so an empty slot takes no space.
     */
    private void LoadAds(){
        final LinearLayout adsPanel =(LinearLayout) findViewById(R.id.adsPanel);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest2);
        mAdView.setAdListener(new AdListener(){
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(int errorCode) {
                adsPanel.setVisibility(View.GONE);

            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read once up front, because both the share and the store-related cases need the package
        // id.
        String appPackageName = getPackageName();
        switch (item.getItemId()) {
            case R.id.action_share:

                displayInterstitial();
                String AppURL = "يمكنك الأن تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط : https://play.google.com/store/apps/details?id=" + appPackageName;
                Intent openMenu = new Intent(android.content.Intent.ACTION_SEND);
                openMenu.setType("text/plain");
                openMenu.putExtra(android.content.Intent.EXTRA_TEXT, AppURL);
                startActivity(Intent.createChooser(openMenu, "المشاركة مع "));
                break;
            case R.id.action_rate:
                displayInterstitial();
                RatingApp();
                break;
            case R.id.action_more:
                displayInterstitial();
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=sample+publisher");
                Intent intent =new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;
            // The toolbar's home item is handled as a back press.
            case android.R.id.home:
                onBackPressed();
                break;


        }
        // Every case breaks to here, so the superclass result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-posts itself before trying to show the ad, keeping the cycle at one pending post per
     * INTERVAL until removeCallbacks clears it.
     */
    Runnable mHandlerTask = new Runnable()
    {
        @Override
        public void run() {
            mHandler.postDelayed(mHandlerTask, INTERVAL);
            displayInterstitial();
        }
    };

    /**
     * Calls run directly instead of posting, so the first attempt is immediate rather than after
     * INTERVAL.
     */
    void startRepeatingTask() {
        mHandlerTask.run();
    }

    /**
     * Only one post is pending at a time, so removing it ends the cycle.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onDestroy() {
        // Stopped before the superclass teardown so no timed callback reaches a destroyed
        // activity.
        stopRepeatingTask();
        super.onDestroy();
    }
    /**
     * Tries the store app's market scheme first. If no activity handles it,
     * ActivityNotFoundException falls back to the https store page for the same package.
     */
    public void RatingApp(){
        String appPackageName = getPackageName();
        try
        { startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id="+appPackageName)));
        }
        catch (android.content.ActivityNotFoundException anfe)
        { startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" +appPackageName))); }
    }
    /**
     * Safe for callers to invoke at any time: without a loaded ad it only logs, and the second log
     * line runs on every call whether or not an ad was shown.
     */
    public void displayInterstitial() {

        if (interstitial.isLoaded()) {

            interstitial.show();

            Log.e("Ads 1 Display ", "Ads 1 Display");
        }
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }

}
