/*
 * Shows a product page with a scrolling list of the product's TGD images in the current language
 * (or in ENG as a fallback), a background picture, a favorites toggle and a movie button. The
 * movie button's role depends on the state of the product's SMM movie. onCreate reads the folder,
 * product ids and colour from the intent, replaces the colour with one read from
 * Button_Attributes.txt, logs the product id and calls MyReadFolders to build the screen.
 * SetDLButton asks CheckOnSMM for a status code and sets up the BTMovie button to match. A
 * download is followed by GetDLProgress on a background thread, which reports through MyHandler;
 * the handler writes the percentage onto the button and rebuilds the button once 100 is reached.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;

public class ScrollImageWB extends AppCompatActivity {

    /**
     * Receives progress messages whose data bundle carries a MyProgress string. The handler is
     * created while the activity is constructed, so handleMessage runs on that thread and may
     * change views.
     */
    Handler MyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String MyText =  msg.getData().getString("MyProgress");
                final Button myDownloadProgress = (Button) findViewById(R.id.BTMovie);
                // Messages without MyProgress are ignored.
                if (MyText != null){
                    myDownloadProgress.setText(MyText + "%");

                    // See if downloading is completed...

                    if (MyText.equals("100") ) {
                        // At 100 the status is worked out again from the files. The button is
                        // rebuilt into a play button only when the movie is now found (status 1);
                        // otherwise it keeps showing 100%.
                        SMMStatus = CheckOnSMM(MyProdID, MyFolder);
                        if (SMMStatus == 1){
                            SetDLButton();}
                    }
                }
            }
            catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    };

    String MyFolder = "";
    String MyProdID = "";
    String ProdIDFull = "";
    /**
     * Name returned by MyFunctions.CheckSMM for the download that CheckOnSMM found. It is the item
     * queued by AddSMMSFD and followed by CallDLProgress, so CheckOnSMM must run before either of
     * them.
     */
    String MyAvailableSMM = "";
    /**
     * Last code from CheckOnSMM: 0 means no movie and hides the button, 1 means the movie is
     * present, 2 means a download is available, 3 means a download is in progress, and 10 means a
     * download is available but an update is running.
     */
    int SMMStatus = 0;
    /**
     * Colour string for Color.parseColor. onCreate overwrites it with the result of GetButColor,
     * which defaults to white.
     */
    String BannerColor = "#FFFFFF";
    /**
     * Set once GetDLProgress has started a progress thread and never cleared here. Later clicks
     * therefore don't start another thread or overwrite the button text with queued.
     */
    boolean DLRunning = false;

    boolean NotMyLang = false;
    String MyNowLang = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_image_wb);

        Bundle MyBundle = getIntent().getExtras();
        MyFolder = MyBundle.getString("BaseFolder");
        MyProdID =  MyBundle.getString("ProdID");
        ProdIDFull = MyBundle.getString("ProdIDFull"); // used for the add to favorites / remove from favorites function...
        BannerColor  = MyBundle.getString("BannerColor");

        System.out.println(MyFolder);

        // GetButColor reads ProdIDFull, so it must run after the extras are read; its result
        // replaces the BannerColor extra.
        BannerColor = GetButColor();

        MyFunctions.AddToLog(MyProdID);

        MyReadFolders();
    }

    private void MyReadFolders(){

        try {

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.MyScrollWBRL) ;
            rl.getLayoutParams().width = MyFunctions.DisplayWidth;
            rl.getLayoutParams().height = MyFunctions.DisplayHeight;
            // Plain white stays behind the images unless background.jpg replaces it below.
            rl.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // Make the scroll view a bit smaller to let the (movie/Add to favorites) button appear

            ScrollView sv = (ScrollView) findViewById(R.id.sv) ;
            sv.getLayoutParams().width = MyFunctions.DisplayWidth;
            // The scroll area takes 90% of the screen height and leaves the bottom strip for the
            // buttons, which are placed at 91% and are 8% tall. For example, on a 2000 px screen
            // the list ends at 1800 and the buttons span 1820 to 1980.
            sv.getLayoutParams().height = (int) (MyFunctions.DisplayHeight*0.9);


            LinearLayout ll = (LinearLayout) findViewById(R.id.imageGallery);
            ll.getLayoutParams().width = MyFunctions.DisplayWidth;
            ll.getLayoutParams().height = MyFunctions.DisplayHeight;


            // Add the background picture

            final File imgFileB = new File(MyFolder + "/" + "background.jpg");

            if (imgFileB .exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFileB.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(myBitmap);
                // Replaces the white background colour set above with the decoded picture.
                rl.setBackgroundDrawable(drawable);
            }

            // Add Download button

            SetDLButton();

            // Add Favorites button

            Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Harabara.ttf");

            Button btn2 = new Button(this);
            btn2.setId(R.id.your_button_id);

            btn2.setMinimumHeight(1);
            btn2.setMinimumWidth(1);
            // The size and position are screen percentages: 22% wide starting at 76%, so the
            // button ends at 98%; 8% tall starting at 91%.
            btn2.setHeight((int) (MyFunctions.DisplayHeight/100.0*8.0));
            btn2.setWidth((int) (MyFunctions.DisplayWidth/100.0*22.0));
            btn2.setX((int) (MyFunctions.DisplayWidth/100.0*76));
            btn2.setY((int) (MyFunctions.DisplayHeight/100.0*91.0));
            btn2.setLetterSpacing(0.05f);
            // The tag records what the next click does: 1 adds to favorites and 2 removes. It
            // starts from the stored favorites state for ProdIDFull.
            if (MyFunctions.CheckFavorites(MyFunctions.MyDataPath + "/Edussentials", ProdIDFull))  {
                btn2.setText(MyFunctions.SetMyText("Remove from Favorits"));
                btn2.setTag(2);
            }
            else {
                btn2.setText(MyFunctions.SetMyText("Add to Favorits"));
                btn2.setTag(1);
            }
            btn2.setTypeface(tf);
            btn2.setPadding(0,0,0,0);
            btn2.setBackgroundResource(R.drawable.button_style);
            GradientDrawable gradientDrawable2 = (GradientDrawable) btn2.getBackground();
            gradientDrawable2.setColor(Color.parseColor(BannerColor));
            // The text size in pixels is a thirtieth of the screen height, for example 60 px on an
            // 1800 px screen.
            btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight/30.0));
            // Clearing the transformation method shows the text as given, without the button's
            // default all-caps form.
            btn2.setTransformationMethod(null);
            rl.addView(btn2);
            btn2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                // Looks the button up again by the id set above.
                Button bt = (Button) findViewById(v.getId());
                    System.out.println(bt.getTag().toString());
                    // The tag holds an Integer, so it is compared through toString. Each click
                    // flips both the tag and the text to the other state.
                    if (bt.getTag().toString().equals("1")) {
                        MyFunctions.AddToFavorites(MyFunctions.MyDataPath + "/Edussentials", ProdIDFull );
                        bt.setText(MyFunctions.SetMyText("Remove from Favorits"));
                        bt.setTag(2);
                    }
                    else {
                        MyFunctions.RemoveFromFavorites(MyFunctions.MyDataPath + "/Edussentials", ProdIDFull );
                        bt.setText(MyFunctions.SetMyText("Add to Favorits"));
                        bt.setTag(1);
                    }

                }
            });

            // AEN uses the ENG contents

            if (MyFunctions.MySetLang.equals("AEN"))
                MyNowLang = "ENG";
            else
                MyNowLang = MyFunctions.MySetLang;

            // Collect all TGD files of this product and put them into a sorted list

            ArrayList<String> MyTGDFiles = new ArrayList<String>();
            File MyBaseFolder = new File(MyFolder);
            File[] files = MyBaseFolder.listFiles();
            for (File file : files) {
                // Compares the first eight characters, so a match needs a three-letter language
                // code, such as ENG giving ENG_TGD_. The product id must also appear between
                // underscores somewhere in the name.
                if (file.getName().substring(0, 8).equals(MyNowLang + "_TGD_") && file.getName().contains("_" + MyProdID + "_"))  {
                    MyTGDFiles.add(file.getName());
                }
            }
            // If nothing found in mylang, do the same with the default lang
            if (MyTGDFiles.size() == 0){
                NotMyLang = true;
                for (File file : files) {
                    if (file.getName().substring(0, 8).equals("ENG_TGD_") && file.getName().contains("_" + MyProdID + "_"))  {
                        MyTGDFiles.add(file.getName());
                    }
                }
            }
            else {
                NotMyLang = false;
            }
            // Sorting fixes the display order to the lexical order of the file names.
            Collections.sort(MyTGDFiles);

            // Add everything in the defined order to the scrollview

            for (int i = 0; i < MyTGDFiles.size(); i++) {

                final ImageView imageView = new ImageView(getApplicationContext());

                final File imgFile = new File(MyFolder + "/" + MyTGDFiles.get(i));

                if (imgFile.exists()) {
                    final Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    // A file that cannot be decoded is skipped without adding a view.
                    if (myBitmap == null) continue;
                    imageView.setImageBitmap(myBitmap);
                    // Adding the view first gives it the layout params that are changed below.
                    ll.addView(imageView);
                    // Resize the image to fit the width of the screen

                    int MyWidth = myBitmap.getWidth();
                    int MyHeight = myBitmap.getHeight();
                    imageView.getLayoutParams().width = MyFunctions.DisplayWidth;
                    // Full screen width with the bitmap's aspect ratio kept: a 1080 px screen and
                    // a 540x800 bitmap give a height of 2.0 times 800, which is 1600 px.
                    imageView.getLayoutParams().height = (int) (((double) MyFunctions.DisplayWidth /MyWidth)*MyHeight);

                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                }
            }

            // IF not in my set language, than show an information box

            AlertDialog.Builder dlgAlert;
            // The dialog appears whenever the ENG fallback was tried, even if ENG supplied no
            // images either.
            if (NotMyLang){
                dlgAlert  = new AlertDialog.Builder(this);
                if (MyFunctions.UpDateIsRunning)  {
                    dlgAlert.setMessage(MyFunctions.SetMyText("NotAvailableDownLoadIP"));
                }
                else {
                    dlgAlert.setMessage(MyFunctions.SetMyText("NotAvailable"));
                }
                dlgAlert.setTitle(MyFunctions.SetMyText("Edussentials"));
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.create().show();
            }
        }
        catch (Exception e) {
            // A failure is only printed, and the screen stays as far as it was built.
            System.out.println(e.getMessage() );
        }
    }

    /**
     * Works out the SMM status again and sets up the BTMovie button from the layout to match. It
     * runs once while the screen is built and again from MyHandler when a download reaches 100%.
     * Status 0 hides the button, and any other value shows it; only statuses 1 and 2 give a click
     * an action.
     */
    public void SetDLButton(){

        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/Harabara.ttf");

        // CheckOnSMM may itself call GetDLProgress when it finds a download already in progress.
        SMMStatus = CheckOnSMM(MyProdID, MyFolder);

        final Button btn = (Button) findViewById(R.id.BTMovie);

        if (SMMStatus > 0) {
            btn.setMinimumHeight(1);
            btn.setMinimumWidth(1);
            // The update message gets a wider button, 48% wide starting at 26%; the other labels
            // are 28% wide starting at 46%. Both end at 74%, just left of the favorites button at
            // 76%.
            if (SMMStatus == 10) {
                btn.setWidth((int) (MyFunctions.DisplayWidth / 100.0 * 48.0));
                btn.setX((int) (MyFunctions.DisplayWidth / 100.0 * 26));
            }
            else {
                btn.setWidth((int) (MyFunctions.DisplayWidth / 100.0 * 28.0));
                btn.setX((int) (MyFunctions.DisplayWidth / 100.0 * 46));
            }
            btn.setY((int) (MyFunctions.DisplayHeight/100.0*91.0));
            btn.setHeight((int) (MyFunctions.DisplayHeight/100.0*8.0));
            btn.setLetterSpacing(0.05f);
            btn.setTypeface(tf);
            btn.setPadding(0,0,0,0);
            btn.setBackgroundResource(R.drawable.button_style);
            GradientDrawable gradientDrawable = (GradientDrawable) btn.getBackground();
            gradientDrawable.setColor(Color.parseColor(BannerColor));
            // Statuses 3 and 10 only get a label; the click handler below does nothing for them.
            switch (SMMStatus) {
                case 1:
                    btn.setText(MyFunctions.SetMyText("Play movie"));
                    break;
                case 2:
                    btn.setText(MyFunctions.SetMyText("Download movie"));
                    break;
                case 3:
                    btn.setText(MyFunctions.SetMyText("Download queued"));
                    break;
                case 10:
                    btn.setText(MyFunctions.SetMyText("DownloadNAWhenUpload"));
                break;
            }
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight/32.0));
            btn.setTransformationMethod(null);
            // The listener needs a final copy, so a click acts on the status as it was when the
            // button was set up, not on later changes to SMMStatus.
            final int SMMStat = SMMStatus;
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    switch (SMMStat) {
                        case 1:
                            // Start videoplayer for the moviefile in this folder

                            Bundle MyBundle = new Bundle();
                            MyBundle.putString("BaseFolder", MyFolder);
                            MyBundle.putString("ProdID", MyProdID);
                            Intent MyIntentVV = new Intent(getApplicationContext(), MyVideoView.class);
                            MyIntentVV.putExtras(MyBundle);
                            startActivity(MyIntentVV);

                            break;
                        case 2:
                            // Start activating the SMM process

                            MyFunctions.AddSMMSFD(MyFunctions.MyDataPath + "/Edussentials", MyAvailableSMM);
                            final Button bt = (Button) findViewById(v.getId());

                            // Activate the DL procedure in the mainactivity

                            if (!MyFunctions.SMMDownloadIsRunning) {
                                // When no SMM download is running, this click starts one.
                                // Otherwise the item waits in the list and the button says queued,
                                // unless this screen is already following progress.
                                bt.setText(MyFunctions.SetMyText("Download starting"));
                                MainActivity MyMainActivity =
                                        new MainActivity();
                                MyMainActivity.StartFTPThreadSMM();
                            }
                            else {
                                // Once progress is being followed the handler owns the button
                                // text, so it is not overwritten here.
                                if (!DLRunning)
                                    bt.setText(MyFunctions.SetMyText("Download queued"));
                            }

                            // Activate the Download progress function in combination with the handler

                            if (!DLRunning)
                                GetDLProgress();


                            break;
                    }
                }
            });
        }
        else {
            btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works out the movie state for a product from the files in MyFolder and from lists under
     * MyDataPath/Edussentials, first for the current language and, only if the result is still 0,
     * for ENG. As side effects it sets MyAvailableSMM and may start progress tracking.
     */
    public int CheckOnSMM(String ProdID, String MyFolder){

        int MyStatus = 0; // This one will cause the DL button to disappear

        // AEN uses the ENG contents

        String MyNowLang = MyFunctions.MySetLang;
        if (MyNowLang.equals("AEN"))
            MyNowLang = "ENG";

        File MyBaseFolder = new File(MyFolder);
        File[] files = MyBaseFolder.listFiles();
        for (File file : files) {
            // Uses the same eight-character prefix test as the TGD images, here for SMM files.
            if (file.getName().substring(0, 8).equals(MyNowLang + "_SMM_") && file.getName().contains("_" + ProdID + "_"))  {
                MyStatus = 1; // Mean the movie is downloaded and in the videoplayer app can be started
                break;
            }
        }
        // If a SMMSFD is still there, this means that the download is not completed...this has priority over an available SMM file
        if (MyFunctions.CheckSMMSFDe(MyFunctions.MyDataPath + "/Edussentials", MyNowLang +"_SMM_" + ProdID + "_")) {
            // An SMMSFD entry overrides a movie file found above. For example, a present file plus
            // an SMMSFD entry plus an available zip goes from 1 to 0, then to 2, then to 3.
            MyStatus = 0;
        }

        // If still not found, see if for this case there is at least one availble SMM to download...

        if (MyStatus == 0) {
            MyAvailableSMM = MyFunctions.CheckSMM(MyFunctions.MyDataPath + "/Edussentials", MyNowLang + "_SMM_" + ProdID + "_");
            // MyAvailableSMM keeps the CheckSMM result for the last language tried, and that is
            // what a later download click queues.
            if (MyAvailableSMM != "")
                MyStatus = 2; // Mean that there is for this SMM a zip available to download
        }
        // See if it is already dowloading, that has priority over a zipsmm file (in case it is)
        if (MyStatus == 2 && MyFunctions.CheckSMMSFDe(MyFunctions.MyDataPath + "/Edussentials", MyNowLang +"_SMM_" + ProdID + "_")) {
            // Status 3 needs both an available download and an SMMSFD entry with the same prefix.
            MyStatus = 3;

            // If the Download of this SMM is in progress, don't forget to activate the control process...

            GetDLProgress();
        }

        // If we are still at 0, lets see for default language...

        if (MyStatus == 0) {

            // Unlike the first scan, this loop does not break, and a present ENG file is not
            // overridden by an SMMSFD entry.
            for (File file : files) {
                if (file.getName().substring(0, 8).equals("ENG_SMM_") && file.getName().contains("_" + ProdID + "_"))  {
                    MyStatus = 1;
                }
            }

            if (MyStatus == 0) {

                MyAvailableSMM = MyFunctions.CheckSMM(MyFunctions.MyDataPath + "/Edussentials", "ENG_SMM_" + ProdID + "_");
                if (MyAvailableSMM != "")
                    MyStatus = 2; // Mean that there is for this SMM a zip available to download
            }

            // See if it is already dowloading, that has priority over a zipsmm file (in case it is)

            if (MyStatus == 2 && MyFunctions.CheckSMMSFDe(MyFunctions.MyDataPath + "/Edussentials", "ENG_SMM_" + ProdID + "_")) {
                MyStatus = 3;

                // If the Download of this SMM is in progress, don't forget to activate the control process...

                GetDLProgress();
            }

        }

        // While an update is running...

        if (MyFunctions.UpDateIsRunning ) {
            // During an update a downloadable movie becomes 10, and every other status is kept.
            if (MyStatus == 2)
                MyStatus = 10; // Don't offer the download option
        }

        return MyStatus;
    }

    /**
     * Sets DLRunning and then runs CallDLProgress for MyAvailableSMM on a new thread, passing
     * MyHandler. The thread reports progress through the handler instead of touching views itself.
     */
    public void GetDLProgress() {

        DLRunning = true;

        try {
            // Follow the download progress in the background
            Runnable FTPrunnable = new Runnable() {
                public void run() {
                    MyFunctions.CallDLProgress(MyAvailableSMM, MyHandler);
                }
            };
            Thread mythread = new Thread(FTPrunnable);
            mythread.start();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Reads the button colour from Button_Attributes.txt in the part of ProdIDFull before its
     * first /PRD, so a/b/PRD/x gives the folder a/b. If ProdIDFull is null, the split throws and
     * white is returned.
     */
    public String GetButColor() {
        String MyColor  = "#FFFFFF";
        BufferedReader br = null;
        try {
            // Remove the PRD directory part
            String MyButFolder = ProdIDFull.split("/PRD")[0];
            // Read the Button_Attributes.txt file to get the button color...
            File file = new File(MyButFolder, "Button_Attributes.txt");
            if (file.exists()) {
                br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    // Only the text between the first and second = is kept as the value. Lines
                    // without = are skipped, and when there are several COLOR lines the last one
                    // wins.
                    String[] two_parts=line.split("=");
                    if (two_parts.length < 2) continue;
                    String MyAttribute = two_parts[0];
                    String MyAttributeValue = two_parts[1];
                    switch (MyAttribute) {
                        case "COLOR":
                            MyColor = MyAttributeValue;
                            break;
                    }
                }
                // The reader is closed here and again in finally; closing a BufferedReader a
                // second time has no effect.
                br.close();
            }
        }
        catch (Exception e){
            System.out.println(e.getMessage());
        }
        finally {
            try { if (br != null) br.close(); } catch (Exception e) { System.out.println(e.getMessage()); }
        }
        return  MyColor;
    }
}
