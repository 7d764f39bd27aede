/*
 * Runs the categories screen: it lists the meals handed to it in the intent, builds a side drawer
 * of navigation and outside links, and drives a banner and a full-screen ad. A handler task tries
 * the full-screen ad once during onCreate and again every two minutes until the activity is
 * destroyed. A static tap counter shared through sharedData adds a try on every third drawer tap.
 * Drawer taps open MainActivity with all meals shuffled, FavActivity with the favourites, store
 * and web pages, or a share chooser. Back closes an open drawer, or else asks before sending the
 * user to the home screen.
 */
package com.almeza.fishfood.Activities;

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
import com.almeza.fishfood.Adapters.DataAdapter;
import com.almeza.fishfood.DB.SQLiteAdapter;
import com.almeza.fishfood.R;
import com.almeza.fishfood.coreData.meal;
import com.almeza.fishfood.coreData.navItem;
import com.almeza.fishfood.coreData.sharedData;
import com.almeza.fishfood.fragments.fragment_meal_list;

import java.util.ArrayList;
import java.util.Collections;

public class CatActivity extends AppCompatActivity {
    /**
     * Set in setupNavDrawer; the home button, drawer taps and onKeyDown all use it, so
     * setupNavDrawer must run before any of them.
     */
    DrawerLayout mDrawerLayout;
    /**
     * Taken from the "Meals_Data" extra, which must be present because onCreate and the drawer
     * badge read it; the home and favourites taps overwrite it with their fresh query results.
     */
    ArrayList<meal> data;
    /**
     * Created and first loaded in onCreate; displayInterstitial shows it only after a load has
     * finished.
     */
    private InterstitialAd interstitial;
    private static final int INTERVAL = 120000; // 2 minutes
    /**
     * Made on the thread that builds the activity, so the repeating task runs on that thread's
     * looper.
     */
    Handler mHandler = new Handler();

    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before the try queues the next run first, so each run keeps the chain
            // going: tries land at 0, 120000, 240000 ms and so on after creation.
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
        final ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setTitle("");

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After the user closes an ad a fresh load starts, so a later try has something to
                // show.
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });

        // The first run happens here synchronously, so one try is made inside onCreate itself.
        startRepeatingTask();

        ImageButton btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(CatActivity.this, SearchActivity.class);
                startActivity(I);
            }
        });

        // Must be non-null, since toString below and size in setupNavDrawer are called on it.
        data = getIntent().getParcelableArrayListExtra("Meals_Data");
        fragment_meal_list category_list = new fragment_meal_list();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("Meals_Data", data);
        Log.e("cat " + data.toString(), "data : " + data.toString());
        category_list.setArguments(bundle);
        // Called after data is read because the categories badge is computed from its size.
        setupNavDrawer();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // On recreation the fragment manager restores the earlier list fragment, so adding another
        // would stack two lists in the container; the empty transaction is still committed.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment_MainContent, category_list);
        }
        transaction.commit();

        LoadAds();
    }

    public void setupNavDrawer() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer opens from the end edge, the same side onKeyDown checks.
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        ArrayList<navItem> items = new ArrayList<navItem>();
        items.add(new navItem("الصفحة الرئيسية", R.drawable.ic_home, "0", false));
        // The badge is the meal count plus three, fixed when the drawer is built: two meals show
        // "5", six show "9".
        items.add(new navItem("الأصناف", R.drawable.ic_action_cat, (data.size() + 3) + "", true));
        items.add(new navItem("المفضلات", R.drawable.like_ico, "0", false));

        items.add(new navItem("المزيد من التطبيقات", R.drawable.ic_menu, "+50", true));
        items.add(new navItem("تقييم تطبيق", R.drawable.ic_action_rate, "0", false));
        items.add(new navItem("المشاركة", R.drawable.ic_action_share2, "0", false));
        items.add(new navItem("صفحتنا", R.drawable.ic_action_fbook, "0", false));

        // One adapter serves every tap; each querying branch opens it first and closes it after
        // starting the next screen.
        final SQLiteAdapter datasource = new SQLiteAdapter(getApplication());

        ListView listView = (ListView) findViewById(R.id.listView);
        DataAdapter customAdapter = new DataAdapter(this, items);
        listView.setAdapter(customAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                sharedData.ClickCount += 1;
                // The counter is static, so taps on every screen that raises it add up: the third,
                // sixth and ninth tap overall each try the ad, whichever screen they happen on.
                if (sharedData.ClickCount % 3 == 0 && sharedData.ClickCount != 0) {
                    displayInterstitial();
                }

                // Positions follow the order the items were added above, so reordering that list
                // means reordering these cases; position 1 has no case and only closes the drawer
                // and counts the tap.
                switch (position) {
                    case 0:
                        datasource.open();
                        data = datasource.getAllCategory();
                        // MainActivity forwards a list it receives without changes, so this
                        // shuffle is the order the next categories screen shows.
                        Collections.shuffle(data);
                        Intent openMenu = new Intent(CatActivity.this, MainActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data", data);
                        startActivity(openMenu);
                        // Closing after starting the screen is fine because the rows are already
                        // read into the list.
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
                    // Cases 3 and 5 try the ad themselves as well, so a counted third tap on
                    // either tries twice.
                    case 3:
                        displayInterstitial();
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://play.google.com/store/apps/developer?id=sample+dev"));
                        startActivity(i1);
                        break;
                    case 4:
                        RatingApp();
                        break;
                    case 5:
                        displayInterstitial();
                        String appPackageName = getPackageName();
                        // Tab characters set the app name apart from the Arabic text around it,
                        // and the package name builds the store link.
                        String AppURL = "الأن يمكنكم تحميل تطبيق \t" + getResources().getString(R.string.app_name) + "\tمن العنوان التالي : \n"
                                + "https://play.google.com/store/apps/details?id=" + appPackageName;
                        openMenu = new Intent(Intent.ACTION_SEND);
                        openMenu.setType("text/plain");
                        openMenu.putExtra(Intent.EXTRA_TEXT, AppURL);
                        // The chooser lets the user pick a target app; the send intent travels
                        // inside it as its EXTRA_INTENT.
                        startActivity(Intent.createChooser(openMenu, "المشاركة مع "));
                        break;

                    case 6:
                        i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://www.facebook.com/samplepage"));
                        startActivity(i1);
                        break;
                }
            }
        });
    }

    /**
     * Requests a banner and shows its panel once an ad arrives; a failed load hides the panel, so
     * no empty space stays on screen.
     */
    private void LoadAds() {
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        final AdView mAdView = (AdView) findViewById(R.id.adView);

        final AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest2);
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
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String appPackageName = getPackageName();
        // Each case acts and then still falls through to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Opens the same developer page as drawer position 3.
            case R.id.action_more:
                displayInterstitial();
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=sample+dev");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.action_rate:
                displayInterstitial();
                RatingApp();
                break;
            case R.id.action_share:
                displayInterstitial();
                // The menu's share text is worded differently from the drawer's, but both end in
                // the store link built from the package name.
                String AppURL = "يمكنك الأن تحميل تطبيق " + getResources().getString(R.string.app_name) + " من الرابط : https://play.google.com/store/apps/details?id=" + appPackageName;
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, AppURL);
                startActivity(Intent.createChooser(intent, "المشاركة مع "));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    void startRepeatingTask() {
        // Runs the task directly rather than posting it, so the first try happens synchronously in
        // the caller.
        mHandlerTask.run();
    }

    void stopRepeatingTask() {
        // Each run has already reposted itself, so removing the pending post ends the chain.
        mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    protected void onDestroy() {
        // The task references this activity; without stopping it, tries would go on after
        // destruction and a recreated screen would run two timers.
        stopRepeatingTask();
        super.onDestroy();
    }

    /**
     * Tries the store app's market link first; when no activity handles it, the same listing opens
     * as a web page.
     */
    public void RatingApp() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held-down back keys repeat with a count above zero and skip both branches, but are still
        // consumed by the return below.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                mDrawerLayout.closeDrawers();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("هل تريد إغلاق التطبيق ؟");
                builder1.setCancelable(true);
                builder1.setPositiveButton("نعم",
                        new DialogInterface.OnClickListener() {
                            // Sends the user to the launcher's home screen in a new task, then
                            // finishes this screen.
                            public void onClick(DialogInterface dialog, int id) {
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
                            // The neutral button tries an ad and then opens the rating page.
                            public void onClick(DialogInterface dialog, int id) {
                                displayInterstitial();
                                RatingApp();
                            }
                        });
                builder1.setNegativeButton("لا",
                        new DialogInterface.OnClickListener() {
                            // The negative button tries an ad and dismisses the dialog, leaving
                            // the screen open.
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                displayInterstitial();
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.setTitle(getResources().getString(R.string.app_name));
                // The icon is set only on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alert11.setIcon(R.drawable.logo);
                }
                alert11.show();

                }
        }
        // Every back key is reported as handled, so the default back action never runs here; other
        // keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * isLoaded stays false until a load completes, so early tries show nothing. The "Ads 2" line
     * is logged on every call whether or not an ad showed, while "Ads 1" marks an actual show.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            Log.e("Ads 1 Display ", "Ads 1 Display");
        }
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }

}
