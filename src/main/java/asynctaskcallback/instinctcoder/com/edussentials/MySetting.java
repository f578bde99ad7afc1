/*
 * Builds a settings screen where the user picks an interface language from radio buttons, one for
 * each translation file except DEF.txt, and saves the choice. onCreate reads the base folder from
 * the intent and passes it to CreateRadioButtons. That method first loads two attribute files
 * through ReadButtonInfo into slots 0 and 1 of the per-button arrays, then places scroll views,
 * background, logo and labels as percentages of the display size held in MyFunctions. Picking a
 * language saves its code with SaveLang, updates MyFunctions.MySetLang, reloads the texts and
 * shows a dialog through MyMessage. The static MyLNG list links each radio button id to its
 * language code.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

public class MySetting extends AppCompatActivity {

    String MyFolder = "";
    String versionName="";
    /**
     * Per-button layout attributes, indexed by the ButtonID given to ReadButtonInfo; this screen
     * fills only slots 0 (language) and 1 (location). Positions and sizes are percentages of the
     * display, and any slot the file does not set stays 0.
     */
    public int[] MyButons_xPos = new int[16];
    public int[] MyButons_yPos = new int[16];
    /**
     * Colour strings are later passed to Color.parseColor, so a slot whose file has no COLOR or
     * TEXTCOLOR line stays null and fails there.
     */
    public String[] MyButons_Color = new String[16];
    public String[] MyButons_TextColor = new String[16];
    public int[] MyButons_Height = new int[16];
    public int[] MyButons_Width = new int[16];

    /**
     * Holds one language code per sorted translation file, so the listener can look up the code by
     * the checked radio button id.
     */
    public static ArrayList<String> MyLNG = new ArrayList<String>();
    public static ArrayList<String> MyLOC = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        Bundle myExtras = getIntent().getExtras();
        // The BaseFolder extra names the folder searched for the background images.
        MyFolder = myExtras.getString("BaseFolder");
        System.out.println(MyFolder);
        File MyBaseFolder = new File(MyFolder);
        CreateRadioButtons(MyBaseFolder);
    }

    /**
     * The whole setup runs in one try block, so any exception stops building the screen at that
     * step and only prints its message.
     */
    public void CreateRadioButtons(File BaseFolder)
    {
        try {
              RelativeLayout rl = (RelativeLayout) findViewById(R.id.MySettingsRL);
              rl.getLayoutParams().width = MyFunctions.DisplayWidth;
              rl.getLayoutParams().height = MyFunctions.DisplayHeight;

            rl.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // Must run before the scroll views and buttons below, because they read their
            // positions, sizes and colours from the arrays these calls fill.
            ReadButtonInfo(MyFunctions.MyDataPath + "/Edussentials/Home/Language_RadioButton_Attributes.txt", 0);
            ReadButtonInfo(MyFunctions.MyDataPath + "/Edussentials/Home/Location_RadioButton_Attributes.txt", 1);


            ScrollView sv = (ScrollView) findViewById(R.id.sv);
            // Percent to pixels, e.g. a 1080 px wide display with XPOS 10 gives 1080 / 100.0 * 10
            // = 108 px.
            sv.setX((int) ((MyFunctions.DisplayWidth / 100.0) * MyButons_xPos[0]));
            sv.setY((int) ((MyFunctions.DisplayHeight / 100.0) * MyButons_yPos[0]));
            sv.getLayoutParams().width = (int) ((MyFunctions.DisplayWidth / 100.0) * MyButons_Width[0]);
            sv.getLayoutParams().height = (int) ((MyFunctions.DisplayHeight / 100.0) * MyButons_Height[0]);

            ScrollView svL = (ScrollView) findViewById(R.id.svL);
            svL.setX((int) ((MyFunctions.DisplayWidth / 100.0) * MyButons_xPos[1]));
            svL.setY((int) ((MyFunctions.DisplayHeight / 100.0) * MyButons_yPos[1]));
            svL.getLayoutParams().width = (int) ((MyFunctions.DisplayWidth / 100.0) * MyButons_Width[1]);
            svL.getLayoutParams().height = (int) ((MyFunctions.DisplayHeight / 100.0) * MyButons_Height[1]);


            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");
            final RadioGroup rdgLG = (RadioGroup) findViewById(R.id.MyRGLG);
            final RadioGroup rdgLC = (RadioGroup) findViewById(R.id.MyRGLC);

            //Here is the code to set the background images

            File imgFile = new File(BaseFolder.toString() + "/" + MyFunctions.MyAspectRatio + "background.jpg");
            // Prefers a background prefixed with MyFunctions.MyAspectRatio and falls back to plain
            // background.jpg; if neither exists, the white colour set above stays.
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(myBitmap);
                rl.setBackgroundDrawable(drawable);
            } else {
                File imgFile1 = new File(BaseFolder.toString() + "/" + "background.jpg");
                if (imgFile1.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile1.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(myBitmap);
                    rl.setBackgroundDrawable(drawable);
                }
            }

            ImageView logo = new ImageView(this);
            File MyLogoFile = new File(MyFunctions.MyDataPath + "/Edussentials/Home" + "/educationall_logo.png");
            if (MyLogoFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(MyLogoFile.getAbsolutePath());
                logo.setImageBitmap(myBitmap);
            }
            rl.addView(logo);
            logo.setX((int) ((MyFunctions.DisplayWidth / 100.0) * MyFunctions.logoX));
            logo.setY((int) ((MyFunctions.DisplayHeight / 100.0) * MyFunctions.logoY));
            // The logo is 10% of the display height tall and 4.371 times that wide, e.g. on a 1920
            // px tall display it is 192 px high and (int) 839.232 = 839 px wide.
            logo.getLayoutParams().height = (int) ((MyFunctions.DisplayHeight / 100.0) * 10.0);
            logo.getLayoutParams().width = (int) (((MyFunctions.DisplayHeight / 100.0) * 10.0) * 4.371);

            TextView MyText = new TextView(this);
            MyText.setLetterSpacing(0.05f);
            MyText.setText(MyFunctions.SetMyText("Settings") + " - " + MyFunctions.SetMyText("SetLanguage"));
            MyText.setTextColor(Color.parseColor("#424242"));
            MyText.setWidth((int) ((MyFunctions.DisplayWidth / 100.0) * 80.0));
            MyText.setX((int) ((MyFunctions.DisplayWidth / 100.0) * 10.0));
            MyText.setY((int) ((MyFunctions.DisplayHeight / 100.0) * 8.0));
            // Text size is in raw pixels scaled to the display, e.g. 1920 / 30.0 gives 64 px.
            MyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 30.0));
            MyText.setTypeface(tf);
            rl.addView(MyText);


            // getPackageInfo can throw NameNotFoundException, which the outer catch handles.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
             versionName = packageInfo.versionName;

            TextView MyTextvn = new TextView(this);
            MyTextvn.setLetterSpacing(0.05f);
            MyTextvn.setText("Version : " + versionName);
            MyTextvn.setTextColor(Color.parseColor("#424242"));
            MyTextvn.setWidth((int) ((MyFunctions.DisplayWidth / 100.0) * 10.0));
            MyTextvn.setX((int) ((MyFunctions.DisplayWidth / 100.0) * 90.0));
            MyTextvn.setY((int) ((MyFunctions.DisplayHeight / 100.0) * 96.0));
            MyTextvn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 35.0));
            MyTextvn.setTypeface(tf);
            rl.addView(MyTextvn);


             File[] list;
             // If the Translations folder is missing, listFiles returns null and list.length
             // throws, so no language buttons are built.
             list = new File(MyFunctions.MyDataPath + "/Edussentials/Home"+ "/Translations").listFiles();
             ArrayList<String> MyTransFiles = new ArrayList<String>();
             for (int i = 0; i < list.length; i++) {
                  MyTransFiles.add(list[i].getName());
             }
             // Sorting by name gives each file a fixed position, and that position becomes both
             // the radio button id and the MyLNG index.
             Collections.sort(MyTransFiles);

             MyLNG.clear();

             // MyLNG index matches the radio button id, so DEF.txt gets a placeholder entry
             for(int i=0; i<MyTransFiles.size(); i++)
             {
                if (!MyTransFiles.get(i).equals("DEF.txt")) {
                    // The button label is the first line of the translation file.
                    String MyLangText = ReadMyFiles(MyFunctions.MyDataPath + "/Edussentials/Home/Translations/" + MyTransFiles.get(i));
                    // The code is the first three characters of the file name, e.g. XYZ.txt gives
                    // XYZ; a shorter name throws here.
                    String MyNoExt = MyTransFiles.get(i).substring(0, 3);
                    MyLNG.add(MyNoExt);
                    final RadioButton rdb = new RadioButton(this);
                    rdb.setLetterSpacing(0.05f);
                    // The id is the loop index, not a count of buttons added, so it stays equal to
                    // this entry's index in MyLNG even after DEF.txt is skipped.
                    rdb.setId(i);
                    rdb.setMinimumHeight(1);
                    rdb.setMinimumWidth(1);
                    rdb.setHeight((int) ((MyFunctions.DisplayHeight / 100.0) * 9.0));
                    rdb.setWidth((int) ((MyFunctions.DisplayWidth / 100.0) * 20.0));
                    rdb.setTextColor(Color.parseColor(MyButons_TextColor[0]));
                    rdb.setPadding(0, 0, 0, 0);
                    rdb.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 32.0));
                    rdb.setText(MyLangText);
                    rdb.setTypeface(tf);
                    rdgLG.addView(rdb);
                    // The background is applied after addView and cast to GradientDrawable, so
                    // radio_style must be a shape drawable for setColor to tint it.
                    rdb.setBackgroundResource(R.drawable.radio_style);
                    GradientDrawable gradientDrawable = (GradientDrawable) rdb.getBackground();
                    gradientDrawable.setColor(Color.parseColor(MyButons_Color[0]));
                    // The current language is checked before the listener is attached below, so
                    // this first selection does not save or show the dialog.
                    if (MyFunctions.MySetLang.equals(MyNoExt))
                        rdgLG.check(i);
                }
                else
                  MyLNG.add("DUMMY");

             }


             rdgLG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // ComeBackFirstTime is set only when the chosen code differs from the active
                    // one; picking the same language leaves it unchanged.
                    if(!MyFunctions.MySetLang.equals(MyLNG.get(checkedId))) {
                        MyFunctions.ComeBackFirstTime = true;
                    }

                    // Saves the chosen code before MySetLang changes and the texts are reloaded.
                    SaveLang(MyFunctions.MyDataPath + "/Edussentials", MyLNG.get(checkedId));
                    MyFunctions.MySetLang = MyLNG.get(checkedId);
                    // The texts are reloaded before MyMessage, so the dialog appears in the newly
                    // chosen language.
                    MyFunctions.ReadMyFiles(MyFunctions.MyDataPath + "/Edussentials/Home");

                    MyMessage("AfterSelecting");

                }
            });

        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }


    /**
     * Returns only the first line of the file, "" if opening or reading fails, and null if the
     * file is empty, because readLine returns null at end of file.
     */
    public static String ReadMyFiles(String MyBaseDir)
    {
        String MyLangText = "";
        try {
            FileReader fileReader = new FileReader(MyBaseDir);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            MyLangText = bufferedReader.readLine();
            bufferedReader.close();
            fileReader.close();
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        return MyLangText;
    }

    /**
     * FileWriter opens without append, so MySettings.txt is replaced by the bare code with no line
     * break.
     */
    public static void SaveLang(String MyBaseDir, String MyNewLang)
    {
        try {
            String MyFileName = MyBaseDir + "/" + "MySettings.txt";
            FileWriter fileWriter = new FileWriter(MyFileName);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(MyNewLang);
            bufferedWriter.close();
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }


    /**
     * Parses KEY=VALUE lines into slot ButtonID of the attribute arrays. Lines without '=' are
     * skipped, unknown keys are ignored, text after a second '=' is dropped, and keys must match
     * in case. A non-integer size or position throws, which ends the read but keeps the values
     * already stored.
     */
    public void ReadButtonInfo(String MyFolder, int ButtonID)
    {
        BufferedReader br = null;
        try {

            File file = new File(MyFolder);
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                String[] split = line.split("=");
                if (split.length < 2) continue;
                String MyAttribute = split[0];
                String MyAttributeValue = split[1];
                switch (MyAttribute)
                {
                    case "COLOR":
                        MyButons_Color[ButtonID] = MyAttributeValue;
                        break;

                    case "TEXTCOLOR":
                        MyButons_TextColor[ButtonID] = MyAttributeValue;
                        break;

                    case "XPOS":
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
                }
            }
            br.close();
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        finally
        {
            // Closes the reader again when an exception skipped the close above; a second close on
            // an already closed BufferedReader does nothing.
            try { if (br != null) br.close(); } catch (Exception e) { System.out.println(e.getMessage()); }
        }
    }

    /**
     * The message and title are translation keys resolved through MyFunctions.SetMyText; the OK
     * button has no listener and only closes the dialog.
     */
    public void MyMessage(String stringCL)
    {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setMessage(MyFunctions.SetMyText(stringCL));
        dlgAlert.setTitle(MyFunctions.SetMyText("Edussentials"));
        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.create().show();
    }
}
