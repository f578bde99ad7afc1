/*
 * Shows a vertically scrolling gallery of the images in a folder whose names start with the
 * current language code and an underscore, and falls back to the ENG_ files when none match.
 * onCreate reads the folder path from the BaseFolder intent extra and calls LoadImages. LoadImages
 * sizes the layouts to the screen, collects and sorts the matching names, decodes each file into a
 * full-width ImageView, and shows an information dialog when the fallback was used or nothing was
 * found. Screen size, language and display texts all come from static state in MyFunctions.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ScrollImage extends AppCompatActivity {

    String MyFolder = "";

    /**
     * Set by LoadImages when no file matched the current language and the ENG_ files were
     * collected instead; it decides whether the fallback dialog appears.
     */
    boolean NotMyLang = false;
    /**
     * Language prefix actually used for matching file names; AEN is mapped to ENG before use.
     */
    String MyNowLang = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll_image);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null otherwise and
        // this line throws before anything is shown.
        MyFolder = extras.getString("BaseFolder");

        System.out.println(MyFolder);

        LoadImages();
    }

    private void LoadImages(){
        try {

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.MyScrollRL) ;
            rl.getLayoutParams().width = MyFunctions.DisplayWidth;
            rl.getLayoutParams().height = MyFunctions.DisplayHeight;

            LinearLayout ll = (LinearLayout) findViewById(R.id.imageGallery);
            ll.getLayoutParams().width = MyFunctions.DisplayWidth;
            ll.getLayoutParams().height = MyFunctions.DisplayHeight;

            // AEN uses the ENG contents
            if (MyFunctions.MySetLang.equals("AEN"))
                MyNowLang = "ENG";
            else
                MyNowLang = MyFunctions.MySetLang;

            // Collect all files of this language and put them into a sorted list
            ArrayList<String> MyFiles = new ArrayList<String>();
            File MyBaseFolder = new File(MyFolder);
            File[] files = MyBaseFolder.listFiles();
            for (File file : files) {
                if (file.getName().startsWith(MyNowLang + "_"))  {
                    MyFiles.add(file.getName());
                }
            }
            // If nothing found in mylang, do the same with the default lang
            if (MyFiles.size() == 0){
                NotMyLang = true;
                for (File file : files) {
                    if (file.getName().startsWith("ENG_"))  {
                        MyFiles.add(file.getName());
                    }
                }
            }
            // Sorting by name fixes the display order lexically, so ENG_01 comes before ENG_02,
            // and ENG_10 comes before ENG_2.
            Collections.sort(MyFiles);

            // Add everything in the defined order to the scrollview
            for (int i = 0; i < MyFiles.size(); i++) {

                final ImageView imageView = new ImageView(getApplicationContext());

                final File imgFile = new File(MyFolder + "/" + MyFiles.get(i));

                if (imgFile.exists()) {
                    final Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    // A file that cannot be decoded as an image is skipped without adding a view.
                    if (myBitmap == null) continue;
                    imageView.setImageBitmap(myBitmap);
                    // The view must be added first, so that getLayoutParams below returns the
                    // params the LinearLayout created; before addView it returns null.
                    ll.addView(imageView);
                    // Resize the image to fit the width of the screen

                    int MyWidth = myBitmap.getWidth();
                    int MyHeight = myBitmap.getHeight();
                    imageView.getLayoutParams().width = MyFunctions.DisplayWidth;
                    // Keeps the aspect ratio at full screen width: on a 1080 px wide screen, a
                    // 540x800 bitmap gives 1080/540 = 2.0 times 800, so the height is 1600 px. The
                    // double cast stops the division from truncating.
                    imageView.getLayoutParams().height = (int) (((double) MyFunctions.DisplayWidth /MyWidth)*MyHeight);

                    // FIT_XY stretches the bitmap to exactly the computed size, which already
                    // matches its own ratio.
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                }
            }

            // If the default language was used, show an infobox...

            AlertDialog.Builder dlgAlert;
            // Shown only when the ENG_ fallback actually found files; when nothing was found at
            // all, the dialog below is shown instead.
            if (NotMyLang && MyFiles.size() > 0){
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


            // If nothing is to show, show an infobox...

            if (MyFiles.size() == 0){
                // Reached whenever neither language produced any file name, whether or not the
                // fallback ran.
                dlgAlert  = new AlertDialog.Builder(this);
                dlgAlert.setMessage(MyFunctions.SetMyText("Nothingtoshowhere"));
                dlgAlert.setTitle(MyFunctions.SetMyText("Edussentials"));
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.create().show();

            }

        }
        catch (Exception e) {
            // Any failure while loading is only printed, and the screen keeps whatever views were
            // added before it.
            System.out.println(e.getMessage() );
        }
    }
}
