/*
 * Plays one video in a 3:2 box that fills the display height and is centred horizontally, over an
 * optional background.jpg from the passed folder. With ProdID "FULLPATH", the BaseFolder extra is
 * the video path itself. Otherwise the folder is scanned for a file whose name starts with the
 * language code plus "_SMM_" and contains the product id between underscores, with an English file
 * as the fallback. When no file in the chosen language is found, a "NotAvailable" message is shown
 * over playback.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;

public class MyVideoView extends AppCompatActivity {
    String MyFolder = "";
    String MyProdID = "";
    boolean FileFound = false;
    /**
     * Starts true and is cleared only when a file in the current language is chosen or a full path
     * was given.
     */
    boolean NotMyLang = true;
    String MyNowLang="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_view);
        Bundle MyBundle = getIntent().getExtras();
        MyFolder = MyBundle.getString("BaseFolder");
        MyProdID = MyBundle.getString("ProdID");
        MyPlayMovie();
    }

    private void MyPlayMovie() {
        try {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.MyVVRL);
            rl.getLayoutParams().width = MyFunctions.DisplayWidth;
            rl.getLayoutParams().height = MyFunctions.DisplayHeight;

            VideoView vv = (VideoView) findViewById(R.id.MyvideoView);
            // Centres the box, whose width is 1.5 times the height. On 1920x1080, (1920 - 1620)
            // cast to int is 300, and integer division by 2 gives 150.
            vv.setX((int)(MyFunctions.DisplayWidth - MyFunctions.DisplayHeight * 1.5) / 2);
            vv.getLayoutParams().width = (int) (MyFunctions.DisplayHeight * 1.5);
            vv.getLayoutParams().height = MyFunctions.DisplayHeight;

            File imgFileB = new File(MyFolder + "/background.jpg");
            if (imgFileB.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFileB.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(myBitmap);
                rl.setBackgroundDrawable(drawable);
            }

            String MyMovieFile = "";
            if (!MyProdID.equals("FULLPATH")) {
                // The setting "AEN" maps to the "ENG" file prefix, and any other setting is used
                // unchanged. Only a three-character code can equal the eight-character prefix
                // checked below.
                if (MyFunctions.MySetLang.equals("AEN") == true) {
                    MyNowLang = "ENG";
                } else {
                    MyNowLang = MyFunctions.MySetLang;
                }

                File MyBaseFolder = new File(MyFolder);
                // A match in the current language ends the loop. An English match is kept but the
                // loop goes on, so a later current-language file still wins and a later English
                // file replaces the earlier one. If nothing matches, MyMovieFile stays empty.
                for (final File file : MyBaseFolder.listFiles()) {
                    if ((file.getName().substring(0, 8).equals(MyNowLang + "_SMM_")) && file.getName().contains("_" + MyProdID + "_")) {
                        MyMovieFile = file.getPath();
                        NotMyLang = false;
                        break;
                    } else if ((file.getName().substring(0, 8).equals("ENG_SMM_")) && file.getName().contains("_" + MyProdID + "_")) {
                        MyMovieFile = file.getPath();
                    }
                }
            }else{
                NotMyLang=false;
                MyMovieFile=MyFolder;
            }

            VideoView video = (VideoView) findViewById(R.id.MyvideoView);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(video);
            video.setMediaController(mediaController);
            video.setKeepScreenOn(true);
            Uri videoUri = Uri.parse(MyMovieFile);
            video.setVideoURI(videoUri);
            video.start();
            if(NotMyLang==true) {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
                dlgAlert.setMessage(MyFunctions.SetMyText("NotAvailable"));
                dlgAlert.setTitle(MyFunctions.SetMyText("Edussentials"));
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.create().show();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
