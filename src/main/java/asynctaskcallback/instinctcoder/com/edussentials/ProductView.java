/*
 * Builds a screen for one content folder: a coloured banner with a logo and breadcrumb text, an
 * optional band of buttons, and a grid of product images. onCreate takes the folder, an optional
 * product list file, the breadcrumb and the banner colour from the launching intent. It then calls
 * MyCreateScreen to size the areas, MyReadFolders to load button settings from BUT_ and IBT_
 * subfolders into the parallel MyButons arrays and draw them, and MyCreateProducts to place the
 * images. The arrays are written while folders are read and read again later by click listeners
 * through each view's id. Taps open other screens with a bundle naming the folder to show.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;

public class ProductView extends AppCompatActivity {

    /**
     * Parallel arrays indexed by button slot; slot 0 is never filled because MyReadFolders
     * increments its counter before storing, so slots 1 to 15 hold buttons.
     */
    public String[] MyButons_Name = new String[16];
    /**
     * XPOS and YPOS values are percentages of display width and height, turned into pixels in
     * MyMakeButton.
     */
    public int[] MyButons_xPos = new int[16];
    public int[] MyButons_yPos = new int[16];
    public String[] MyButons_Color = new String[16];
    public String[] MyButons_TextColor = new String[16];
    /**
     * HEIGHT is used only for image buttons; text buttons get a fixed height of 8% of the display.
     */
    public int[] MyButons_Height = new int[16];
    public int[] MyButons_Width = new int[16];
    /**
     * ACTION picks the screen a tap opens; a null action or "NOTVISIBLE" keeps the button from
     * being drawn.
     */
    public String[] MyButons_Action = new String[16];
    /**
     * Holds the four-character folder prefix exactly as it appears in the folder name.
     */
    public String[] MyButons_Type = new String[16];
    String MyFolder = "";
    String MyProdFile = "";
    String Crumbs = "";
    /**
     * Stays white when the intent carries no "BannerColor" extra, because that default is passed
     * to getString.
     */
    String BannerColor = "#FFFFFF";

    /**
     * The three build steps must run in this order: MyCreateScreen sets the areas' sizes,
     * MyReadFolders may then collapse the button band and move the product area up, and
     * MyCreateProducts fills the gallery last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_view);
        try {

            //Transfer date from previous activity
            Bundle MyBundle = getIntent().getExtras();
            // "BaseFolder" is the folder whose button subfolders and PRD_ files are shown;
            // "ReadFromFile" is set only when the screen should list products from a file instead.
            MyFolder = MyBundle.getString("BaseFolder");
            MyProdFile = MyBundle.getString("ReadFromFile");
            Crumbs = MyBundle.getString("Crumbs");
            BannerColor = MyBundle.getString("BannerColor", BannerColor);


            System.out.println(MyFolder);
            File MyBaseFolder = new File(MyFolder);

            // Any exception from these steps ends setup here, so later steps are skipped and the
            // screen may be partly built.
            MyCreateScreen();
            MyReadFolders(MyBaseFolder);
            MyCreateProducts();

        } catch (Exception e) {
            System.out.println(e.getMessage());

        }

    }

    /**
     * Rebuilds the whole screen when the activity comes back into view, so settings or files
     * changed meanwhile are picked up.
     */
    @Override
    public void onRestart() {
        super.onRestart();  // Always call the superclass method first
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.imageGallery);
        // Old child views must be removed first, or the rebuild would add a second logo,
        // breadcrumb, button set and gallery on top of the first.
        removeAllChildViews(rl);
        removeAllChildViews((RelativeLayout) findViewById(R.id.BannerRL));
        removeAllChildViews((RelativeLayout) findViewById(R.id.ButtonRL));
        File MyBaseFolder = new File(MyFolder);
        MyCreateScreen();
        MyReadFolders(MyBaseFolder);
        MyCreateProducts();

    }

    /**
     * Always removes the child at index 0 until none are left, since each removal shifts the
     * remaining children down.
     */
    void removeAllChildViews(ViewGroup viewGroup) {
        while (viewGroup.getChildCount() > 0) {
            View child = viewGroup.getChildAt(0);
            viewGroup.removeView(child);
        }
    }

    /**
     * Lays out the screen as horizontal bands measured in percent of display height: banner 0 to
     * 10%, button band 10 to 20%, product area from 20% down.
     */
    public void MyCreateScreen() {
        try {

            RelativeLayout rlBa = (RelativeLayout) findViewById(R.id.BannerRL);
            rlBa.setY((int) (MyFunctions.DisplayHeight / 100.0 * 0));
            rlBa.getLayoutParams().width = MyFunctions.DisplayWidth;
            rlBa.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * 10);
            rlBa.setBackgroundColor(Color.parseColor(BannerColor));


            RelativeLayout rlBu = (RelativeLayout) findViewById(R.id.ButtonRL);
            rlBu.getLayoutParams().width = MyFunctions.DisplayWidth;
            rlBu.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * 10);
            rlBu.setY((int) (MyFunctions.DisplayHeight / 100.0 * 10));
            rlBu.setBackgroundColor(Color.parseColor("#FFFFFF"));



            RelativeLayout rl = (RelativeLayout) findViewById(R.id.ProdViewRL);
            rl.setY((int) (MyFunctions.DisplayHeight / 100.0 * 20));
            rl.getLayoutParams().width = MyFunctions.DisplayWidth;
            rl.getLayoutParams().height = MyFunctions.DisplayHeight;
            RelativeLayout rli = (RelativeLayout) findViewById(R.id.imageGallery);
            rli.getLayoutParams().width = MyFunctions.DisplayWidth;

            rl.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // The same asset font is used for the breadcrumb here and for the button labels in
            // MyMakeButton.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");

            //Load Background
            File imgFile = new File(MyFolder + "/" + MyFunctions.MyAspectRatio + "background.jpg");
            // An aspect-ratio-prefixed background.jpg is preferred; the plain background.jpg is
            // the fallback, and with neither the product area keeps its white colour.
            if (imgFile.exists()) {

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(myBitmap);
                rl.setBackgroundDrawable(drawable);
            } else {
                File imgFile1 = new File(MyFolder + "/background.jpg");
                if (imgFile1.exists()) {

                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile1.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(myBitmap);
                    rl.setBackgroundDrawable(drawable);
                }
            }

            ImageView logo = new ImageView(this);
            File MyLogoFile = new File(MyFunctions.MyDataPath + "/Edussentials/Home/educationall_logo.png");

            if (MyLogoFile.exists()) {

                Bitmap myBitmap = BitmapFactory.decodeFile(MyLogoFile.getAbsolutePath());
                logo.setImageBitmap(myBitmap);
            }
            // The view is added before its size is set, because getLayoutParams returns null until
            // a view has been added to a parent.
            rlBa.addView(logo);
            logo.setX((int) (MyFunctions.DisplayWidth / 100.0 * (MyFunctions.logoX + 6)));
            logo.setY((int) (MyFunctions.DisplayHeight / 100.0 * 1));
            logo.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * 8);
            // Width is the 8%-of-height logo height times 4.371, which keeps the logo's
            // width-to-height ratio.
            logo.getLayoutParams().width = (int) (MyFunctions.DisplayHeight / 100.0 * 8 * 4.371);


            TextView MyText = new TextView(this);
            MyText.setLetterSpacing(0.05f);
            // Crumbs is the breadcrumb trail built up by earlier screens; it is shown across most
            // of the banner width.
            MyText.setText(MyFunctions.SetMyText(Crumbs));
            MyText.setTextColor(Color.parseColor("#FFFFFF"));
            MyText.setWidth((int) (MyFunctions.DisplayWidth / 100.0 * (MyFunctions.logoX + 80)));
            MyText.setX((int) (MyFunctions.DisplayWidth / 100.0 * 3));
            MyText.setY((int) (MyFunctions.DisplayHeight / 100.0 * 3));
            MyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 30.0));
            MyText.setTypeface(tf);

            rlBa.addView(MyText);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Scans only the direct children of BaseFolder; each folder whose name starts with BUT_ or
     * IBT_ in any letter case becomes one button slot, named by the rest of the folder name.
     */
    public void MyReadFolders(File BaseFolder) {
        int ButtonCount = 0;
        // listFiles returns null when the path is not a readable folder, so the loop below would
        // throw and onCreate's catch would end setup.
        File[] files = BaseFolder.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // Math.min guards names shorter than four characters, which would otherwise make
                // substring throw.
                String FirstFour = file.getName().substring(0, Math.min(4, file.getName().length()));
                if (FirstFour.equalsIgnoreCase("BUT_") || FirstFour.equalsIgnoreCase("IBT_")) {

                    String ButtonName = file.getName().substring(4);
                    System.out.println(ButtonName);
                    // Counting before storing puts the first button in slot 1, matching the loop
                    // in MyMakeButton that runs from 1 to ButtonCount.
                    ButtonCount++;
                    MyButons_Type[ButtonCount] = FirstFour;
                    ReadButtonInfo(file.getAbsolutePath(), ButtonCount,ButtonName);
                }

            }
        }
        // With no button folders the button band is given zero height and the product area moves
        // up from 20% to 10% of the display, right under the banner.
        if (ButtonCount == 0) {
            RelativeLayout rlBu = (RelativeLayout) findViewById(R.id.ButtonRL);
            rlBu.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * 0);
            rlBu.setY((int) (MyFunctions.DisplayHeight / 100.0 * 0));
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.ProdViewRL);
            rl.setY((int) (MyFunctions.DisplayHeight / 100.0 * 10));
        }
        MyMakeButton(ButtonCount, BaseFolder);

    }

    /**
     * Creates one view per slot from 1 to ButtonCount: BUT_ slots become text buttons, IBT_ slots
     * become image views; each view's id is set to its slot so the click listener can look its
     * settings up again.
     */
    public void MyMakeButton(int ButtonCount, File BaseFolder) {

        try {

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.ButtonRL);
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");
            GradientDrawable gradientDrawable;
            for (int i = 1; i < ButtonCount + 1; i++) {
                // The prefix test is case-sensitive, so only a slot stored as exactly "BUT_" is
                // drawn as a text button.
                if (MyButons_Type[i].equals("BUT_") && MyButons_Action[i] != null && !MyButons_Action[i].equals("NOTVISIBLE")) {

                    final Button btn = new Button(this);
                    btn.setId(i);

                    btn.setMinimumHeight(1);
                    btn.setMinimumWidth(1);
                    btn.setHeight((int) (MyFunctions.DisplayHeight / 100.0 * 8));
                    // WIDTH is a percent of display width; for example WIDTH=25 on a
                    // 1080-pixel-wide display gives a 270-pixel button.
                    btn.setWidth((int) (MyFunctions.DisplayWidth / 100.0 * MyButons_Width[i]));
                    btn.setX((int) (MyFunctions.DisplayWidth / 100.0 * MyButons_xPos[i]));
                    btn.setY((int) (MyFunctions.DisplayHeight / 100.0 * MyButons_yPos[i]));
                    btn.setLetterSpacing(0.05f);
                    btn.setText(MyFunctions.SetMyText(MyButons_Name[i]));
                    btn.setTypeface(tf);

                    btn.setPadding(0, 0, 0, 0);
                    rl.addView(btn);

                    // The drawable from button_style is cast to GradientDrawable so its fill can
                    // be recoloured with the slot's COLOR value.
                    btn.setBackgroundResource(R.drawable.button_style);
                    gradientDrawable = (GradientDrawable) btn.getBackground();
                    //Set the Background color of the buttons;
                    if (MyButons_Color[i] != null)
                        gradientDrawable.setColor(Color.parseColor(MyButons_Color[i]));
                    //Set the text color of the button
                    if (MyButons_TextColor[i] != null)
                        btn.setTextColor(Color.parseColor(MyButons_TextColor[i]));

                    btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 32.0));
                    // Clearing the transformation method shows the label in the letter case given,
                    // instead of the button's default capitals.
                    btn.setTransformationMethod(null);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The bundle gets only "BaseFolder" before the four intents below are
                            // built; putExtras copies the bundle's contents at that moment, so the
                            // Crumbs added later reach only the intents built after it.
                            Bundle MyBundle = new Bundle();
                            MyBundle.putString("BaseFolder", MyFolder + "/BUT_" + MyButons_Name[v.getId()]);
                            Intent MyIntentSV = new Intent(getApplicationContext(), ScrollImage.class);
                            MyIntentSV.putExtras(MyBundle);
                            Intent MyIntentWV = new Intent(getApplicationContext(), MyWebView.class);
                            MyIntentWV.putExtras(MyBundle);
                            Intent MyIntentST = new Intent(getApplicationContext(), MySetting.class);
                            MyIntentST.putExtras(MyBundle);
                            Intent MyIntentSI = new Intent(getApplicationContext(), SingleImage.class);
                            MyIntentSI.putExtras(MyBundle);

                            // An action that matches no case does nothing on tap.
                            switch (MyButons_Action[v.getId()]) {
                                case "ButtonView":
                                    // Here the button name is appended to the trail with no
                                    // separator, unlike the ProductView case below, which adds " -
                                    // ".
                                    MyBundle.putString("Crumbs", Crumbs + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    Intent MyIntentBV = new Intent(getApplicationContext(), ButtonView.class);
                                    MyIntentBV.putExtras(MyBundle);
                                    startActivity(MyIntentBV);
                                    break;
                                case "ScrollImage":
                                    startActivity(MyIntentSV);
                                    break;

                                case "WebView":
                                    startActivity(MyIntentWV);
                                    break;

                                case "SettingsView":
                                    startActivity(MyIntentST);
                                    break;
                                case "SingleImage":
                                    startActivity(MyIntentSI);
                                    break;
                                case "ProductView":
                                    MyBundle.putString("Crumbs", Crumbs + " - " + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    // The opened ProductView uses this button's COLOR as its
                                    // banner colour; with no COLOR set, null is passed and that
                                    // screen's banner colour parse fails.
                                    MyBundle.putString("BannerColor", MyButons_Color[v.getId()]);
                                    Intent MyIntentPV = new Intent(getApplicationContext(), ProductView.class);
                                    MyIntentPV.putExtras(MyBundle);
                                    startActivity(MyIntentPV);
                                    break;

                            }
                        }
                    });
                }
                if (MyButons_Type[i].equals("IBT_") && MyButons_Action[i] != null && !MyButons_Action[i].equals("NOTVISIBLE") ) {

                    final ImageView btn = new ImageView(this);
                    btn.setId(i);

                    btn.setX((int) (MyFunctions.DisplayWidth / 100.0 * MyButons_xPos[i]));
                    btn.setY((int) (MyFunctions.DisplayHeight / 100.0 * MyButons_yPos[i]));
                    // A language-specific image named after MySetLang is tried first, then
                    // MyImage.gif; with neither, the view is added empty but still responds to
                    // taps.
                    File MyFile = new File(BaseFolder.toString() + "/IBT_" + MyButons_Name[i] + "/" + MyFunctions.MySetLang + "_MyImage.gif");
                    if (!MyFile.exists()) {
                        MyFile = new File(BaseFolder.toString() + "/IBT_" + MyButons_Name[i] + "/MyImage.gif");
                    }
                    if (MyFile.exists()) {

                        Bitmap myBitmap = BitmapFactory.decodeFile(MyFile.getAbsolutePath());
                        btn.setImageBitmap(myBitmap);

                    }
                    rl.addView(btn);
                    // HEIGHT and WIDTH are percentages of display height and width, and FIT_XY
                    // stretches the image to exactly that box.
                    btn.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * MyButons_Height[i]);
                    btn.getLayoutParams().width = (int) (MyFunctions.DisplayWidth / 100.0 * MyButons_Width[i]);
                    btn.setScaleType(ImageView.ScaleType.FIT_XY);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Bundle MyBundle = new Bundle();
                            // The folder path always uses the upper-case IBT_ prefix plus the
                            // stored name.
                            MyBundle.putString("BaseFolder", MyFolder + "/IBT_" + MyButons_Name[v.getId()]);
                            Intent MyIntentSV = new Intent(getApplicationContext(), ScrollImage.class);
                            MyIntentSV.putExtras(MyBundle);
                            Intent MyIntentWV = new Intent(getApplicationContext(), MyWebView.class);
                            MyIntentWV.putExtras(MyBundle);
                            Intent MyIntentST = new Intent(getApplicationContext(), MySetting.class);
                            MyIntentST.putExtras(MyBundle);
                            Intent MyIntentSI = new Intent(getApplicationContext(), SingleImage.class);
                            MyIntentSI.putExtras(MyBundle);

                            switch (MyButons_Action[v.getId()]) {
                                case "ButtonView":
                                    MyBundle.putString("Crumbs", Crumbs + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    Intent MyIntentBV = new Intent(getApplicationContext(), ButtonView.class);
                                    MyIntentBV.putExtras(MyBundle);
                                    startActivity(MyIntentBV);
                                    break;
                                case "ScrollImage":
                                    startActivity(MyIntentSV);
                                    break;

                                case "WebView":
                                    startActivity(MyIntentWV);
                                    break;

                                case "SettingsView":
                                    startActivity(MyIntentST);
                                    break;
                                case "SingleImage":
                                    startActivity(MyIntentSI);
                                    break;
                                case "ProductView":
                                    MyBundle.putString("Crumbs", Crumbs  + " - " + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    MyBundle.putString("BannerColor", MyButons_Color[v.getId()]);
                                    Intent MyIntentPV = new Intent(getApplicationContext(), ProductView.class);
                                    MyIntentPV.putExtras(MyBundle);


                                    startActivity(MyIntentPV);
                                    break;
                                // Only image buttons offer this action: it opens a new ProductView
                                // that takes its product paths from Favorites.txt instead of
                                // scanning a folder.
                                case "FavoritsView":
                                    MyBundle.putString("ReadFromFile", "Favorites.txt");
                                    Intent MyIntentFV = new Intent(getApplicationContext(), ProductView.class);
                                    MyIntentFV.putExtras(MyBundle);
                                    startActivity(MyIntentFV);
                                    break;
                            }
                        }
                    });

                }

            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Walks MyPSFolder and every subfolder depth-first and appends the path of each file whose
     * name starts with PRD_ to MyPRDFiles, the same list passed down at each level.
     */
    public void FindProducts(ArrayList<String> MyPRDFiles, String MyPSFolder) {

        File MyBaseFolder = new File(MyPSFolder);
        File list[] = MyBaseFolder.listFiles();
        for (int i = 0; i < list.length; i++) {
            if (list[i].isDirectory()) {
                FindProducts(MyPRDFiles, MyPSFolder + "/" + list[i].getName());
            } else {
                // This prefix test is case-sensitive, and a name shorter than four characters
                // makes substring throw, which ends the search.
                if (list[i].getName().substring(0, 4).equals("PRD_")) {
                    MyPRDFiles.add(list[i].getPath());
                }
            }
        }

    }

    /**
     * Fills the image gallery from either a recursive scan of MyFolder or, when MyProdFile is set,
     * a list file with one product image path per line; the paths are sorted so the grid order
     * does not depend on the scan or file order.
     */
    public void MyCreateProducts() {

        try {

            ArrayList<String> MyPRDFiles = new ArrayList<String>();

            if (MyProdFile == null || MyProdFile.isEmpty()) {
                FindProducts(MyPRDFiles, MyFolder);
            } else {
                //Load product list file

                try {
                    // The list file name is taken relative to the Edussentials folder under the
                    // data path, so "Favorites.txt" is read from there.
                    String MyFileName = MyFunctions.MyDataPath + "/Edussentials/" + MyProdFile;
                    FileReader fileReader = new FileReader(MyFileName);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    String MyLine = null;
                    while ((MyLine = bufferedReader.readLine()) != null) {
                        MyPRDFiles.add(MyLine);
                    }
                    bufferedReader.close();
                    fileReader.close();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }

            }

            // Sorting is by the full path text, so products are ordered by folder first and then
            // by file name.
            Collections.sort(MyPRDFiles);

            int MyCol = 1;
            int MyRLHeight = (int) (MyFunctions.DisplayHeight / 100.0 * 1);
            // Each image is this percent of display width; for example 4 per row gives 100 / 4 - 4
            // = 21%, leaving 2% gaps.
            int MyProductImageSize = (100 / MyFunctions.MyProductsPerRow) - 4;

            RelativeLayout rli = (RelativeLayout) findViewById(R.id.imageGallery);
            // The extra 800 pixels below the last row keep the bottom images from being cut off
            // when scrolling.
            rli.getLayoutParams().height = MyRLHeight + 800;

            for (int i = 0; i < MyPRDFiles.size(); i++) {

                ImageView imageView = new ImageView(getApplicationContext());
                File PRDImage = new File(MyPRDFiles.get(i));
                if (PRDImage.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(PRDImage.getAbsolutePath());
                    imageView.setImageBitmap(myBitmap);
                    imageView.setId(i);
                    // When the column runs past the row length it wraps to column 1 and moves down
                    // one row: with 21% images on a 1080-by-1920 display the step is 1920 / 100 *
                    // 23 * 1080 / 1920, about 248 pixels.
                    if (MyCol > MyFunctions.MyProductsPerRow) {
                        MyCol = 1;
                        // Multiplying a percent of height by width/height turns it into the same
                        // percent of width, so rows step in width-based units.
                        MyRLHeight = MyRLHeight + (int) (MyFunctions.DisplayHeight / 100.0 * (MyProductImageSize + 2) * ((double) MyFunctions.DisplayWidth / MyFunctions.DisplayHeight));
                        rli.getLayoutParams().height = MyRLHeight + 800;
                    }
                    // Column x starts at 5% and steps by image size plus 2%; with 21% images,
                    // columns 1 to 4 start at 5%, 28%, 51% and 74% of the width.
                    imageView.setX((int) (MyFunctions.DisplayWidth / 100.0 * (((MyProductImageSize + 2) * (MyCol - 1)) + 5)));
                    imageView.setY(MyRLHeight);

                    rli.addView(imageView);
                    imageView.getLayoutParams().width = (int) (MyFunctions.DisplayWidth / 100.0 * (MyProductImageSize));
                    // The height uses the same width-based conversion as the row step, so each
                    // image is square in pixels.
                    imageView.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100.0 * (MyProductImageSize) * ((double) MyFunctions.DisplayWidth / MyFunctions.DisplayHeight));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // The column advances only for files that exist, so missing files leave no gap
                    // in the grid.
                    MyCol++;
                }
                // The path is split at "/PRD_": the part before it is the product's folder, the
                // part after it is the file name without its prefix.
                String[] separated = MyPRDFiles.get(i).split("/PRD_");
                String MyProdFolder = separated[0];

                String ProdFileName = separated[1];
                // The first six characters of the remaining name are dropped and the ID is the
                // text up to the next underscore; for example "abcdef42_big.jpg" gives
                // "42_big.jpg" and then the ID "42".
                String ProdIDn = ProdFileName.substring(6, ProdFileName.length());
                String[] separated2 = ProdIDn.split("_");
                // These are final locals so each listener keeps the values of its own product.
                final String MyProdID = separated2[0];
                final String ProdIDFull = MyPRDFiles.get(i);

                // The listener is attached even when the image file was missing, but such a view
                // is never added to the gallery, so it cannot be tapped.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle MyBundle = new Bundle();
                        // The product screen gets the product's folder, its short ID, the full
                        // image path and this screen's banner colour.
                        MyBundle.putString("BaseFolder", MyProdFolder);
                        MyBundle.putString("ProdID", MyProdID);
                        MyBundle.putString("ProdIDFull", ProdIDFull);
                        MyBundle.putString("BannerColor", BannerColor);
                        Intent MyIntent = new Intent(getApplicationContext(), ScrollImageWB.class);
                        MyIntent.putExtras(MyBundle);
                        startActivity(MyIntent);
                    }
                });

            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    //-- BUTTON fontion read with Button Name =======================================================
    public void ReadButtonInfo(String ButtonFolder, int ButtonID, String ButtonName) {
        // Reads one button's settings file into slot ButtonID of the arrays, with lines of the
        // form KEY=VALUE, such as XPOS=10 or ACTION=WebView.
        BufferedReader br = null;
        try {
            // The name is stored first, so the slot keeps its name even if reading the settings
            // file fails below.
            MyButons_Name[ButtonID] = ButtonName;
            // This local MyFolder is the button's own folder and hides the field of the same name
            // inside this method.
            File MyFolder = new File(ButtonFolder);

            // Four file names are tried from most to least specific: aspect ratio plus language,
            // language only, aspect ratio only, then plain; the last is opened without a check, so
            // if it is missing the reader throws, the slot's action stays unset and MyMakeButton
            // skips it.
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

            br = new BufferedReader(new FileReader(file));

            String line;


            while ((line = br.readLine()) != null) {
                String MyAttribute;
                String MyAttributeValue;
                // Splitting on "=" keeps only the text between the first and second "="; a line
                // with no "=" gives one part and is skipped.
                String[] stAttribute = line.split("=");
                if (stAttribute.length < 2) continue;
                MyAttribute = stAttribute[0];
                MyAttributeValue = stAttribute[1];
                // Keys are matched exactly in upper case; unknown keys are ignored.
                switch (MyAttribute) {
                    case "COLOR":
                        MyButons_Color[ButtonID] = MyAttributeValue;
                        break;
                    case "TEXTCOLOR":
                        MyButons_TextColor[ButtonID] = MyAttributeValue;
                        break;
                    case "XPOS":
                        // A value that is not an integer throws here, which stops reading the rest
                        // of the file; settings already read stay in the arrays.
                        MyButons_xPos[ButtonID] = Integer.parseInt(MyAttributeValue);
                        break;
                    case "YPOS":
                        MyButons_yPos[ButtonID] = Integer.parseInt(MyAttributeValue);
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

                }

            }

            //close file
            br.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            // Closing again in finally also covers the case where an exception skipped the close
            // above.
            try { if (br != null) br.close(); } catch (Exception e) { System.out.println(e.getMessage()); }
        }

    }


}
