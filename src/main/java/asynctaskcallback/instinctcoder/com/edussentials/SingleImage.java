/*
 * Shows one full-screen image from the folder passed as the BaseFolder extra. SetMyPicture sizes
 * the layout and the ImageView to the screen and loads <language>_MyImage.JPG, falling back to
 * ENG_MyImage.JPG when that file is missing; if neither exists the view stays empty.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class SingleImage extends AppCompatActivity {

    String MyFolder = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);

        Bundle extras = getIntent().getExtras();
        MyFolder = extras.getString("BaseFolder");

        System.out.println(MyFolder);

        SetMyPicture(MyFolder);

    }

    public void SetMyPicture(String MyFolder) {

        try {

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.MySingleIMGRL) ;
            rl.getLayoutParams().width = MyFunctions.DisplayWidth;
            rl.getLayoutParams().height = MyFunctions.DisplayHeight;
            rl.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // Set parameters of ImageView based on the screen size

            ImageView iv = (ImageView) findViewById(R.id.MyImageView);
            iv.getLayoutParams().width = MyFunctions.DisplayWidth;
            iv.getLayoutParams().height = MyFunctions.DisplayHeight;

            // Try to get the "MyImage.JPG" based on specific Language first...

            File MyFile = new File(MyFolder + "/" + MyFunctions.MySetLang + "_MyImage.JPG");
            if (!MyFile.exists())
                MyFile = new File(MyFolder + "/ENG_MyImage.JPG");

            if (MyFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(MyFile.getAbsolutePath());
                ImageView myImage = (ImageView) findViewById(R.id.MyImageView);
                myImage.setImageBitmap(myBitmap);
            }
        }
        catch (Exception e) {
            // Failures, such as missing extras or layout views, are only printed.
            System.out.println(e.getMessage() );
        }
    }
}
