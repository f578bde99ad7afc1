/*
 * Builds a screen of buttons from the subfolders of the folder named by the "BaseFolder" extra,
 * and each button opens another screen when tapped. onCreate calls MyReadFolders, which scans for
 * folders whose names start with BUT_ or IBT_. For each one, ReadButtonInfo fills one slot of the
 * parallel MyButons_ arrays from an attributes text file. MyMakeButton then lays out a background,
 * a logo, breadcrumb text and one view per filled slot. All positions and sizes are percentages of
 * MyFunctions.DisplayWidth and DisplayHeight. Each view's id is its slot number, which its click
 * listener uses to read back the ACTION and LINK values.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ButtonView extends AppCompatActivity {

    /**
     * Path of the folder this screen shows; click handlers append "/BUT_" or "/IBT_" plus the
     * button name to it to form the next screen's BaseFolder.
     */
    String MyFolder = "";
    /**
     * Breadcrumb text shown at the top; a nested ButtonView gets it extended with " - " and the
     * tapped button's label.
     */
    String Crumbs = "";
    /**
     * Second breadcrumb, extended the same way as Crumbs for a nested ButtonView, but used as the
     * prefix of the ProductView breadcrumb instead of being displayed here.
     */
    String Crumbs2 = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_button_view);
        Bundle MyBundle = getIntent().getExtras();
        MyFolder = MyBundle.getString("BaseFolder");//Getting name of the folder
        Crumbs = MyBundle.getString("Crumbs");
        Crumbs2 = MyBundle.getString("Crumbs2");
        //Build my file
        System.out.println(MyFolder);
        File MyBaseFolder = new File(MyFolder);
        MyReadFolders(MyBaseFolder);

    }

    /**
     * Counts qualifying subfolders, fills their slots through ReadButtonInfo, then draws them. If
     * listFiles returns null (missing folder or not a directory), the loop throws, the catch
     * prints the message, and no buttons are drawn.
     */
    public void MyReadFolders(File BaseFolder) {
        try {
            //reading files
            File[] list = BaseFolder.listFiles();
            int ButtonCount=0;
            for (File fil : list) {
                if (fil.isDirectory()) {
                    //Checking so it is a folder
                    String FirstFour=fil.getName().substring(0, Math.min(4, fil.getName().length()));
                    if(FirstFour.equalsIgnoreCase("BUT_") || FirstFour.equalsIgnoreCase("IBT_") ) {
                        //Yes a BUT or IBT folder
                        String ButtonName=fil.getName().substring(4);//Getting Name of Button without BUT_
                        System.out.println(ButtonName);
                        // Incremented before use, so slots start at 1 and slot 0 stays empty. With
                        // 16-element arrays, a sixteenth qualifying folder throws
                        // ArrayIndexOutOfBoundsException and skips MyMakeButton.
                        ButtonCount=ButtonCount +1;
                        // The prefix is stored with the folder's own case, but MyMakeButton
                        // compares with case-sensitive equals, so a folder named "but_x" is read
                        // here and then not drawn.
                        MyButons_Type[ButtonCount] = FirstFour;
                        ReadButtonInfo(fil.getAbsolutePath(), ButtonCount, ButtonName);
                    }
                }
            }
            // Runs only after every slot has been read, because it loops over slots 1 to
            // ButtonCount.
            MyMakeButton(ButtonCount, BaseFolder);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }
    /**
     * Parallel arrays indexed by slot number (1 to ButtonCount), written by MyReadFolders and
     * ReadButtonInfo and read by MyMakeButton and the click listeners.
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
    /**
     * Draws the screen from the slots that MyReadFolders filled. Any exception, such as a bad
     * colour string in Color.parseColor, ends the method, and buttons after the failing slot are
     * not added.
     */
    public void MyMakeButton(int ButtonCount, final File BaseFolder) {
        try {
            //Make my layout
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.MyButtonRL);
            rl.getLayoutParams().width = MyFunctions.DisplayWidth;
            rl.getLayoutParams().height = MyFunctions.DisplayHeight;
            //background color
            rl.setBackgroundColor(Color.parseColor("#FFFFFF"));
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");
            //set backsground
            File imgFile = new File(BaseFolder.toString()+"/"+ MyFunctions.MyAspectRatio+ "background.jpg");
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(myBitmap);
                rl.setBackgroundDrawable(drawable);
            }else{
                imgFile = new File(BaseFolder.toString()+"/background.jpg");
                if(imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(myBitmap);
                    rl.setBackgroundDrawable(drawable);
                }
            }
            //set logo
            ImageView logo = new ImageView(this);
            File MyLogoFile = new File(MyFunctions.MyDataPath + "/Edussentials/Home/"+ "educationall_logo.png");
            if (MyLogoFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(MyLogoFile.getAbsolutePath());
                logo.setImageBitmap(myBitmap);
            }
            // The view must be added before getLayoutParams is used below, because a view has no
            // layout params until a parent gives them.
            rl.addView(logo);
            logo.setX((int) ((MyFunctions.DisplayWidth / 100.0) * (MyFunctions.logoX)));
            logo.setY((int) ((MyFunctions.DisplayHeight / 100.0) * (MyFunctions.logoY)));
            // Logo height is 10% of the display height, and width is that times 4.371; for
            // example, a height of 1920 gives 192 px high and (int)(19.2 * 43.71) = 839 px wide.
            logo.getLayoutParams().height = (int) ((MyFunctions.DisplayHeight / 100.0) * ((10)));
            logo.getLayoutParams().width = (int) ((MyFunctions.DisplayHeight / 100.0) * ((10)*4.371));
            //Set the menu text
            TextView MyText = new TextView(this);
            MyText.setText(MyFunctions.SetMyText(Crumbs));
            MyText.setTextColor(Color.parseColor("#424242"));
            MyText.setWidth((int) ((MyFunctions.DisplayWidth / 100.0) * (60)));
            MyText.setX((int) ((MyFunctions.DisplayWidth / 100.0) * (10)));
            MyText.setY((int) ((MyFunctions.DisplayHeight / 100.0) * (8)));
            MyText.setLetterSpacing(0.05f);
            // Text size in pixels is one thirtieth of the display height; for example, 1920 gives
            // 64 px.
            MyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((MyFunctions.DisplayHeight /30.0)));
            MyText.setTypeface(tf);
            rl.addView(MyText);

            // Slots run from 1 to ButtonCount inclusive, matching how MyReadFolders numbers them.
            for (int i = 1; i < ButtonCount + 1; i++) {
                //Start Button functions
                if (MyButons_Type[i].equals("BUT_") && MyButons_Action[i] != null && !MyButons_Action[i].equals("NOTVISIBLE")) {//Make sure this is a Button
                    Button btn = new Button(this);
                    // The id is the slot number; onClick reads v.getId() to find this button's
                    // action, link and name.
                    btn.setId(i);
                    btn.setMinimumHeight(1);
                    btn.setMinimumWidth(1);
                    // Sizes and positions are percentages of the display; for example, HEIGHT=10
                    // on a 1920 px display gives 192 px, and XPOS=25 on a 1080 px display gives x
                    // = 270.
                    btn.setHeight((int) ((MyFunctions.DisplayHeight /100.0)*(MyButons_Height[i])));
                    btn.setWidth((int) ((MyFunctions.DisplayWidth /100.0)*(MyButons_Width[i])));
                    btn.setX((int) ((MyFunctions.DisplayWidth /100.0)*(MyButons_xPos[i])));
                    btn.setY((int) ((MyFunctions.DisplayHeight /100.0)*(MyButons_yPos[i])));
                    btn.setLetterSpacing(0.05f);
                    btn.setText(MyFunctions.SetMyText(MyButons_Name[i]));
                    btn.setTypeface(tf);
                    btn.setPadding(0, 0, 0, 0);

                    rl.addView(btn);


                    btn.setBackgroundResource(R.drawable.button_style);
                    // The cast needs R.drawable.button_style to inflate to a GradientDrawable;
                    // otherwise a ClassCastException ends the drawing loop.
                    GradientDrawable gradientDrawable = (GradientDrawable) btn.getBackground();
                    if(MyButons_Color[i] !=null) {
                        gradientDrawable.setColor(Color.parseColor(MyButons_Color[i]));
                    }
                    if(MyButons_TextColor[i] !=null) {
                        btn.setTextColor(Color.parseColor(MyButons_TextColor[i]));
                    }
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((MyFunctions.DisplayHeight /32.0)));
                    // Removes the text transformation the button theme applies (all caps), so the
                    // label shows as written.
                    btn.setTransformationMethod(null);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //start view activity
                            Bundle MyBundle = new Bundle();
                            // The child folder is rebuilt from MyFolder and the name, which had
                            // its "BUT_" prefix cut off in MyReadFolders.
                            MyBundle.putString("BaseFolder", MyFolder + "/BUT_" + MyButons_Name[v.getId()]);
                            // putExtras copies the bundle's current entries into each intent, so
                            // keys added to MyBundle later in a case reach only intents created
                            // after that point.
                            Intent MyIntentSV = new Intent(getApplicationContext(), ScrollImage.class);
                            MyIntentSV.putExtras(MyBundle);

                            Intent MyIntentST = new Intent(getApplicationContext(), MySetting.class);
                            MyIntentST.putExtras(MyBundle);
                            Intent MyIntentST2 = new Intent(getApplicationContext(), MySetting2.class);
                            MyIntentST2.putExtras(MyBundle);
                            Intent MyIntentSI = new Intent(getApplicationContext(), SingleImage.class);
                            MyIntentSI.putExtras(MyBundle);

                            switch (MyButons_Action[v.getId()]) {
                                case "WebView":
                                    // Link is added before MyIntentWV copies the bundle, so only
                                    // the web view intent carries it.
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
                                case "SettingsView2":
                                    startActivity(MyIntentST2);
                                    break;
                                case "SingleImage":
                                    startActivity(MyIntentSI);
                                    break;
                                case "ButtonView":
                                    // For Crumbs "Home" and a button named "Maths", the next
                                    // screen's Crumbs becomes "Home - " followed by
                                    // SetMyText("Maths").
                                    MyBundle.putString("Crumbs",Crumbs + " - " + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    MyBundle.putString("Crumbs2",Crumbs2 + " - " + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    Intent MyIntentBV = new Intent(getApplicationContext(), ButtonView.class);
                                    MyIntentBV.putExtras(MyBundle);
                                    startActivity(MyIntentBV);
                                    break;
                                case "ProductView":
                                    // Unlike the ButtonView case, no " - " separator is inserted
                                    // between Crumbs2 and the label.
                                    MyBundle.putString("Crumbs", Crumbs2 + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    MyBundle.putString("BannerColor", MyButons_Color[v.getId()]);
                                    Intent MyIntentPV = new Intent(getApplicationContext(), ProductView.class);
                                    MyIntentPV.putExtras(MyBundle);
                                    startActivity(MyIntentPV);
                                    break;
                                case "Email":
                                    Intent mailer = new Intent(Intent.ACTION_SEND);
                                    mailer.setType("message/rfc822");
                                    mailer.putExtra(Intent.EXTRA_EMAIL,
                                            new String[]{MyButons_LINK[v.getId()]});
                                    // The chooser title goes through SetMyText here, while the
                                    // image button case passes a fixed string.
                                    startActivity(Intent.createChooser(mailer, MyFunctions.SetMyText("Send email")));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                //End my function button
                //Start my ImageButon
                if (MyButons_Type[i].equals("IBT_") && MyButons_Action[i] != null && !MyButons_Action[i].equals("NOTVISIBLE")) {//Make sure this is a Button
                    // Image buttons are plain ImageViews with a click listener, sized and placed
                    // like text buttons but with no label or colour.
                    ImageView btn = new ImageView(this);
                    btn.setId(i);
                    btn.setX((int) ((MyFunctions.DisplayWidth / 100.0) * (MyButons_xPos[i])));
                    btn.setY((int) ((MyFunctions.DisplayHeight /100.0)*(MyButons_yPos[i])));
                    //set image
                    File MyFile = new File(BaseFolder.toString() + "/IBT_" + MyButons_Name[i] + "/" + MyFunctions.MySetLang + "_MyImage.gif");
                    if(!MyFile.exists()){
                        MyFile = new File(BaseFolder.toString() + "/IBT_" + MyButons_Name[i] + "/" + "MyImage.gif"); //if no language image
                    }
                    if (MyFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(MyFile.getAbsolutePath());
                        btn.setImageBitmap(myBitmap);
                    }
                    rl.addView(btn);
                    // Set after addView for the same reason as the logo; FIT_XY below stretches
                    // the image to exactly this box.
                    btn.getLayoutParams().height = (int) ((MyFunctions.DisplayHeight / 100.0) * ((MyButons_Height[i])));
                    btn.getLayoutParams().width = (int) ((MyFunctions.DisplayWidth /100.0)*(MyButons_Width[i]));
                    btn.setScaleType(ImageView.ScaleType.FIT_XY);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle MyBundle = new Bundle();
                            MyBundle.putString("BaseFolder", MyFolder + "/IBT_" + MyButons_Name[v.getId()]);
                            Intent MyIntentSV = new Intent(getApplicationContext(), ScrollImage.class);
                            MyIntentSV.putExtras(MyBundle);
                            Intent MyIntentST2 = new Intent(getApplicationContext(), MySetting2.class);
                            MyIntentST2.putExtras(MyBundle);
                            Intent MyIntentST = new Intent(getApplicationContext(), MySetting.class);
                            MyIntentST.putExtras(MyBundle);
                            Intent MyIntentSI = new Intent(getApplicationContext(), SingleImage.class);
                            MyIntentSI.putExtras(MyBundle);

                            // Same dispatch as text buttons, with one extra case: FavoritsView.
                            switch (MyButons_Action[v.getId()]) {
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
                                case "SettingsView2":
                                    startActivity(MyIntentST2);
                                    break;
                                case "SingleImage":
                                    startActivity(MyIntentSI);
                                    break;
                                case "ButtonView":
                                    MyBundle.putString("Crumbs", Crumbs + " - " + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    MyBundle.putString("Crumbs2", Crumbs2+ " - " + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    Intent MyIntentBV = new Intent(getApplicationContext(), ButtonView.class);
                                    MyIntentBV.putExtras(MyBundle);
                                    startActivity(MyIntentBV);
                                    break;
                                case "ProductView":
                                    MyBundle.putString("Crumbs", Crumbs2 + MyFunctions.SetMyText(MyButons_Name[v.getId()]));
                                    MyBundle.putString("BannerColor", MyButons_Color[v.getId()]);
                                    Intent MyIntentPV = new Intent(getApplicationContext(), ProductView.class);
                                    MyIntentPV.putExtras(MyBundle);
                                    startActivity(MyIntentPV);
                                    break;
                                case "FavoritsView":
                                    // Opens ProductView with a ReadFromFile extra instead of
                                    // breadcrumbs or a banner colour.
                                    MyBundle.putString("ReadFromFile", "Favorites.txt");
                                    //Assign my proudct file
                                    Intent MyIntentFV = new Intent(getApplicationContext(), ProductView.class);
                                    MyIntentFV.putExtras(MyBundle);
                                    startActivity(MyIntentFV);
                                    break;
                                case "Email":
                                    Intent mailer = new Intent(Intent.ACTION_SEND);
                                    mailer.setType("message/rfc822");
                                    mailer.putExtra(Intent.EXTRA_EMAIL  , new String[]{MyButons_LINK[v.getId()]});
                                    startActivity(Intent.createChooser(mailer, "Send email..."));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                //End my image button
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());

        }
    }

    /**
     * Stores the name in slot ButtonID and fills the other arrays for that slot from KEY=VALUE
     * lines in the first attributes file found. If no file is found or a line fails to parse, the
     * exception is printed and the slot keeps what it had so far, often a null ACTION, which hides
     * the button.
     */
    public void ReadButtonInfo(String ButtonFolder, int ButtonID, String ButtonName) {
        BufferedReader br = null;
        try {
            MyButons_Name[ButtonID]=ButtonName;
            //read settings
            File folder = new File(ButtonFolder);
            // Lookup order: aspect ratio plus language, then language only, then aspect ratio
            // only, then the plain Button_Attributes.txt.
            File MyBNT = new File(folder, MyFunctions.MyAspectRatio+ MyFunctions.MySetLang +  "_Button_Attributes.txt");
            //use standard language
            if(!MyBNT.exists()){
                MyBNT = new File(folder, MyFunctions.MySetLang +  "_Button_Attributes.txt");
            }
            //use standard aspect ratio
            if(!MyBNT.exists()){
                MyBNT = new File(folder,  MyFunctions.MyAspectRatio+ "Button_Attributes.txt");
            }
            //use standard file
            if(!MyBNT.exists()){
                MyBNT = new File(folder,  "Button_Attributes.txt");
            }


            // If none of the four files exists, FileReader throws FileNotFoundException and only
            // the name is set for this slot.
            br = new BufferedReader(new FileReader(MyBNT));
            String line;
            String[] MyParts;
            String MyAttribute;
            String MyAttributeValue;

            while ((line = br.readLine()) != null) {
                // Lines without "=" are skipped. For a line such as "A=b=c" only "b" is kept,
                // because the value is the text between the first and second "=".
                MyParts= line.split("=");
                if (MyParts.length < 2) continue;
                MyAttribute=MyParts[0];
                MyAttributeValue=MyParts[1];
                // Keys are case-sensitive and unknown keys are ignored; a key repeated later in
                // the file overwrites the earlier value.
                switch (MyAttribute) {
                    case "COLOR":
                        MyButons_Color[ButtonID]= MyAttributeValue;
                        break;
                    case "TEXTCOLOR":
                        MyButons_TextColor[ButtonID]= MyAttributeValue;
                        break;
                    case "XPOS":
                        // A non-integer value throws NumberFormatException, which stops reading
                        // the rest of the file for this button.
                        MyButons_xPos[ButtonID]= Integer.parseInt(MyAttributeValue);
                        break;
                    case "YPOS":
                        MyButons_yPos[ButtonID]= Integer.parseInt(MyAttributeValue);
                        break;
                    case "HEIGHT":
                        MyButons_Height[ButtonID]= Integer.parseInt(MyAttributeValue);
                        break;
                    case "WIDTH":
                        MyButons_Width[ButtonID]= Integer.parseInt(MyAttributeValue);
                        break;
                    case "ACTION":
                        MyButons_Action[ButtonID]= MyAttributeValue;
                        break;
                    case "LINK":
                        MyButons_LINK[ButtonID]= MyAttributeValue;
                        break;
                    default:

                        break;
                }

            }
            br.close();

        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            // Closes the reader even when reading threw; after the normal close above, this second
            // close has no further effect.
            try { if (br != null) br.close(); } catch (Exception e) { System.out.println(e.getMessage()); }
        }
    }


}
