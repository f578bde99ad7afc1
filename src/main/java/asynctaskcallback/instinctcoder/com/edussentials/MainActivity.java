/*
 * Launch activity that prepares shared state in MyFunctions (data path, display size, device ID),
 * creates the app's working folders, and reads a marker file to decide whether the first content
 * download has finished. If it has, onCreate opens HomeScreen at once and starts the StartFTPSMM
 * worker. If it has not, it shows a welcome screen and starts the download and progress workers.
 * Worker threads report back only through MyHandler, which updates the labels, shows toasts and
 * opens HomeScreen when told the first download is done. DoThisFirst must run before any of this,
 * because every path and size used later comes from it.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity  {
    TextView txt;
    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs it, here
     * the activity's main thread, so worker threads can post Bundles and the views are touched
     * only on the UI thread. Each key is checked on its own, so one message may carry several of
     * them.
     */
    Handler MyHandler = new Handler()
    {
        @Override
            public void handleMessage(Message msg)
        {
           try
           {
               Bundle bundle = msg.getData();

               String string = bundle.getString("MyProgress");
               TextView myDownloadProgress = (TextView) findViewById(R.id.MyDownloadProgress);

               // Any non-null progress value, including "100", leaves the label reading the same
               // extraction text; the number itself is never displayed.
               if (string != null) {
                   myDownloadProgress.setText("Extracting files...");
                   if (string.equals("100"))
                   {
                       myDownloadProgress.setText("Extracting files...");
                   }
               }

               String stringERR = bundle.getString("MyProgressError");
               TextView myDownloadProgressError = (TextView) findViewById(R.id.MyDownloadError);
               // An empty error string is still written to the label, which clears it, but only a
               // non-empty one raises a toast.
               if (stringERR != null) {
                   myDownloadProgressError.setText(stringERR);
                   if (!stringERR.isEmpty()) {
                       Toast.makeText(getApplicationContext(), stringERR, Toast.LENGTH_LONG).show();
                   }
               }
               // Only the presence of MyInitDone matters, not its value. It acts only when this
               // launch took the not-yet-downloaded path: it loads language and file data from the
               // freshly extracted Home folder, then opens HomeScreen with FromInit set to YES.
               String InitDone = bundle.getString("MyInitDone");
               if (InitDone != null) {
                   if (MyInitialDownLoad == false) {
                       MyFunctions.GetMyLang(MyFunctions.MyDataPath + "/Edussentials");
                       MyFunctions.ReadMyFiles(MyFunctions.MyDataPath + "/Edussentials/Home");
                       Bundle MyBundle = new Bundle();
                       MyBundle.putString("BaseFolder", MyFunctions.MyDataPath + "/Edussentials/Home");
                       MyBundle.putString("FromInit", "YES");
                       Intent MyIntent = new Intent(getApplicationContext(), HomeScreen.class);
                       MyIntent.putExtras(MyBundle);
                       startActivity(MyIntent);
                   }
               }
               String stringUPD = bundle.getString("MyUpdates");
               if (stringUPD != null) {
                   if (!stringUPD.isEmpty()) {
                       // The update text goes through SetMyText before it is shown.
                       Toast.makeText(getApplicationContext(), MyFunctions.SetMyText(stringUPD), Toast.LENGTH_LONG).show();
                   }
               }
           }
           catch(Exception ex)
           {
                   // Any exception is printed and swallowed, so a failure on one key skips the
                   // keys checked after it in the same message.
                   System.out.println(ex.getMessage());
           }
        }

    };
    /**
     * Set to true only by DoThisFirst, when the marker file's first line says the initial download
     * completed. It is boxed, so the == false test in the handler unboxes it.
     */
    Boolean MyInitialDownLoad = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The raw Home archive stream is opened on every launch and stored in shared state before
        // DoThisFirst runs, whichever branch follows.
        MyFunctions.MyHomeZipIN = getResources().openRawResource(R.raw.home);
        // This must come before the branch below, because it sets MyDataPath, the display size and
        // MyInitialDownLoad.
        DoThisFirst();

         try {
             // On the completed path the app skips the welcome screen and opens HomeScreen
             // straight away, with FromInit set to NO so it can tell this case from the handler's
             // YES.
             if (MyInitialDownLoad)
             {
                 MyFunctions.GetMyLang(MyFunctions.MyDataPath + "/Edussentials");
                 MyFunctions.ReadMyFiles(MyFunctions.MyDataPath + "/Edussentials/Home");
                 Bundle MyBundle = new Bundle();
                 MyBundle.putString("BaseFolder",MyFunctions.MyDataPath + "/Edussentials/Home");
                 MyBundle.putString("FromInit","NO");
                 Intent MyIntent = new Intent(getApplicationContext(), HomeScreen.class);
                 MyIntent.putExtras(MyBundle);
                 startActivity(MyIntent);
             }
             else
             {
                 // Marks that the app is coming back from a first-time launch that still needs its
                 // download.
                 MyFunctions.ComeBackFirstTime = true;
             }
             // The location lookup is started on every launch, on its own thread, whichever branch
             // was taken.
             StartGetLocation();
             // Not yet downloaded: start the FTP worker and a separate progress poller on
             // Home.zip, both reporting to MyHandler. Already downloaded: only the SMM worker
             // runs.
             if (!MyInitialDownLoad) {
                 StartFTPThread();
                 GetDLProgress();
             }
             else
             {
                 StartFTPThreadSMM();
             }
         }
         catch (Exception ex)
         {
             System.out.println("onCreate" + ex.getMessage());


         }

    }







    /**
     * Runs StartFTP on a new thread with the Edussentials base folder, the handler and the flag.
     * The anonymous Runnable reads the MyInitialDownLoad field when run executes, not when the
     * Runnable is created.
     */
    public void StartFTPThread()
    {
        try {
            Runnable FTPrunnable = new Runnable() {

                @Override
                public void run() {
                    MyFTPMethods startftp = new MyFTPMethods();
                    startftp.StartFTP(MyFunctions.MyDataPath + "/Edussentials",MyHandler,MyInitialDownLoad);
                }
            };
            Thread mythread = new Thread(FTPrunnable);
            mythread.start();
        }
        catch (Exception ex)
        {
             System.out.println("StartFTPThread"+ex.getMessage());
        }
    }
    /**
     * Same threading pattern as StartFTPThread, but StartFTPSMM receives only the handler, with no
     * folder or flag.
     */
    public void StartFTPThreadSMM()
    {
        try {
            Runnable FTPrunnable = new Runnable() {

                @Override
                public void run() {
                    MyFTPMethods startftpSMM = new MyFTPMethods();
                    startftpSMM.StartFTPSMM(MyHandler);
                }
            };
            Thread mythread = new Thread(FTPrunnable);
            mythread.start();
        }
        catch (Exception ex)
        {
            System.out.println("StartFTPThread"+ex.getMessage());
        }
    }
    /**
     * Fetches the current location on a background thread. No handler is passed, so nothing
     * reaches the UI from here.
     */
    public void StartGetLocation()
    {
        try
        {
            Runnable GetLoc = new Runnable() {
                @Override
                public void run() {
                    MyFTPMethods MyGetLoc = new MyFTPMethods();
                    MyGetLoc.getCurrentLoc();
                }
            };
            Thread mythread = new Thread(GetLoc);
            mythread.start();

        }
        catch (Exception ex)
        {
             System.out.println(ex.getMessage());
        }

    }


    /**
     * Each stage has its own try so that a failure in one stage, such as a folder that cannot be
     * created, does not skip the later ones. Order matters: MyDataPath is set first because every
     * path is built from it, display metrics come before the ID file that records them, and the
     * marker check runs last because ViewInitialScreen needs the display size and AdminMode.
     */
    private void DoThisFirst() {

try {
    // getFilesDir is the app's private internal storage, so all Edussentials data lives beneath
    // it.
    MyFunctions.MyDataPath = getFilesDir().toString();
    // Checked here, before ViewInitialScreen reads AdminMode to decide whether to add the Admin
    // button.
    MyFunctions.CheckAdmin();
    File Myfolder = new File(MyFunctions.MyDataPath + "/Edussentials/Home");
    // mkdirs also creates the missing Edussentials parent. A failure is only logged, and later
    // file writes under it will then throw into their own catch blocks.
    if (!Myfolder.exists()) {
        boolean success = Myfolder.mkdirs();
        if (success) {

            System.out.println("Folder Created");
        } else {
            System.out.println("Failed to create folder");
        }
    }
}
catch (Exception ex)
{
    System.out.println("DoThisFirst" + ex.getMessage());

}
        try
        {
            File Myfolder = new File(MyFunctions.MyDataPath + "/Edussentials/Log");
            if (!Myfolder.exists()) {
                boolean success = Myfolder.mkdirs();
                if (success) {

                    System.out.println("Folder Created");
                } else {
                    System.out.println("Failed to create folder");
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("DoThisFirst" + ex.getMessage());
        }
        try
        {
            File Myfolder = new File(MyFunctions.MyDataPath + "/Edussentials/Updates");
            if (!Myfolder.exists()) {
                boolean success = Myfolder.mkdirs();
                if (success) {

                    System.out.println("Folder Created");
                } else {
                    System.out.println("Failed to create older");
                }
            }
        }
        catch (Exception ex)
        {
            System.out.println("DoThisFirst" + ex.getMessage());
        }

        try {
            int MyStatusBarHeight = getStatusBarHeight();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The usable height excludes the status bar. For example, a 1920 px tall screen with a
            // 72 px status bar gives a DisplayHeight of 1848.
            MyFunctions.DisplayHeight = dm.heightPixels - MyStatusBarHeight;
            MyFunctions.DisplayWidth = dm.widthPixels;
            MyFunctions.CalcAspectRatio();
            System.out.println(MyFunctions.DisplayHeight);
            System.out.println(MyFunctions.DisplayWidth);
            File Myfolder = new File(MyFunctions.MyDataPath + "/Edussentials/MyID");
            // Whether the MyID folder exists decides between creating a new ID and reusing the
            // stored one.
            if (!Myfolder.exists()) {
                boolean success = Myfolder.mkdirs();
                if (success) {
                    //Create new ID
                    Calendar cc = Calendar.getInstance();
                    int year = cc.get(Calendar.YEAR);
                    int month = cc.get(Calendar.MONTH) + 1;
                    int mDay = cc.get(Calendar.DAY_OF_MONTH);
                    int mHour = cc.get(Calendar.HOUR_OF_DAY);
                    int mMinute = cc.get(Calendar.MINUTE);
                    int mSecond = cc.get(Calendar.SECOND);
                    // The fields are concatenated without zero padding, so different moments can
                    // yield the same ID. For example, month 1 with day 12 and month 11 with day 2
                    // both contribute "112".
                    String MyID = String.valueOf(year) + String.valueOf(month) + String.valueOf(mDay) + String.valueOf(mHour) + String.valueOf(mMinute) + String.valueOf(mSecond);
                    MyFunctions.MyID = MyID;
                    String fileName = MyFunctions.MyDataPath + "/Edussentials/MyID/" + MyID + ".txt";
                    // The file is named after the ID itself and opened in append mode. It records
                    // the device and build details together with the computed display size.
                    FileWriter fileWriter = new FileWriter(fileName, true);
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write("OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")");
                    bufferedWriter.newLine();
                    bufferedWriter.write("OS API Level: " + Build.VERSION.SDK_INT);
                    bufferedWriter.newLine();
                    bufferedWriter.write("Device: " +Build.DEVICE);
                    bufferedWriter.newLine();
                    bufferedWriter.write("Model (and Product): "+ Build.MODEL +" (" + Build.PRODUCT + ")");
                    bufferedWriter.newLine();
                    bufferedWriter.write("RELEASE: "+ Build.VERSION.RELEASE);
                    bufferedWriter.newLine();
                    bufferedWriter.write("BRAND: "+Build.BRAND);
                    bufferedWriter.newLine();
                    bufferedWriter.write("DISPLAY: "+Build.DISPLAY);
                    bufferedWriter.newLine();
                    bufferedWriter.write("CPU_ABI: "+Build.CPU_ABI);
                    bufferedWriter.newLine();
                    bufferedWriter.write("CPU_ABI2: "+ Build.CPU_ABI2);
                    bufferedWriter.newLine();
                    bufferedWriter.write("UNKNOWN: "+Build.UNKNOWN);
                    bufferedWriter.newLine();
                    bufferedWriter.write("HARDWARE: "+Build.HARDWARE);
                    bufferedWriter.newLine();
                    bufferedWriter.write("Build ID: "+Build.ID);
                    bufferedWriter.newLine();
                    bufferedWriter.write("MANUFACTURER: "+Build.MANUFACTURER);
                    bufferedWriter.newLine();
                    bufferedWriter.write("SERIAL: "+Build.SERIAL);
                    bufferedWriter.newLine();
                    bufferedWriter.write("USER: "+Build.USER);
                    bufferedWriter.newLine();
                    bufferedWriter.write("HOST: "+Build.HOST);
                    bufferedWriter.newLine();
                    bufferedWriter.write("Display Height: "+ MyFunctions.DisplayHeight);
                    bufferedWriter.newLine();
                    bufferedWriter.write("Display Width: "+ MyFunctions.DisplayWidth);
                    bufferedWriter.newLine();
                    bufferedWriter.close();
                    fileWriter.close();
                }
            }
            else
            {
                 // The ID is recovered from the file name by dropping its last four characters,
                 // the ".txt". If the folder holds several files, the last one listed wins, and
                 // listFiles gives no ordering guarantee.
                 File[] files = new File(MyFunctions.MyDataPath + "/Edussentials/MyID").listFiles();
                 for (File file : files)
                 {
                     MyFunctions.MyID = file.getName().substring(0,file.getName().length() -4);
                 }
                Calendar cc = Calendar.getInstance();
                int year = cc.get(Calendar.YEAR);
                int month = cc.get(Calendar.MONTH) + 1;
                int mDay = cc.get(Calendar.DAY_OF_MONTH);
                int mHour = cc.get(Calendar.HOUR_OF_DAY);
                int mMinute = cc.get(Calendar.MINUTE);
                int mSecond = cc.get(Calendar.SECOND);
                // MySessionID is built from the same unpadded timestamp, but only on this branch,
                // so on the very first run it is not set here.
                MyFunctions.MySessionID =  String.valueOf(year) + String.valueOf(month) + String.valueOf(mDay) + String.valueOf(mHour) + String.valueOf(mMinute) + String.valueOf(mSecond);
            }
        }
        catch (Exception ex)
        {
            System.out.println("DoThisFirst" + ex.getMessage());
        }

        try
        {
            // The marker file has three outcomes. If it exists and its first line matches the
            // completed text, the flag is set. If it exists with any other content, the
            // not-completed (DNC) screen is shown. If it is missing, it is created with the
            // not-yet text and the starting (DNS) screen is shown.
            File Myfile = new File(MyFunctions.MyDataPath + "/Edussentials/InitialDownload.txt");
            if (Myfile.exists()) {
                FileReader MyfileReader = new FileReader(Myfile);
                BufferedReader bufferedReader = new BufferedReader(MyfileReader);
                String Myline = bufferedReader.readLine();
                bufferedReader.close();
                // Calling equals on the constant also handles an empty file, where readLine
                // returns null; that case falls through to the DNC screen.
                if ("Initial_download_completed".equals(Myline))
                {
                    MyInitialDownLoad = true;
                }
                else
                {
                    ViewInitialScreen("DNC");
                }
            }
            else
            {
                FileWriter fileWriter = new FileWriter(MyFunctions.MyDataPath + "/Edussentials/InitialDownload.txt");
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write("Initial_download_not_yet_completed");
                bufferedWriter.close();
                ViewInitialScreen("DNS");
            }
        }
        catch (Exception ex)
        {
            System.out.println("DoThisFirst" + ex.getMessage());
        }
    }
    /**
     * Builds the welcome screen in code, sizing and placing every view as a percentage of
     * DisplayWidth and DisplayHeight. For example, with a width of 1080 each text is 864 px wide
     * (80%) and starts at x 108 (10%).
     */
    private void ViewInitialScreen(String MyStatus)
    {
        RelativeLayout Myrl = (RelativeLayout) findViewById(R.id.MyRelLayout);
        Myrl.getLayoutParams().width = MyFunctions.DisplayWidth;
        Myrl.getLayoutParams().height = MyFunctions.DisplayHeight;
        Myrl.setBackgroundColor(Color.parseColor("#FFFFFF"));

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.edcationall_logo);
        Myrl.addView(logo);
        logo.setX((int) ((MyFunctions.DisplayWidth / 100.0) * MyFunctions.logoX));
        logo.setY((int) ((MyFunctions.DisplayHeight / 100.0) * MyFunctions.logoY));
        // The logo height is 10% of the display height, and its width is that height times 4.371,
        // which keeps the image's proportions. A DisplayHeight of 1848 gives a 184 × 807 px logo.
        logo.getLayoutParams().height = (int)((MyFunctions.DisplayHeight / 100.0) * 10);
        logo.getLayoutParams().width = (int)(((MyFunctions.DisplayHeight / 100.0) * 10) * 4.371);

        TextView MyText = new TextView(this);
        MyText.setText("Welcome to Edussentials");
        MyText.setTextColor(Color.parseColor("#08088A"));
        MyText.setWidth((int)((MyFunctions.DisplayWidth / 100.0) * 80));
        MyText.setX((int)((MyFunctions.DisplayWidth / 100.0) * 10));
        MyText.setY((int)((MyFunctions.DisplayHeight / 100.0) * 25));
        MyText.setGravity(Gravity.CENTER);
        // Text size in pixels is one thirtieth of the display height, so 1848 gives 61 px.
        MyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(MyFunctions.DisplayHeight / 30.0));
        Myrl.addView(MyText);

        TextView MyText2 = new TextView(this);
        // Only "DNC" picks the not-completed message; every other status, including "DNS", shows
        // the opening message.
        if (MyStatus.equals("DNC"))
        {
            MyText2.setText("The initial download is not yet completed");
        }
        else
        {
            MyText2.setText("Edussentials will open in just a few moments");
        }

        MyText2.setTextColor(Color.parseColor("#08088A"));
        MyText2.setWidth((int)((MyFunctions.DisplayWidth / 100.0) * 80));
        MyText2.setX((int)((MyFunctions.DisplayWidth / 100.0) * 10));
        MyText2.setY((int)((MyFunctions.DisplayHeight / 100.0) * 35));
        MyText2.setGravity(Gravity.CENTER);
        MyText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(MyFunctions.DisplayHeight / 30.0));
        Myrl.addView(MyText2);

        // These two labels come from the layout rather than being created here, because MyHandler
        // looks them up by id to write progress and errors. Both sit at 55% of the height, in the
        // same row.
        TextView myDownloadProgress = (TextView) findViewById(R.id.MyDownloadProgress);
        myDownloadProgress.setTextColor(Color.parseColor("#08088A"));
        myDownloadProgress.setX((int)((MyFunctions.DisplayWidth / 100.0) * 20));
        myDownloadProgress.setY((int)((MyFunctions.DisplayHeight / 100.0) * 55));
        myDownloadProgress.setWidth((int)((MyFunctions.DisplayWidth / 100.0) * 60));
        myDownloadProgress.setGravity(Gravity.CENTER);
        myDownloadProgress.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(MyFunctions.DisplayHeight / 30.0));

        TextView myDownloadError = (TextView) findViewById(R.id.MyDownloadError);
        myDownloadError.setTextColor(Color.parseColor("#FF0000"));
        myDownloadError.setX((int)((MyFunctions.DisplayWidth / 100.0) * 15));
        myDownloadError.setY((int)((MyFunctions.DisplayHeight / 100.0) * 55));
        myDownloadError.setWidth((int)((MyFunctions.DisplayWidth / 100.0) * 80));


        // AdminMode is set by CheckAdmin earlier in DoThisFirst. The button opens FolderList.
        if (MyFunctions.AdminMode)
        {
            Button btn = new Button(this);
            btn.setId(R.id.your_button_id);
            btn.setHeight((int)((MyFunctions.DisplayHeight / 100.0) * 8));
            btn.setWidth((int)((MyFunctions.DisplayWidth / 100.0) * 12));
            btn.setX((int)((MyFunctions.DisplayWidth / 100.0) * 1));
            btn.setY((int)((MyFunctions.DisplayHeight / 100.0) * 1));
            btn.setText("Admin");
            Myrl.addView(btn);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent MyIntent = new Intent(getApplicationContext(), FolderList.class);
                    startActivity(MyIntent);
                }
            });

        }
    }

    /**
     * Reads the platform's status_bar_height dimension. getIdentifier returns 0 when the resource
     * is not found, and the result then stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup as getStatusBarHeight, applied to navigation_bar_height.
     */
    public int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Starts a thread that runs CallDLProgress on the Home.zip path, which reports back through
     * MyHandler.
     */
    public void GetDLProgress() {
        try {
            Runnable FTPrunnable = new Runnable() {

                @Override
                public void run() {
                    MyFunctions.CallDLProgress(MyFunctions.MyDataPath + "/Edussentials/Home.zip",MyHandler);
                }
            };
            Thread mythread = new Thread(FTPrunnable);
            mythread.start();
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
        }
    }


}
