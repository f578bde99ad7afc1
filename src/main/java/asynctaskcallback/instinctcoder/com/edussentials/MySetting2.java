/*
 * Builds a settings screen for downloaded files: a left column with one checkbox and one Play
 * button per entry of MyFunctions.MySMMStructure, a right column listing names read from a queue
 * text file, and a button that deletes the checked files. Every position and size is a percentage
 * of MyFunctions.DisplayWidth and DisplayHeight. Checking a box adds its entry name to MySMMTBD.
 * The delete button passes those names to DeleteSMM, which finds the paths at the same index in
 * MySMMStructureFullPath, then the left column is emptied and rebuilt. Play hands one full path to
 * MyVideoView.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class MySetting2 extends AppCompatActivity {
    /**
     * Entry names the user has checked and not yet deleted. DeleteSMM matches them against
     * MySMMStructure and empties the list afterwards. Each check adds one copy of a name, and each
     * uncheck removes one.
     */
    public ArrayList<String> MySMMTBD = new ArrayList<String>();
    /**
     * Base folder path taken from the launching intent and turned into the File passed to
     * CreateCheckBoxes.
     */
    String MyFolder="";
    /**
     * Filled from the package info in CreateCheckBoxes and shown at the bottom right of the
     * screen.
     */
    String versionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting2);
        // The intent must carry a "BaseFolder" string extra. Without any extras, getExtras()
        // returns null and this call throws before any view is built.
        MyFolder = getIntent().getExtras().getString("BaseFolder");
        System.out.println(MyFolder);
        File MyBaseFolder = new File(MyFolder);
        CreateCheckBoxes(MyBaseFolder);
    }

    /**
     * Lays out the fixed parts of the screen, then fills both columns: LoadCheckBoxes for the left
     * and GetSMMinQ for the right. Every step sits in one try, so an exception, such as a missing
     * view or font asset, prints its message and leaves the rest of the screen unbuilt, including
     * both columns.
     */
    public void CreateCheckBoxes(final File BaseFolder) {
        try {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.MySettingsRL);
            rl.getLayoutParams().width = MyFunctions.DisplayWidth;
            rl.getLayoutParams().height = MyFunctions.DisplayHeight;
            rl.setBackgroundColor(Color.parseColor("#FFFFFF"));

            ScrollView sv = (ScrollView) findViewById(R.id.sv);
            // The left scroll area starts at 3% of the width and 25% of the height. On a 1920x1080
            // display that is x 57 (57.6 truncated), y 270, and a size of 960 by 756 pixels.
            sv.setX((int) (MyFunctions.DisplayWidth / 100. * 3));
            sv.setY((int) (MyFunctions.DisplayHeight / 100. * 25));
            sv.getLayoutParams().width = (int) (MyFunctions.DisplayWidth / 100. * 50);
            sv.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100. * 70);

            ScrollView svbt = (ScrollView) findViewById(R.id.svbt);
            // The right scroll area, which holds the queue list from GetSMMinQ, starts at 53% of
            // the width and at the same height as the left one.
            svbt.setX((int) (MyFunctions.DisplayWidth / 100. * 53));
            svbt.setY((int) (MyFunctions.DisplayHeight / 100. * 25));
            svbt.getLayoutParams().width = (int) (MyFunctions.DisplayWidth / 100. * 50);
            svbt.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100. * 70);

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");
            // Prefers a background image whose name is prefixed with MyFunctions.MyAspectRatio and
            // falls back to plain background.jpg in the same folder. If neither file exists, the
            // white colour set above stays.
            File imgFile = new File(BaseFolder.toString() + "/" + MyFunctions.MyAspectRatio + "background.jpg");
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(myBitmap);
                rl.setBackgroundDrawable(drawable);
            } else {
                imgFile = new File(BaseFolder.toString() + "/background.jpg");
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(myBitmap);
                    rl.setBackgroundDrawable(drawable);
                }
            }

            ImageView logo = new ImageView(this);
            // The logo view is added even when its file is missing; it is then an empty ImageView
            // of the same size.
            File MyLogoFile = new File(MyFunctions.MyDataPath + "/Edussentials/Home/educationall_logo.png");
            Bitmap myBitmap = null;
            if (MyLogoFile.exists()) {
                myBitmap = BitmapFactory.decodeFile(MyLogoFile.getAbsolutePath());
                logo.setImageBitmap(myBitmap);
            }
            rl.addView(logo);
            logo.setX((int) (MyFunctions.DisplayWidth / 100. * MyFunctions.logoX));
            logo.setY((int) (MyFunctions.DisplayHeight / 100. * MyFunctions.logoY));
            logo.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100. * 10);
            // Width is 4.371 times the height, and both come from the display height. At 1080
            // pixels the logo is 108 high and 472 wide (108 * 4.371 = 472.07, truncated).
            logo.getLayoutParams().width = (int) (MyFunctions.DisplayHeight / 100. * 10 * 4.371);

            TextView MyText = new TextView(this);
            MyText.setLetterSpacing(0.05f);
            MyText.setText(MyFunctions.SetMyText("Settings") + " - " + MyFunctions.SetMyText("Downloads"));
            MyText.setTextColor(Color.parseColor("#424242"));
            MyText.setWidth((int) (MyFunctions.DisplayWidth / 100. * 80));
            MyText.setX((int) (MyFunctions.DisplayWidth / 100. * 10));
            MyText.setY((int) (MyFunctions.DisplayHeight / 100. * 8));
            // Text size is given in raw pixels, one thirtieth of the display height, so it scales
            // with the screen and not with the user's font-size setting.
            MyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 30.));
            MyText.setTypeface(tf);
            rl.addView(MyText);

            // Looks up the app's own package. The checked exception this call declares is caught
            // by the method's catch.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            TextView MyTextvn = new TextView(this);
            MyTextvn.setLetterSpacing(0.05f);
            MyTextvn.setText("Version : " + versionName);
            MyTextvn.setTextColor(Color.parseColor("#424242"));
            MyTextvn.setWidth((int) (MyFunctions.DisplayWidth / 100. * 10));
            MyTextvn.setX((int) (MyFunctions.DisplayWidth / 100. * 90));
            MyTextvn.setY((int) (MyFunctions.DisplayHeight / 100. * 96));
            MyTextvn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 35.));
            MyTextvn.setTypeface(tf);
            rl.addView(MyTextvn);

            final Button btn = new Button(this);
            btn.setMinimumHeight(1);
            btn.setMinimumWidth(1);
            btn.setLetterSpacing(0.05f);
            btn.setId(R.id.your_button_id);
            btn.setHeight((int) (MyFunctions.DisplayHeight / 100. * 7));
            btn.setWidth((int) (MyFunctions.DisplayWidth / 100. * 40));
            btn.setX((int) (MyFunctions.DisplayWidth / 100. * 4));
            btn.setY((int) (MyFunctions.DisplayHeight / 100. * 17));
            // The radio_style drawable must inflate to a GradientDrawable, or the cast on the next
            // line throws and setup stops. The red fill is then set on that background.
            btn.setBackgroundResource(R.drawable.radio_style);
            GradientDrawable gradientDrawable = (GradientDrawable) btn.getBackground();
            gradientDrawable.setColor(Color.parseColor("#DF0101"));
            btn.setText(MyFunctions.SetMyText("Delete selected files"));
            btn.setTypeface(tf);
            btn.setPadding(0, 0, 0, 0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 32.));
            // Clearing the transformation method shows the label in its own letter case instead of
            // the button's default capitals.
            btn.setTransformationMethod(null);
            rl.addView(btn);
            // Deletion must run before the rebuild, because DeleteSMM looks up paths in the
            // current MySMMStructureFullPath, which LoadCheckBoxes clears and reloads. Removing
            // the old rows first keeps the new rows from being drawn over them.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteSMM();
                    RelativeLayout rlcb = (RelativeLayout) findViewById(R.id.rlCB);
                    removeAllChildViews(rlcb);
                    LoadCheckBoxes(BaseFolder);
                }
            });
            // The left column is reloaded on every delete, but the queue column is built only
            // once, here.
            LoadCheckBoxes(BaseFolder);
            GetSMMinQ();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Reloads the structure lists from the Home folder under MyFunctions.MyDataPath and adds one
     * row per entry to rlCB: a checkbox and a Play button, each given the entry index as its view
     * id. MySMMStructure and MySMMStructureFullPath are read by the same index, so this code
     * relies on the two lists being filled in step.
     */
    public void LoadCheckBoxes(File BaseFolder) {
        try {
            // Both lists are static in MyFunctions. They are cleared first so that no entries from
            // an earlier call remain before the load.
            MyFunctions.MySMMStructure.clear();
            MyFunctions.MySMMStructureFullPath.clear();
            MyFunctions.LoadSMMStructure(MyFunctions.MyDataPath + "/Edussentials/Home");
            int MyRow = 0;
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");
            RelativeLayout rlcb = (RelativeLayout) findViewById(R.id.rlCB);
            for (int i = 0; i < MyFunctions.MySMMStructure.size(); i++) {
                CheckBox cb = new CheckBox(this);
                cb.setLetterSpacing(0.05f);
                cb.setId(i);
                cb.setX((int) (MyFunctions.DisplayWidth / 100. * 1));
                // Rows are 10% of the height apart, starting at 1%. MyRow is 0, 10 and 20 for the
                // first three entries, which gives y values of 1%, 11% and 21%.
                cb.setY((int) (MyFunctions.DisplayHeight / 100. * (MyRow + 1)));
                cb.setWidth((int) (MyFunctions.DisplayWidth / 100. * 40));
                cb.setHeight((int) (MyFunctions.DisplayHeight / 100. * 9));
                cb.setBackgroundResource(R.drawable.radio_style);
                GradientDrawable gradientDrawable2 = (GradientDrawable) cb.getBackground();
                gradientDrawable2.setColor(Color.parseColor("#DF0101"));
                cb.setTypeface(tf);
                cb.setPadding(0, 0, 0, 0);
                cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 32.));
                // The container grows with each row to (MyRow + 10)% of the display height. After
                // three rows it is 30%, which is 324 pixels on a 1080-pixel display.
                rlcb.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100. * (MyRow + 10));
                // The label drops the first eight characters of the entry. A shorter entry throws;
                // the catch below prints the message, and the rows after it are not built.
                cb.setText(MyFunctions.MySMMStructure.get(i).substring(8, MyFunctions.MySMMStructure.get(i).length()));
                rlcb.addView(cb);
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int MyID = v.getId();
                        // Looks the view up again by id to read its checked state. MyID indexes
                        // MySMMStructure, so the entry name, not the index, is what gets stored.
                        CheckBox cb = (CheckBox) findViewById(v.getId());
                        if (cb.isChecked()) {
                            MySMMTBD.add(MyFunctions.MySMMStructure.get(MyID));
                        } else {
                            // Unchecking removes only the first matching name, which balances the
                            // single add made per check.
                            for (int i = 0; i < MySMMTBD.size(); i++) {
                                if (MySMMTBD.get(i).equals(MyFunctions.MySMMStructure.get(MyID))) {
                                    MySMMTBD.remove(i);
                                    break;
                                }
                            }

                        }
                    }
                });
                final Button pb = new Button(this);
                pb.setMinimumHeight(1);
                pb.setMinimumWidth(1);
                pb.setLetterSpacing(0.05f);
                // The Play button gets the same index id as its checkbox. Its listener reads the
                // index from the view it receives rather than by lookup.
                pb.setId(i);
                pb.setX((int) (MyFunctions.DisplayWidth / 100. * 41));
                pb.setY((int) (MyFunctions.DisplayHeight / 100. * (MyRow + 1)));
                pb.setWidth((int) (MyFunctions.DisplayWidth / 100. * 8));
                pb.setHeight((int) (MyFunctions.DisplayHeight / 100. * 9));
                pb.setBackgroundResource(R.drawable.radio_style);
                GradientDrawable gradientDrawable3 = (GradientDrawable) pb.getBackground();
                gradientDrawable3.setColor(Color.parseColor("#DF0101"));
                pb.setTypeface(tf);
                pb.setPadding(0, 0, 0, 0);
                pb.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 32.));
                rlcb.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100. * (MyRow + 10));
                // MyRow advances only after both views of the row are placed, so the checkbox and
                // its Play button share one y.
                MyRow += 10;
                pb.setText(MyFunctions.SetMyText("Play"));
                rlcb.addView(pb);
                pb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int MyID = v.getId();
                        Bundle MyBundle = new Bundle();
                        // Passes the entry's full path as BaseFolder with ProdID "FULLPATH". That
                        // tells MyVideoView to play this path directly instead of searching a
                        // folder.
                        MyBundle.putString("BaseFolder", MyFunctions.MySMMStructureFullPath.get(MyID));
                        MyBundle.putString("ProdID", "FULLPATH");
                        Intent MyIntentVV = new Intent(getApplicationContext(), MyVideoView.class);
                        MyIntentVV.putExtras(MyBundle);
                        startActivity(MyIntentVV);
                    }
                });


            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Fills the right column with one button per line of MySMMSFDFile.txt under
     * MyFunctions.MyDataPath, each labelled with the text after the first "_SMM_". The header
     * button is added only when the first line is read, so an empty file shows nothing. A missing
     * file throws FileNotFoundException, which is printed. The per-line buttons get no click
     * listener.
     */
    public void GetSMMinQ() {
        int MyRow = 0;
        boolean MyDoButton = false;
        RelativeLayout rlbt = (RelativeLayout) findViewById(R.id.rlbt);
        try {
            String MyFileName = MyFunctions.MyDataPath + "/Edussentials/MySMMSFDFile.txt";
            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader =
                    new BufferedReader(fileReader);
            String MyLine = null;
            while ((MyLine = bufferedReader.readLine()) != null) {
                int MySMMLoc = MyLine.indexOf("_SMM_");
                // indexOf returns -1 when the marker is absent, so the label then starts at index
                // 4. For "a_SMM_b" the marker is at 1, the label starts at 6 and reads "b".
                final String MySMMName = MyLine.substring(MySMMLoc + 5, MyLine.length());
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Harabara.ttf");
                if (!MyDoButton) {
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.MySettingsRL);
                    Button btnQ = new Button(this);
                    btnQ.setMinimumHeight(1);
                    btnQ.setMinimumWidth(1);
                    btnQ.setLetterSpacing(0.05f);
                    btnQ.setId(R.id.your_button_id);
                    btnQ.setHeight((int) (MyFunctions.DisplayHeight / 100. * 7));
                    btnQ.setWidth((int) (MyFunctions.DisplayWidth / 100. * 40));
                    btnQ.setX((int) (MyFunctions.DisplayWidth / 100. * 54));
                    btnQ.setY((int) (MyFunctions.DisplayHeight / 100. * 17));
                    btnQ.setBackgroundResource(R.drawable.radio_style);
                    GradientDrawable gradientDrawable = (GradientDrawable) btnQ.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#DF0101"));
                    btnQ.setText(MyFunctions.SetMyText("FilesinQueue"));
                    btnQ.setTypeface(tf);
                    btnQ.setPadding(0, 0, 0, 0);
                    btnQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 32.));
                    btnQ.setTransformationMethod(null);
                    rl.addView(btnQ);
                    MyDoButton = true;
                }
                final Button btn = new Button(this);
                btn.setMinimumHeight(1);
                btn.setMinimumWidth(1);
                btn.setLetterSpacing(0.05f);
                btn.setX((int) (MyFunctions.DisplayWidth / 100. * 1));
                btn.setY((int) (MyFunctions.DisplayHeight / 100. * (MyRow + 1)));
                btn.setWidth((int) (MyFunctions.DisplayWidth / 100. * 40));
                btn.setHeight((int) (MyFunctions.DisplayHeight / 100. * 9));
                btn.setBackgroundResource(R.drawable.radio_style);
                GradientDrawable gradientDrawable2 = (GradientDrawable) btn.getBackground();
                gradientDrawable2.setColor(Color.parseColor("#DF0101"));
                btn.setTypeface(tf);
                btn.setPadding(0, 0, 0, 0);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (MyFunctions.DisplayHeight / 32.));
                // Uses the same row rule as the left column: each line moves down 10% of the
                // height, and the container height is (MyRow + 10)% when the row is added.
                rlbt.getLayoutParams().height = (int) (MyFunctions.DisplayHeight / 100. * (MyRow + 10));
                MyRow += 10;
                btn.setText(MySMMName);
                rlbt.addView(btn);
            }
            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * For each checked name, deletes the file at the matching index in MySMMStructureFullPath for
     * every structure entry equal to that name, so duplicate names delete all of their files. The
     * return value of delete() is not checked, and the selection is cleared afterwards either way.
     */
    public void DeleteSMM() {
        try {
            for (int i = 0; i < MySMMTBD.size(); i++) {
                for (int j = 0; j < MyFunctions.MySMMStructure.size(); j++) {
                    if (MySMMTBD.get(i).equals(MyFunctions.MySMMStructure.get(j))) {
                        File MyFile = new File(MyFunctions.MySMMStructureFullPath.get(j));
                        MyFile.delete();
                    }
                }
            }
            MySMMTBD.clear();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Removes child 0 until the count reaches zero, emptying the group one view at a time.
     */
    void removeAllChildViews(ViewGroup viewGroup) {
        while (viewGroup.getChildCount() > 0) {
            View child = viewGroup.getChildAt(0);
            viewGroup.removeView(child);
        }
    }
}
