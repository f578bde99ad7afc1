/*
 * Search screen that places a text field, a search image, two labels, a logo and a background
 * image. Sizes and positions are percentages of the display size in MyFunctions. BaseFolder and
 * BannerColor come from the starting intent's extras. Tapping the image runs
 * MyFunctions.SearchString over the data folder and opens ProductView, pointed at
 * SearchResults.txt.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class MySearch extends AppCompatActivity {

    /**
     * Folder passed by the caller; searched for the background image and handed on to ProductView.
     */
    String MyFolder = "";
    File MyBaseFolder;
    String BannerColor = "#FFFFFF";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_search);

        // The intent must carry extras: getExtras returns null otherwise and the next line throws.
        Bundle MyBundle = getIntent().getExtras();
        MyFolder = MyBundle.getString("BaseFolder");
        BannerColor = MyBundle.getString("BannerColor");
        MyBaseFolder = new File(MyFolder);

        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlSearch);
        rl.getLayoutParams().width = ( MyFunctions.DisplayWidth);
        rl.getLayoutParams().height = ( MyFunctions.DisplayHeight );
        rl.setBackgroundColor(Color.parseColor("#FFFFFF"));

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");

        EditText MySearchString = (EditText) findViewById(R.id.txtSearch);
        // On a 1920-wide display the field starts 288 px in, is 1056 px wide and uses 32 px text.
        MySearchString.setX((int) (MyFunctions.DisplayWidth / 100.0 * 15.0));
        MySearchString.setY( (int) (MyFunctions.DisplayHeight / 100.0 * 30.0));
        MySearchString.setWidth( (int)(MyFunctions.DisplayWidth / 100.0 * 55));
        MySearchString.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (MyFunctions.DisplayWidth / 60.0));
        MySearchString.setTextColor(Color.parseColor("#190707"));
        MySearchString.setLetterSpacing(0.05f);
        MySearchString.setTypeface(tf);

        ImageView SearchPic = new ImageView(this);
        SearchPic.setId(R.id.your_button_id);

        File MySearchFile = new File(MyFunctions.MyDataPath + "/Edussentials/Home/search.JPG");
        if(MySearchFile.exists() ){
            Bitmap myBitmap = BitmapFactory.decodeFile(MySearchFile.getAbsolutePath());
            SearchPic.setImageBitmap(myBitmap);
        }
        // The image is added before its size is set because getLayoutParams is null until a parent
        // assigns params.
        rl.addView(SearchPic);
        // At 1920x1080 the image sits at x 1382, y 291, 108 px high and about 203 px wide.
        SearchPic.setX((int) (MyFunctions.DisplayWidth / 100.0 * 72));
        SearchPic.setY( (int) (MyFunctions.DisplayHeight / 100.0 * 27));
        SearchPic.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * 10);
        SearchPic.getLayoutParams().width = (int) ((MyFunctions.DisplayWidth / 100.0 * 10)* 1.06);

        SearchPic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The field is looked up again by id so the click reads the text current at tap
                // time.
                EditText MySearchString = (EditText) findViewById(R.id.txtSearch);
                MyFunctions.SearchString(MyFunctions.MyDataPath + "/Edussentials",MySearchString.getText().toString());
                Bundle MyBundle = new Bundle();
                MyBundle.putString("BaseFolder",MyFolder);
                MyBundle.putString("ReadFromFile","SearchResults.txt");
                MyBundle.putString("BannerColor", BannerColor);
                // The whole phrase including the query goes to SetMyText as its key.
                MyBundle.putString("Crumbs", MyFunctions.SetMyText("Search Results for : " + MySearchString.getText()));
                Intent MyIntentVV = new Intent(getApplicationContext(),ProductView.class);
                MyIntentVV.putExtras(MyBundle);
                startActivity(MyIntentVV);
            }});

        TextView MySText = new TextView(this);
        MySText.setLetterSpacing(0.05f);
        MySText.setText(MyFunctions.SetMyText("SearchFor"));
        MySText.setTextColor(Color.parseColor("#D1D0CE"));
        // The width comes from DisplayHeight, unlike the other labels, which use DisplayWidth.
        MySText.setWidth( (int)(MyFunctions.DisplayHeight / 100.0 * 80));
        MySText.setX( (int) (MyFunctions.DisplayWidth / 100.0 * (16.0)));
        MySText.setY( (int) (MyFunctions.DisplayHeight / 100.0 * 25));
        MySText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (MyFunctions.DisplayWidth / 60.0));
        MySText.setTypeface(tf);

        rl.addView(MySText);
//common/main/image for background
        File imgFile = new File(MyFolder + "/" + MyFunctions.MyAspectRatio + "background.jpg");
        if(imgFile.exists())

        {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            Drawable drawable = new BitmapDrawable(myBitmap);
            rl.setBackgroundDrawable(drawable);

        }else

        {
            File imgFile1 = new File(MyFolder + "/background.jpg");
            if (imgFile1.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile1.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(myBitmap);
                rl.setBackgroundDrawable(drawable);
            }
        }

        ImageView logo = new ImageView(this);

        File MyLogoFile = new File(MyFunctions.MyDataPath + "/Edussentials/Home/educationall_logo.png");
        if(MyLogoFile.exists() ){
            Bitmap myBitmap = BitmapFactory.decodeFile(MyLogoFile.getAbsolutePath());
            logo.setImageBitmap(myBitmap);
        }
        rl.addView(logo);
        logo.setX((int) (MyFunctions.DisplayWidth / 100.0 * MyFunctions.logoX));
        logo.setY( (int) (MyFunctions.DisplayHeight /100.0 * MyFunctions.logoY));
        logo.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * 10);
        // Width is 4.371 times the height; at a 1080 px height the logo is 108 by about 472 px.
        logo.getLayoutParams().width = (int) ((MyFunctions.DisplayHeight / 100.0 * 10)* 4.371);

        TextView MyText = new TextView(this);
        MyText.setLetterSpacing(0.05f);
        MyText.setText(MyFunctions.SetMyText("Search"));
        MyText.setTextColor(Color.parseColor("#424242"));
        MyText.setWidth( (int)(MyFunctions.DisplayWidth / 100.0 * 80));
        MyText.setX( (int) (MyFunctions.DisplayWidth / 100.0 * 10.0));
        // Heading placed 10% across and 8% down, above the search label at 25% and the field at
        // 30%.
        MyText.setY( (int) (MyFunctions.DisplayHeight / 100.0 * 8));
        MyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (MyFunctions.DisplayWidth / 60.0));
        MyText.setTypeface(tf);
        rl.addView(MyText);

    }

}
