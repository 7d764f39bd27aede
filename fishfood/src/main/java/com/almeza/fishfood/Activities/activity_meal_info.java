/*
 * Shows the details of one meal passed in through the launching intent, and lets the user mark it
 * as a favourite in the database or share its text. onCreate wires the toolbar, preloads a
 * full-screen ad, binds the meal fields and favourite toggle, then calls setupNavDrawer and
 * LoadAds in that order. The drawer's item positions map one-to-one onto the cases of its click
 * switch. Each case either reloads data through SQLiteAdapter and starts another screen with the
 * list as a parcelable extra, or launches an external intent. The interstitial field is shared
 * between onCreate, which loads it, and displayInterstitial, which shows it from drawer clicks.
 */
package com.almeza.fishfood.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.almeza.fishfood.Adapters.DataAdapter;
import com.almeza.fishfood.DB.SQLiteAdapter;
import com.almeza.fishfood.OurApp.OurAppActivity;
import com.almeza.fishfood.R;
import com.almeza.fishfood.coreData.meal;
import com.almeza.fishfood.coreData.navItem;
import com.almeza.fishfood.coreData.sharedData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class activity_meal_info extends AppCompatActivity {


    /**
     * Reassigned by setupNavDrawer and by drawer clicks: it holds all categories or the favourite
     * meals, depending on the last query.
     */
    ArrayList<meal> data = new ArrayList<>();
    DrawerLayout mDrawerLayout;
    ArrayList<meal> smsItemList;
    ProgressBar progress_bar;
    TextView cat_name, total_imgs;
    int Selected_sms_Index;
    /**
     * Created and first loaded in onCreate. It is reloaded each time it closes, so a later
     * displayInterstitial call can find an ad ready.
     */
    private InterstitialAd interstitial;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setContentView must run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meal_info);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The shared toolbar layout carries a search button that this screen hides.
        ImageButton btn_search=(ImageButton) toolbar.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        toolbar.setTitle("");
        ab.setTitle("");
        // The back arrow is reported under android.R.id.home, which onOptionsItemSelected turns
        // into onBackPressed.
        ab.setHomeAsUpIndicator(R.drawable.ic_action_back);
        ab.setDisplayHomeAsUpEnabled(true);
        TextView Title = (TextView) findViewById(R.id.Title);
        Title.setVisibility(View.GONE);


        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_Ads));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // A shown interstitial cannot be shown again, so onAdClosed requests a fresh ad right
        // away.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });



        Intent I = getIntent();
        // meal may be null when the extra is missing. The field binding and the favourite toggle
        // below are skipped then, and the share button does nothing.
        final meal meal = I.getParcelableExtra("meal_info");


        TextView name_txt = (TextView) findViewById(R.id.name_txt);
        TextView cock_time = (TextView) findViewById(R.id.cock_time);
        TextView pre_time = (TextView) findViewById(R.id.pre_time);
        TextView summery_txt=(TextView) findViewById(R.id.summery_txt);
        TextView ingredients_txt = (TextView) findViewById(R.id.ingredients_txt);
        TextView directions_txt = (TextView) findViewById(R.id.directions_txt);
        ImageView header = (ImageView) findViewById(R.id.header);
        final ImageView isFav = (ImageView) findViewById(R.id.isFav);
        FloatingActionButton share_meal = (FloatingActionButton) findViewById(R.id.share_meal);
        share_meal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meal == null) return;

                // The shared body is the name, summary, ingredients and directions, one per line.
                // share() then appends three blank lines and a promotional Arabic line with the
                // store listing address for this package name.
                String Text = meal.getRecipe_name() + "\n" + meal.getSummary() + "\n"
                        + meal.getIngredients() + "\n" + meal.getDirections();
                String appPackageName = getPackageName();
                share(getResources().getString(R.string.app_name),Text
                        +"\n" +"\n" +"\n" +"يمكنكم تحميل تطبيق " +
                        getResources().getString(R.string.app_name)
                        + "\tمن خلال العنوان التالي : \n"
                        + "https://play.google.com/store/apps/details?id=" + appPackageName);

            }
        });


        if (meal != null) {
            name_txt.setText(meal.getRecipe_name());
            cock_time.setText(meal.getCook_time());
            pre_time.setText(meal.getPrepare_time());
            summery_txt.setText(meal.getSummary());
            ingredients_txt.setText(meal.getIngredients());
            directions_txt.setText(meal.getDirections());

            // header image is looked up by its drawable name
            String uri = "drawable/" + meal.getImage_preview();
            // The type is given inside the name ("drawable/" plus the preview name) with a null
            // defType. For example, a preview of "fish1" is looked up as drawable/fish1 in this
            // app's package.
            int imageResource = getResources().getIdentifier(uri, null, getPackageName());
            Drawable res = getResources().getDrawable(imageResource);
            header.setImageDrawable(res);


            // Only the value 1 counts as a favourite and gets an opaque red tint. Any other value
            // shows opaque white.
            if (meal.is_Fav() == 1) {
                isFav.setColorFilter(Color.argb(255, 255, 0, 0));
            } else {
                isFav.setColorFilter(Color.argb(255, 255, 255, 255));
            }

            // The listener captures the same meal object, so its in-memory flag and the database
            // row are flipped together. This keeps the tint and the next click in agreement.
            isFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A new adapter is built on every tap and used only for the single update
                    // below.
                    SQLiteAdapter dataSource = new SQLiteAdapter(getApplicationContext());


                    // Only 0 turns into a favourite. Any other stored value is treated as set and
                    // cleared to 0.
                    if (meal.is_Fav() == 0) {

                        YoYo.with(Techniques.Pulse)
                                .duration(500)
                                .playOn(isFav);
                        isFav.setColorFilter(Color.argb(255, 255, 0, 0));
                        meal.setIs_Fav(1);
                        dataSource.Update_Fav_meal(meal.getId(), 1);

                    } else {
                        YoYo.with(Techniques.Pulse)
                                .duration(500)
                                .playOn(isFav);
                        meal.setIs_Fav(0);
                        isFav.setColorFilter(Color.argb(255, 255, 255, 255));
                        dataSource.Update_Fav_meal(meal.getId(), 0);

                    }

                }
            });


        }
// The drawer is set up after the meal binding, so a missing meal still leaves navigation and the
// banner ad working.
setupNavDrawer();

        LoadAds();


    }

    /**
     * Loads the categories once to size the badge, then builds seven fixed drawer entries. Their
     * order must match the cases in the click switch below.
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

        // Declared final so the item listener can reuse it. Each use opens it before the query and
        // closes it afterwards.
        final SQLiteAdapter datasource = new SQLiteAdapter(getApplication());

         datasource.open();
        data=datasource.getAllCategory();
        datasource.close();


        ArrayList<navItem> items = new ArrayList<>();
        items.add(new navItem("الصفحة الرئيسية", R.drawable.ic_home, "0", false));
        // The badge shows the category count plus three. For example, 5 categories display "8".
        items.add(new navItem("الأصناف", R.drawable.ic_action_cat, "" + (data.size() + 3), true));
        items.add(new navItem("المفضلات", R.drawable.like_ico, "0", false));
        items.add(new navItem("المزيد من التطبيقات", R.drawable.ic_menu, "+50", true));
        items.add(new navItem("تقييم تطبيق", R.drawable.ic_action_rate, "0", false));
        items.add(new navItem("المشاركة", R.drawable.ic_action_share2, "0", false));
        items.add(new navItem("صفحتنا", R.drawable.ic_action_fbook, "0", false));


        //navDrawer
        ListView listView = (ListView) findViewById(R.id.listView);
        DataAdapter customAdapter = new DataAdapter(this, items);
        listView.setAdapter(customAdapter);
        final String appPackageName = getPackageName();

        // Every click closes the drawer first, so the drawer is not left open behind the started
        // screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();


                // The shared counter is read here but not changed. An interstitial is tried on
                // counts 3, 6, 9 and so on, and never on 0.
                if (sharedData.ClickCount % 3 == 0 && sharedData.ClickCount != 0) {

                    displayInterstitial();

                }

                Intent openMenu;

                switch (position) {
                    // Home: reloads all categories and shuffles them in place, so the main screen
                    // gets a new random order on each visit.
                    case 0:

                        datasource.open();
                        data= datasource.getAllCategory();
                        Collections.shuffle(data);
                        openMenu = new Intent(activity_meal_info.this,MainActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data",data);
                        startActivity(openMenu);
                        // Closing after startActivity is fine because the list was already written
                        // into the intent.
                        datasource.close();

                        break;
                    case 1:

                        datasource.open();
                        data= datasource.getAllCategory();
                        openMenu = new Intent(activity_meal_info.this,CatActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data",data);
                        startActivity(openMenu);
                        datasource.close();


                        break;
                    // Favourites: get_Fav_meal supplies the list handed to the favourites screen.
                    case 2:


                        datasource.open();
                        data= datasource.get_Fav_meal();
                        openMenu = new Intent(activity_meal_info.this,FavActivity.class);
                        openMenu.putParcelableArrayListExtra("Meals_Data",data);
                        startActivity(openMenu);
                        datasource.close();


                        break;

                    // Opens the screen listing other apps. No data is passed.
                    case 3:

                        openMenu = new Intent(activity_meal_info.this,OurAppActivity.class);
                        startActivity(openMenu);

                        break;

                    case 4:


                        // Opens the store page so the user can rate the app.
                        RatingApp();

                        break;

                    case 5:


                         // Sharing the app tries an interstitial every time, whatever the click
                         // counter says.
                         displayInterstitial();

                        // The message is an Arabic invitation plus the store listing address built
                        // from this package name.
                        final String AppURL = "الأن يمكنكم تحميل تطبيق \t"
                                + getResources().getString(R.string.app_name)
                                + "\tمن العنوان التالي : \n"
                                + "https://play.google.com/store/apps/details?id="
                                + appPackageName;


                        openMenu = new Intent(Intent.ACTION_SEND);
                        openMenu.setType("text/plain");
                        openMenu.putExtra(Intent.EXTRA_TEXT, AppURL);

                        // The chooser lets the user pick any app that accepts plain text.
                        startActivity(Intent.createChooser(openMenu,
                                "المشاركة مع "));

                        break;

                    case 6:



                        // Opens a fixed page address in whatever app handles VIEW for that link.
                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setData(Uri.parse("https://www.facebook.com/sample-page-000000"));
                        startActivity(i1);


                        break;
                }


            }
        });


    }

    /**
     * Shows a title-less dialog of share buttons for txt. Every button dismisses the dialog before
     * launching its intent. fileName is used only by the messenger button, as a stream attachment
     * taken from the app's private files directory.
     */
    private void shareTxt(final String txt, final String fileName) {


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded layout of share_dialog show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.share_dialog);


        ImageView btn_viber = (ImageView) dialog.findViewById(R.id.btn_viber);
        ImageView btn_sms = (ImageView) dialog.findViewById(R.id.btn_sms);
        ImageView btn_share = (ImageView) dialog.findViewById(R.id.btn_share);
        ImageView btn_whatsapp = (ImageView) dialog.findViewById(R.id.btn_whatsapp);
        final ImageView btn_facebook_messanger = (ImageView) dialog.findViewById(R.id.btn_facebook_messanger);
        // The SMS button is hidden, so the user cannot reach its listener below.
        btn_sms.setVisibility(View.GONE);


        btn_viber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, txt);
                sendIntent.setType("text/plain");
                // setPackage limits the send to one app. When that app is missing, startActivity
                // throws ActivityNotFoundException and a toast is shown instead.
                sendIntent.setPackage("com.viber.voip");
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "برنامج شات الفيس بوك غير متوفر في الجهاز", Toast.LENGTH_SHORT).show();
                }


            }


        });

        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent smsIntent = null;
                // Telephony.Sms.getDefaultSmsPackage exists only from API 19. Older devices take
                // the ACTION_VIEW branch with the sms_body extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getApplicationContext());
                    smsIntent = new Intent(Intent.ACTION_SEND);
                    smsIntent.setType("text/plain");
                    smsIntent.putExtra(Intent.EXTRA_TEXT, "content");
                    if (defaultSmsPackageName != null)// Can be null in case that
                    // there is no default, then the
                    // user would be able to choose
                    // any app that support this
                    // intent.
                    {
                        smsIntent.setPackage(defaultSmsPackageName);
                    }
                } else // For early versions, do what worked for you before.
                {
                    smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("sms_body", txt);

                }


            }
        });

        btn_facebook_messanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // getFileStreamPath resolves fileName inside the app's internal files directory,
                // and the path is wrapped as a file Uri.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getFileStreamPath(fileName).getAbsolutePath())));
                sendIntent.putExtra(Intent.EXTRA_TEXT, txt);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.facebook.orca");
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "برنامج شات الفيس بوك غير متوفر في الجهاز", Toast.LENGTH_SHORT).show();
                }


            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, txt);
                startActivity(Intent.createChooser(intent, "مشاركة مع :"));
            }
        });

        btn_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PackageManager pm = getPackageManager();
                try {
                    Intent waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    // getPackageInfo throws NameNotFoundException when the target app is not
                    // installed. This jumps to the toast before any intent is started.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                    //Check if package exists or not. If not then code
                    //in catch block will be called
                    waIntent.setPackage("com.whatsapp");
                    waIntent.putExtra(Intent.EXTRA_TEXT, txt);
                    startActivity(Intent.createChooser(waIntent, "مشاركة مع"));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "برنامج الواتس اب غير موجود في الجهاز", Toast.LENGTH_SHORT).show();
                }


            }
        });


        // Being cancelable lets back or an outside tap close the dialog without sharing.
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Returns true when the back arrow was handled here. Other items go to the superclass, whose
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    /**
     * The panel is made visible only from onAdLoaded. If no ad loads, the panel keeps whatever
     * visibility the layout gives it.
     */
    private void LoadAds() {
        final LinearLayout adsPanel = (LinearLayout) findViewById(R.id.adsPanel);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest2);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsPanel.setVisibility(View.VISIBLE);
            }
        });
    }


    public void displayInterstitial() {
        // Nothing is shown while the ad is still loading or failed to load, so early drawer clicks
        // may show no ad.
        if (interstitial.isLoaded()) {
            interstitial.show();
            Log.e("Ads 1 Display ", "Ads 1 Display");
        }
        Log.e("Ads 2 Display ", "Ads 2 Display");
    }


    /**
     * First tries the store app through the market scheme. If no activity handles it, the same
     * listing is opened as a web address.
     */
    public void RatingApp() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Sends subject and text as plain text through the system chooser. The chooser title is a
     * fixed Arabic "share with" label.
     */
    public void share(String subject, String text) {
        final Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        startActivity(Intent.createChooser(intent, "مشاركة مع :"));
    }


}
