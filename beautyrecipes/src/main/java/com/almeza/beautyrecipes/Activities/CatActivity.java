/*
 * Shows a meal list handed in by the launching intent, with an end-side navigation drawer, a
 * banner ad and a full-screen interstitial ad. onCreate sets up the toolbar, starts loading the
 * interstitial and its two-minute repeat timer, passes the intent's meal list to
 * fragment_meal_list through a Bundle, and then wires up the drawer and the banner. Drawer clicks,
 * options menu items and the back-key dialog call displayInterstitial, which shows the ad only
 * once it has loaded, and RatingApp for store links. The field data is read in onCreate and for a
 * drawer badge, and the drawer click handler can replace it. onDestroy stops the timer that
 * onCreate started.
 */
package com.almeza.beautyrecipes.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class CatActivity extends AppCompatActivity {
    DrawerLayout mDrawerLayout;
    ArrayList<meal> data;
    /**
     * Created and first loaded in onCreate. Its listener reloads it each time it is closed, so
     * displayInterstitial can show a fresh ad once that load completes.
     */
    private InterstitialAd interstitial;
    private static final int INTERVAL = 120000; // 2 minutes
    Handler mHandler = new Handler();// Create the Handler object (on the
    // main thread by default)

    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before the ad is shown keeps the two-minute loop going whatever
            // displayInterstitial does. Only stopRepeatingTask ends the loop, at onDestroy.
            mHandler.postDelayed(mHandlerTask, INTERVAL);
            displayInterstitial();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        // getSupportActionBar returns the toolbar that was installed on the line before, which is
        // why ab is used without a null check.
        final ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setTitle("");

        // The ad unit id comes from resources. Loading starts here, and a new ad is requested each
        // time a shown one is closed.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });

        //start handler
        startRepeatingTask();

        ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(CatActivity.this, SearchActivity.class);
                startActivity(I);
            }
        });

        // Precondition: the launching intent must carry a "Meals_Data" list, because data is
        // dereferenced right away in the log call and later by data.size() in setupNavDrawer.
        data = getIntent().getParcelableArrayListExtra("Meals_Data");
        fragment_meal_list category_list = new fragment_meal_list();

        // The fragment receives the list under the same "Meals_Data" key the intent used.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("Meals_Data", data);
        Log.e("cat " + data.toString(), "data : " + data.toString());
        category_list.setArguments(bundle);
        // Must run after data is assigned, since one drawer item's badge is computed from
        // data.size().
        setupNavDrawer();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // After a configuration change the fragment manager restores the fragment it already
        // holds, so adding a new one here would stack a second list over it.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment_MainContent, category_list);
        }
        // Committed in both cases. When nothing was added, the transaction is empty and has no
        // effect.
        transaction.commit();

        // The banner is loaded last, after the layout and the fragment are in place.
        LoadAds();
    }

    /*
    *
    * Include navigation drawer
     */
    public void setupNavDrawer() {

        // Kept in a field because the drawer listeners and onKeyDown use it, so onKeyDown depends
        // on this method having run in onCreate.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });


        ArrayList<navItem> items = new ArrayList<navItem>();
        items.add(new navItem("الصفحة الرئيسية", R.drawable.ic_home, "0", false));
        // The badge is the meal count plus three, turned into a string. For example, 12 meals
        // gives "15".
        items.add(new navItem("خواطر عن الأخوة", R.drawable.ic_action_cat, (data.size() + 3) + "", true));
        items.add(new navItem("المفضلات", R.drawable.like_ico, "0", false));

        items.add(new navItem("المزيد من التطبيقات", R.drawable.ic_menu, "+100", true));
        items.add(new navItem("تقييم تطبيق", R.drawable.ic_action_rate, "0", false));
        items.add(new navItem("المشاركة", R.drawable.ic_action_share2, "0", false));
        items.add(new navItem("صفحتنا", R.drawable.ic_action_fbook, "0", false));


        // One adapter is shared by every click. It is opened before each query and closed after
        // the list has been handed to the intent.
        final SQLiteAdapter datasource = new SQLiteAdapter(getApplication());

        ListView listView = (ListView) findViewById(R.id.listView);
        // Item order sets the list positions, and the switch below relies on that order: 0 is
        // home, 2 is favourites, 3 to 6 are the store page, rating, sharing and the external page.
        DataAdapter customAdapter = new DataAdapter(this, items);
        listView.setAdapter(customAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                // The counter is a static in sharedData rather than a field here, so it persists
                // across activity instances within the process.
                sharedData.ClickCount += 1;
                // Every third drawer click attempts an ad. Counts of 1 and 2 skip it, and counts
                // of 3, 6 and 9 call displayInterstitial.
                if (sharedData.ClickCount % 3 == 0 && sharedData.ClickCount != 0) {
                    displayInterstitial();
                }

                switch (position) {
                    case 0:
                        datasource.open();
                        // Overwrites this activity's data field with all categories, so the list
                        // here no longer matches what the fragment was given.
                        data = datasource.getAllCategory();
                        // Shuffled in place, so MainActivity gets the categories in a new random
                        // order on each home click.
                        Collections.shuffle(data);
                        Intent openMenu = new Intent(CatActivity.this, MainActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu);
                        // startActivity only queues the launch. The list is already copied into
                        // the intent's extras, so closing the database here is fine for the
                        // receiver.
                        datasource.close();
                        break;

                    case 2:
                        datasource.open();
                        data = datasource.get_Fav_meal();
                        openMenu = new Intent(CatActivity.this, FavActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu);
                        datasource.close();
                        break;
                    case 3:
                        // Shown before the external page opens, and this comes on top of the
                        // every-third-click check above.
                        displayInterstitial();
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://play.google.com/store/apps/developer?id=example+developer"));
                        startActivity(i1);
                        break;
                    case 4:
                        RatingApp();
                        break;
                    case 5:
                        displayInterstitial();
                        String appPackageName = getPackageName();
                        // The shared text builds a store URL from this app's package name, so it
                        // always points to the installed app's listing.
                        String AppURL = "الأن يمكنكم تحميل تطبيق \t" + getResources().getString(R.string.app_name) + "\tمن العنوان التالي : \n"
                                + "https://play.google.com/store/apps/details?id=" + appPackageName;
                        openMenu = new Intent(Intent.ACTION_SEND);
                        openMenu.setType("text/plain");
                        openMenu.putExtra(Intent.EXTRA_TEXT, AppURL);
                        // Wrapped in a chooser so the user picks a target app each time, instead
                        // of a remembered default.
                        startActivity(Intent.createChooser(openMenu, "المشاركة مع "));
                        break;

                    case 6:
                        i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://www.facebook.com/ExamplePage-0000000000"));
                        startActivity(i1);
                        break;
                }
            }
        });
    }

    private void LoadAds() {
        // The panel stays in whatever state the layout gives it until the listener below decides.
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        final AdView mAdView = (AdView) findViewById(R.id.adView);

        //Set ads
        final AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest2);
        // Loaded ad shows the panel, and a failed load collapses it with GONE so it takes no
        // space.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                //ads to show
                adsPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // ads wouldn't show
                adsPanel.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String appPackageName = getPackageName();
        switch (item.getItemId()) {
            // Treated as back navigation. The up indicator is disabled in onCreate, so this case
            // only runs if the home item is sent some other way.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_more:
                displayInterstitial();
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=example+developer");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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
                intent.putExtra(Intent.EXTRA_TEXT, AppURL);
                startActivity(Intent.createChooser(intent, "المشاركة مع "));
                break;
            default:
                break;
        }
        // Every item, handled or not, falls through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(item);
    }

    /*Handler and task responsible for display interstitial ads*/
    void startRepeatingTask() {
        // Calling run directly makes the first ad attempt immediate, usually before the ad has
        // loaded, and run posts every later attempt 120000 ms apart.
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        // Removes any pending post of the task, so no ad attempt fires after the activity is gone.
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onDestroy() {
        // Stopped here because the handler's queue would otherwise keep posting the task and
        // holding this activity.
        stopRepeatingTask();
        super.onDestroy();
    }

    public void RatingApp() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            // The market: scheme opens the store app directly. If no app on the device handles it,
            // ActivityNotFoundException is thrown.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // The fallback opens the same listing as a web page in a browser.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press counts, so holding back does not open several dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // An open drawer is closed first, and the exit dialog appears only on a back press
            // while the drawer is shut.
            if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                mDrawerLayout.closeDrawers();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("هل تريد إغلاق التطبيق ؟");
                builder1.setCancelable(true);
                builder1.setPositiveButton("نعم",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Sends the user to the home screen before finishing. NEW_TASK is
                                // needed to start the launcher's home activity from here.
                                Intent startMain = new Intent(
                                        Intent.ACTION_MAIN);
                                startMain
                                        .addCategory(Intent.CATEGORY_HOME);
                                startMain
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);
                                finish();
                            }
                        });
                builder1.setNeutralButton(
                        "تقييم تطبيق",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                displayInterstitial();
                                RatingApp();
                            }
                        });
                builder1.setNegativeButton("لا",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                displayInterstitial();
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.setTitle(getResources().getString(R.string.app_name));
                // The dialog icon is only set on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alert11.setIcon(R.drawable.logo);
                }
                alert11.show();

                }
        }
        // Returns true for every back-key event, including repeats, so the default back handling
        // never runs. Other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
            Log.e("Ads 1 Display ", "Ads 1 Display");
        }
        // Logged on every call, whether or not an ad was shown.
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }

}
