/*
 * Builds a home screen of buttons from a folder tree on device storage and keeps it in step with a
 * background FTP update. The base folder path arrives as an intent extra. MyReadFolders scans it
 * for BUT_ and IBT_ subfolders, ReadButtonInfo fills parallel per-slot arrays from each folder's
 * attribute file, and MyMakeButton lays out the background, logos and one view per slot, each
 * click routing to another screen by the slot's ACTION. An FTP worker thread posts progress and
 * completion messages to MyHandler, which shows them in a shared dialog or rescans and redraws the
 * layout. onRestart also redraws the screen.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class HomeScreen extends AppCompatActivity {

    /**
     * Rebuilt from the MyFolder path before each scan.
     */
    File MyBaseFolder;
    /**
     * One dialog is reused for every update message; MyMessage only replaces its text and shows it
     * again.
     */
    AlertDialog dlgAlert;



    /**
     * Created with the activity on the main thread, so the no-argument constructor binds it to the
     * main looper. The FTP worker thread therefore reaches the views and the dialog only through
     * messages sent here.
     */
    Handler MyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A message may carry either key or both, and each key is checked on its own.
                Bundle bundle = msg.getData();
                // <-- UPDATE during the FTP
                String stringUPD = bundle.getString("MyUpdates");
                if (stringUPD != null && stringUPD != "") {
                    MyMessage(stringUPD);
                }

                // <-- UPDATE is DONE
                String stringUPD2 = bundle.getString("MyUpdatesDone");
                if (stringUPD2 != null && stringUPD2 != "") {
                    // Completion rescans the folder. Children are removed first because
                    // MyMakeButton only adds views, so without the clear every button and logo
                    // would appear twice.
                    MyBaseFolder = new File(MyFolder);
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.MyButtonRL);
                    removeAllChildViews(rl);
                    MyReadFolders(MyBaseFolder);
                }
            }
            catch(Exception e){
                // Any failure while handling a message is printed and the message is dropped.
                System.out.println(e.getMessage());
            }
        }
    };


    /**
     * Parallel arrays indexed by button slot. Slot 0 is never written because the counter is
     * incremented before use, so 16 entries hold at most 15 buttons.
     */
    public String[] MyButons_Name = new String[16];
    public int[] MyButons_xPos = new int[16];
    public int[] MyButons_yPos = new int[16];
    public String[] MyButons_Color = new String[16];
    public String[] MyButons_TextColor = new String[16];
    public int[] MyButons_Height = new int[16];
    public int[] MyButons_Width = new int[16];
    public String[] MyButons_Action = new String[16];
    public String[] MyButons_Type = new String[16];
    public String[] MyButons_LINK = new String[16];

    String MyFolder = "";
    int MyButtonQTY = 0;
    String FromInit = "NO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        // The launching intent must carry a BaseFolder extra; every scan and every click path is
        // built from it.
        Bundle MyBundle = getIntent().getExtras();
        MyFolder = MyBundle.getString("BaseFolder");
        FromInit = MyBundle.getString("FromInit");
        System.out.println(MyFolder);
        MyBaseFolder = new File(MyFolder);

        // The first layout is drawn before the dialog exists, which is harmless because drawing
        // never uses the dialog.
        MyReadFolders(MyBaseFolder);


        // Must exist before the FTP thread starts, since a MyUpdates message makes the handler
        // call MyMessage, which uses this dialog.
        dlgAlert = new AlertDialog.Builder(this).create();

        // Loads the structure on its own thread, so onCreate does not wait for it.
        MyLoadStructure();


        // Skipped while MyFunctions.UpDateIsRunning is true, so no second run is started from here
        // while that flag is set.
        if (!MyFunctions.UpDateIsRunning) {
            StartFTPThread();
        }



    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen clears and redraws the layout. Each redraw also advances
        // MyFunctions.MyBGCount, so the background can change between visits.
        MyBaseFolder = new File(MyFolder);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.MyButtonRL);
        removeAllChildViews(rl);
        MyReadFolders(MyBaseFolder);


        // The flag is cleared before the thread starts, so later restarts skip this block. The
        // body repeats StartFTPThread.
        if (MyFunctions.ComeBackFirstTime && !MyFunctions.UpDateIsRunning) {
            MyFunctions.ComeBackFirstTime = false;
            try {
                Runnable FTPrunnable = new Runnable() {
                    @Override
                    public void run() {
                        MyFTPMethods startftp = new MyFTPMethods();
                        startftp.StartFTP(MyFunctions.MyDataPath + "/Edussentials", MyHandler, true);
                    }
                };

                Thread mythread = new Thread(FTPrunnable);
                mythread.start();
            } catch (Exception e) {
                System.out.println("StartFTPThread" + e.getMessage());
            }
        }
    }

    /**
     * Runs MyFTPMethods.StartFTP on a new thread against the Edussentials folder under the data
     * path and hands it MyHandler so results return to the main thread. The catch covers only
     * creating and starting the thread, not failures inside run.
     */
    public void StartFTPThread() {
        try {
            Runnable FTPrunnable = new Runnable() {
                @Override
                public void run() {
                    MyFTPMethods startftp = new MyFTPMethods();
                    startftp.StartFTP(MyFunctions.MyDataPath + "/Edussentials", MyHandler, true);
                }
            };

            Thread mythread = new Thread(FTPrunnable);
            mythread.start();
        } catch (Exception e) {
            System.out.println("StartFTPThread" + e.getMessage());
        }
    }


    /**
     * Removes child 0 repeatedly until the count reaches zero, which empties the group just as
     * removeAllViews would.
     */
    void removeAllChildViews(ViewGroup viewGroup) {
        while (viewGroup.getChildCount() > 0) {
            View child = viewGroup.getChildAt(0);
            viewGroup.removeView(child);
        }
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public void MyLoadStructure() {
        try {
            // The clear happens on the calling thread. The reload runs on a worker, and this
            // method returns before it finishes.
            MyFunctions.MyStructure.clear();

            Runnable LSrunnable = new Runnable() {
                @Override
                public void run() {
                    MyFunctions.LoadStructure(MyFunctions.MyDataPath + "/Edussentials/Home");
                }
            };

            Thread mythread = new Thread(LSrunnable);
            mythread.start();


        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }


    /**
     * Counts matching subfolders into slots 1..n, reads each one's attributes, then draws all of
     * them in one MyMakeButton call.
     */
    public void MyReadFolders(File BaseFolder) {



        int ButtonCount = 0;
        String ButtonName = "";

        try {

            // listFiles returns null when the path is not a readable directory; the resulting
            // exception is caught below and nothing is drawn. Listing order is not defined, so
            // slot numbers follow whatever order the file system returns.
            for (File file : BaseFolder.listFiles()) {
                if (file.isDirectory()) {
                    // Math.min keeps substring in range for names shorter than four characters,
                    // such as "ab", which yields "ab" and fails the match.
                    String FirstFour = file.getName().substring(0, Math.min(4, file.getName().length()));
                    // The match ignores case, but the prefix is stored as written. MyMakeButton
                    // compares it to the upper-case forms exactly, so a folder named "but_X" takes
                    // a slot but gets no view.
                    if (FirstFour.equalsIgnoreCase("BUT_") || FirstFour.equalsIgnoreCase("IBT_")) {
                        ButtonName = file.getName().substring(4);
                        System.out.println(ButtonName);
                        // With a 16th matching folder the write below throws
                        // ArrayIndexOutOfBoundsException, which is caught below, so MyMakeButton
                        // is not reached and no buttons are drawn.
                        ButtonCount++;
                        MyButons_Type[ButtonCount] = FirstFour;

                        ReadButtonInfo(file.getAbsolutePath(), ButtonCount, ButtonName);
                    }
                }
            }
            // The count, not the array length, bounds the drawing loop, so stale slots beyond it
            // are ignored.
            MyMakeButton(ButtonCount, BaseFolder);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }


    public void MyMakeButton(int ButtonCount, File BaseFolder) {
        try {
            // The RelativeLayout is sized to the display, and every position and size below is a
            // percentage of it.
            MyButtonQTY = ButtonCount;
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.MyButtonRL);

            rl.getLayoutParams().width = MyFunctions.DisplayWidth;
            rl.getLayoutParams().height = MyFunctions.DisplayHeight;
            // White is the fallback when none of the background images exists.
            rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // The font is loaded once per redraw and shared by every text button.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");


            if (MyFunctions.AdminMode) {
                Button btn = new Button(this);
                btn.setId(R.id.your_button_id);
                // Percent-to-pixel conversion: with DisplayHeight 800, 8% gives
                // (int)(800/100.0*8.0) = 64 px.
                btn.setHeight((int) (MyFunctions.DisplayHeight / 100.0 * 8.0));
                btn.setWidth((int) (MyFunctions.DisplayWidth / 100.0 * 12.0));
                btn.setX((int) (MyFunctions.DisplayWidth / 100.0 * 1.0));
                btn.setY((int) (MyFunctions.DisplayHeight / 100.0 * 1.0));
                btn.setText("Admin");
                rl.addView(btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent MyIntent = new Intent(getApplicationContext(), FolderList.class);
                        startActivity(MyIntent);
                    }
                });

            }


            // Background lookup order: aspect-ratio prefix with counter, plain with counter,
            // aspect-ratio prefix without counter, then plain background.jpg.
            File imgFile = new File(BaseFolder.toString() + "/" + MyFunctions.MyAspectRatio + "background" + MyFunctions.MyBGCount + ".jpg");
            if (imgFile.exists()) {

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(myBitmap);
                rl.setBackgroundDrawable(drawable);

            }
            else {
                File imgFile1 = new File(BaseFolder.toString() + "/" + "background" + MyFunctions.MyBGCount + ".jpg");
                if (imgFile1.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile1.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(myBitmap);
                    rl.setBackgroundDrawable(drawable);
                }
                else {

                    File imgFile2 = new File(BaseFolder.toString() + "/" + MyFunctions.MyAspectRatio + "background" + ".jpg");
                    if (imgFile2.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile2.getAbsolutePath());
                        Drawable drawable = new BitmapDrawable(myBitmap);
                        rl.setBackgroundDrawable(drawable);
                    }
                    else {
                        File imgFile3 = new File(BaseFolder.toString() + "/" + "background" + ".jpg");
                        if (imgFile3.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile3.getAbsolutePath());
                            Drawable drawable = new BitmapDrawable(myBitmap);
                            rl.setBackgroundDrawable(drawable);
                        }
                    }
                    // Reached only when neither numbered image exists. The reset to 1 is followed
                    // by the increment below, so the next redraw tries 2. Trace with
                    // background1..3 present and a counter of 1: the redraws show 1, 2 and 3. The
                    // fourth falls back to the unnumbered image and leaves the counter at 2, so
                    // the next redraw shows background2.
                    MyFunctions.MyBGCount = 1;

                }
            }

            // Advances on every redraw, so a numbered image that exists is followed next time by
            // the next number.
            MyFunctions.MyBGCount++;


            ImageView logo = new ImageView(this);
            String path = MyFolder + "/educationall_logo.png";
            File MyLogoFile = new File(path);
            if (MyLogoFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(MyLogoFile.getAbsolutePath());
                logo.setImageBitmap(myBitmap);
            }
            // The view is added before its layout params are set because getLayoutParams is null
            // until addView assigns default params.
            rl.addView(logo);
            logo.setX((int) (MyFunctions.DisplayWidth / 100.0 * MyFunctions.logoX));
            logo.setY((int) (MyFunctions.DisplayHeight / 100.0 * MyFunctions.logoY));
            logo.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * 10.0);
            // The width is a fixed 4.371 times the height. With DisplayHeight 800 that gives 80 px
            // tall and (int)349.68 = 349 px wide.
            logo.getLayoutParams().width = (int) (MyFunctions.DisplayHeight / 100.0 * 10.0 * 4.371);


            ImageView logoEd = new ImageView(this);
            // A language-prefixed file is tried first, and the ENG_ file is the fallback. If
            // neither exists, an empty ImageView is still added.
            String pathEd = MyFolder + "/" + MyFunctions.MySetLang + "_Edussentials_Logo.png";
            File MyLogoFileEd = new File(pathEd);
            if (MyLogoFileEd.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(MyLogoFileEd.getAbsolutePath());
                logoEd.setImageBitmap(myBitmap);
            }

            else {
                pathEd = MyFolder + "/ENG_Edussentials_Logo.png";
                MyLogoFileEd = new File(pathEd);
                if (MyLogoFileEd.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(MyLogoFileEd.getAbsolutePath());
                    logoEd.setImageBitmap(myBitmap);
                }
            }
            rl.addView(logoEd);
            logoEd.setX((int) (MyFunctions.DisplayWidth / 100.0 * MyFunctions.BreadCrumbsX));
            logoEd.setY((int) (MyFunctions.DisplayHeight / 100.0 * MyFunctions.BreadCrumbsY));
            logoEd.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * 5.0);
            // The width is 6.98 times the height. With DisplayHeight 800 that gives 40 px tall and
            // 279 px wide.
            logoEd.getLayoutParams().width = (int) (MyFunctions.DisplayHeight / 100.0 * 5.0 * 6.98);



            // Slots run from 1 to ButtonCount inclusive, matching how MyReadFolders numbered them.
            for (int i = 1; i < ButtonCount + 1; i++) {
                if (MyButons_Type[i].equals("BUT_")) {
                    System.out.println(MyButons_Name[i]);
                    System.out.println(MyButons_Action[i]);
                    // A slot with no ACTION, including one whose attribute file was missing, and a
                    // slot marked NOTVISIBLE get no view.
                    if (MyButons_Action[i] != null && !MyButons_Action[i].equals("NOTVISIBLE")) {
                        Button btn = new Button(this);
                        // The view id is the slot index. The click listener reads the slot back
                        // through v.getId(), so both must stay equal.
                        btn.setId(i);
                        // Lowering the minimum lets a small HEIGHT percentage take effect instead
                        // of the button's default minimum height.
                        btn.setMinimumHeight(1);
                        btn.setHeight((int) (MyFunctions.DisplayHeight / 100.0 * MyButons_Height[i]));
                        btn.setWidth((int) (MyFunctions.DisplayWidth / 100.0 * MyButons_Width[i]));
                        // Example: DisplayWidth 1280 and XPOS 25 give (int)(1280/100.0*25) = 320
                        // px from the left edge.
                        btn.setX((int) (MyFunctions.DisplayWidth / 100.0 * MyButons_xPos[i]));
                        btn.setY((int) (MyFunctions.DisplayHeight / 100.0 * MyButons_yPos[i]));
                        btn.setLetterSpacing(0.05F);

                        btn.setText(MyFunctions.SetMyText(MyButons_Name[i]));


                        btn.setPadding(0, 0, 0, 0);
                        rl.addView(btn);

                        btn.setBackgroundResource(R.drawable.button_style);
                        // The cast requires button_style to inflate to a GradientDrawable. Any
                        // other drawable type throws here, and the outer catch then stops drawing
                        // the remaining slots.
                        GradientDrawable gradientDrawable = (GradientDrawable) btn.getBackground();
                        if (MyButons_Color[i] != null) {
                            // Color.parseColor throws on a value it cannot parse, and the outer
                            // catch then ends the loop, so later slots get no view.
                            gradientDrawable.setColor(Color.parseColor(MyButons_Color[i]));
                        }
                        if (MyButons_TextColor[i] != null) {
                            btn.setTextColor(Color.parseColor(MyButons_TextColor[i]));
                        }

                        // Text size is in pixels at one thirty-second of the display height, so
                        // 800 px gives 25 px text.
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 32.0));
                        btn.setTypeface(tf);

                        // Clearing the transformation method stops the button's default all-caps
                        // transform, so the text keeps its own case.
                        btn.setTransformationMethod(null);

                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // All three shared intents get the bundle before any case adds
                                // keys. Intent.putExtras copies the current entries, so a key
                                // added in a case reaches only the intent built after it in that
                                // case.
                                Bundle MyBundle = new Bundle();
                                MyBundle.putString("BaseFolder", MyFolder + "/BUT_" + MyButons_Name[v.getId()]);
                                Intent MyIntentSV = new Intent(getApplicationContext(), ScrollImage.class);
                                MyIntentSV.putExtras(MyBundle);
                                Intent MyIntentST = new Intent(getApplicationContext(), MySetting.class);
                                MyIntentST.putExtras(MyBundle);
                                Intent MyIntentSI = new Intent(getApplicationContext(), SingleImage.class);
                                MyIntentSI.putExtras(MyBundle);


                                // An ACTION that matches no case does nothing on click.
                                switch (MyButons_Action[v.getId()]) {
                                    case "ButtonView":
                                        MyBundle.putString("Crumbs", MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                        MyBundle.putString("Crumbs2", "");
                                        Intent MyIntentBV = new Intent(getApplicationContext(), ButtonView.class);
                                        MyIntentBV.putExtras(MyBundle);
                                        startActivity(MyIntentBV);
                                        break;
                                    case "WebView":
                                        MyBundle.putString("Link", MyButons_LINK[v.getId()]);
                                        Intent MyIntentWV = new Intent(getApplicationContext(), MyWebView.class);
                                        MyIntentWV.putExtras(MyBundle);
                                        startActivity(MyIntentWV);


                                        break;
                                    case "ScrollImage":
                                        startActivity(MyIntentSV);
                                        break;
                                    case "SettingsView":
                                        startActivity(MyIntentST);
                                        break;
                                    case "SingleImage":
                                        startActivity(MyIntentSI);
                                        break;
                                    case "SearchView":
                                        MyBundle.putString("BannerColor", MyButons_Color[v.getId()]);
                                        Intent MyIntentSR = new Intent(getApplicationContext(), MySearch.class);
                                        MyIntentSR.putExtras(MyBundle);
                                        startActivity(MyIntentSR);
                                        break;
                                    case "ProductView":
                                        // An empty ReadFromFile marks a plain product listing. The
                                        // favourites case below passes Favorites.txt and a fixed
                                        // Favorites crumb instead.
                                        MyBundle.putString("ReadFromFile", "");
                                        MyBundle.putString("Crumbs", MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                        Intent MyIntentPV = new Intent(getApplicationContext(), ProductView.class);
                                        MyIntentPV.putExtras(MyBundle);
                                        startActivity(MyIntentPV);
                                        break;
                                    case "FavoritsView":
                                        MyBundle.putString("ReadFromFile", "Favorites.txt");
                                        MyBundle.putString("Crumbs", MyFunctions.SetMyText("Favorites"));
                                        MyBundle.putString("BannerColor", MyButons_Color[v.getId()]);
                                        Intent MyIntentFV = new Intent(getApplicationContext(), ProductView.class);
                                        MyIntentFV.putExtras(MyBundle);
                                        startActivity(MyIntentFV);
                                        break;
                                    case "Email":
                                        // Opens a mail chooser with the slot's LINK value as the
                                        // sole recipient, using the message/rfc822 type.
                                        Intent mailer = new Intent(Intent.ACTION_SEND);
                                        mailer.setType("message/rfc822");
                                        mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{MyButons_LINK[v.getId()]});
                                        startActivity(Intent.createChooser(mailer, "Send email..."));
                                        break;
                                }

                            }
                        });

                    }
                }

                // Image buttons follow the same slot, visibility and id rules as the text buttons,
                // but their picture comes from a GIF in the button's folder.
                if (MyButons_Type[i].equals("IBT_")) {
                    if (MyButons_Action[i] != null && !MyButons_Action[i].equals("NOTVISIBLE")) {
                        ImageView btn = new ImageView(this);
                        btn.setId(i);

                        // The language-prefixed image is tried first, then MyImage.gif. If neither
                        // exists, the view is added with no picture but stays clickable.
                        File MyFile = new File(BaseFolder.toString() + "/IBT_" + MyButons_Name[i] + "/" + MyFunctions.MySetLang + "_MyImage.gif");
                        if (!MyFile.exists()) {
                            MyFile = new File(BaseFolder.toString() + "/IBT_" + MyButons_Name[i] + "/" + "MyImage.gif");
                        }
                        if (MyFile.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(MyFile.getAbsolutePath());
                            btn.setImageBitmap(myBitmap);
                        }
                        // Added before its layout params are sized, for the same reason as the
                        // logos.
                        rl.addView(btn);

                        btn.setX((int) (MyFunctions.DisplayWidth / 100.0 * MyButons_xPos[i]));
                        btn.setY((int) (MyFunctions.DisplayHeight / 100.0 * MyButons_yPos[i]));
                        btn.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * MyButons_Height[i]);
                        btn.getLayoutParams().width = (int) (MyFunctions.DisplayWidth / 100.0 * MyButons_Width[i]);
                        // FIT_XY stretches the image to the exact percentage box and ignores its
                        // own aspect ratio.
                        btn.setScaleType(ImageView.ScaleType.FIT_XY);


                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle MyBundle = new Bundle();
                                // The IBT_ prefix here must match the folder prefix, because the
                                // target screen reads the BaseFolder path. Apart from this prefix,
                                // the handler is the same as the text-button one.
                                MyBundle.putString("BaseFolder", MyFolder + "/IBT_" + MyButons_Name[v.getId()]);
                                Intent MyIntentSV = new Intent(getApplicationContext(), ScrollImage.class);
                                MyIntentSV.putExtras(MyBundle);
                                Intent MyIntentST = new Intent(getApplicationContext(), MySetting.class);
                                MyIntentST.putExtras(MyBundle);
                                Intent MyIntentSI = new Intent(getApplicationContext(), SingleImage.class);
                                MyIntentSI.putExtras(MyBundle);


                                switch (MyButons_Action[v.getId()]) {
                                    case "ButtonView":
                                        MyBundle.putString("Crumbs", MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                        MyBundle.putString("Crumbs2", "");
                                        Intent MyIntentBV = new Intent(getApplicationContext(), ButtonView.class);
                                        MyIntentBV.putExtras(MyBundle);
                                        startActivity(MyIntentBV);
                                        break;
                                    case "WebView":
                                        MyBundle.putString("Link", MyButons_LINK[v.getId()]);
                                        Intent MyIntentWV = new Intent(getApplicationContext(), MyWebView.class);
                                        MyIntentWV.putExtras(MyBundle);
                                        startActivity(MyIntentWV);


                                        break;
                                    case "ScrollImage":
                                        startActivity(MyIntentSV);
                                        break;
                                    case "SettingsView":
                                        startActivity(MyIntentST);
                                        break;
                                    case "SingleImage":
                                        startActivity(MyIntentSI);
                                        break;
                                    case "SearchView":
                                        MyBundle.putString("BannerColor", MyButons_Color[v.getId()]);
                                        Intent MyIntentSR = new Intent(getApplicationContext(), MySearch.class);
                                        MyIntentSR.putExtras(MyBundle);
                                        startActivity(MyIntentSR);
                                        break;
                                    case "ProductView":
                                        MyBundle.putString("ReadFromFile", "");
                                        MyBundle.putString("Crumbs", MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                        Intent MyIntentPV = new Intent(getApplicationContext(), ProductView.class);
                                        MyIntentPV.putExtras(MyBundle);
                                        startActivity(MyIntentPV);
                                        break;
                                    case "FavoritsView":
                                        MyBundle.putString("ReadFromFile", "Favorites.txt");
                                        MyBundle.putString("Crumbs", MyFunctions.SetMyText("Favorites"));
                                        MyBundle.putString("BannerColor", MyButons_Color[v.getId()]);
                                        Intent MyIntentFV = new Intent(getApplicationContext(), ProductView.class);
                                        MyIntentFV.putExtras(MyBundle);
                                        startActivity(MyIntentFV);
                                        break;
                                    case "Email":
                                        Intent mailer = new Intent(Intent.ACTION_SEND);
                                        mailer.setType("message/rfc822");
                                        mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{MyButons_LINK[v.getId()]});
                                        startActivity(Intent.createChooser(mailer, "Send email..."));
                                        break;
                                }
                            }
                        });
                    }}
            }


        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }


    /**
     * Fills one slot of the arrays from KEY=VALUE lines in the button folder's attribute file.
     */
    public void ReadButtonInfo(String ButtonFolder, int ButtonID, String ButtonName) {
        BufferedReader br = null;
        try {
            // The name is stored before the file is opened, so a slot keeps its name even when no
            // attribute file exists. The arrays are not reset between scans, so any attribute the
            // file omits keeps what an earlier scan left in this slot.
            MyButons_Name[ButtonID] = ButtonName;
            File MyFolder = new File(ButtonFolder);
            // File lookup order: aspect ratio with language, language only, aspect ratio only,
            // then the plain Button_Attributes.txt.
            File file = new File(MyFolder, MyFunctions.MyAspectRatio + MyFunctions.MySetLang + "_Button_Attributes.txt");
            if (!file.exists()) {
                file = new File(MyFolder, MyFunctions.MySetLang + "_Button_Attributes.txt");
                if (!file.exists()) {
                    file = new File(MyFolder, MyFunctions.MyAspectRatio + "Button_Attributes.txt");
                    if (!file.exists()) {
                        file = new File(MyFolder, "Button_Attributes.txt");
                    }
                }
            }

            // If even the plain file is missing, FileReader throws FileNotFoundException, the
            // catch prints it, and the slot's attributes stay as they were.
            br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                // Splits on every '=', so only the first two pieces are used. For example,
                // LINK=a=b stores just "a", and a line with no '=' is skipped.
                String[] split = line.split("=");
                if (split.length < 2) continue;
                String MyAttribute = split[0];
                String MyAttributeValue = split[1];

                // Keys must match exactly, with no trimming or case folding. Unknown keys are
                // ignored.
                switch (MyAttribute) {
                    case "XPOS":
                        // A non-numeric value throws NumberFormatException, which ends reading for
                        // this file, so later lines are not applied.
                        MyButons_xPos[ButtonID] = Integer.parseInt(MyAttributeValue);
                        break;
                    case "YPOS":
                        MyButons_yPos[ButtonID] = Integer.parseInt(MyAttributeValue);
                        break;
                    case "COLOR":
                        MyButons_Color[ButtonID] = MyAttributeValue;
                        break;
                    case "TEXTCOLOR":
                        MyButons_TextColor[ButtonID] = MyAttributeValue;
                        break;
                    case "HEIGHT":
                        MyButons_Height[ButtonID] = Integer.parseInt(MyAttributeValue);
                        break;
                    case "WIDTH":
                        MyButons_Width[ButtonID] = Integer.parseInt(MyAttributeValue);
                        break;
                    case "ACTION":
                        MyButons_Action[ButtonID] = MyAttributeValue;
                        break;
                    case "LINK":
                        MyButons_LINK[ButtonID] = MyAttributeValue;
                        break;
                }
            }
            br.close();

        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            // Closes the reader on every path, including when parsing stopped with an exception.
            try { if (br != null) br.close(); } catch (Exception e) { System.out.println(e.getMessage()); }
        }
    }


    /**
     * Called from MyHandler on the main thread. The text and title pass through
     * MyFunctions.SetMyText before being shown.
     */
    public void MyMessage(String stringUPD) {
        dlgAlert.setMessage(MyFunctions.SetMyText(stringUPD));
        dlgAlert.setTitle(MyFunctions.SetMyText("Edussentials"));
        // A null Message means the OK button has no extra action and only dismisses the dialog.
        dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (Message) null);
        dlgAlert.show();
    }

}
