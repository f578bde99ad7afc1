/*
 * Shows every file and folder path under MyFunctions.MyDataPath in a text view. onCreate sizes the
 * layout to the display, and ListFolders then walks the tree depth first, appending one path per
 * line.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class FolderList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);
        //Get my stuffs
        RelativeLayout Myrl = (RelativeLayout) findViewById(R.id.MyRLFolderList);
        Myrl.getLayoutParams().width = MyFunctions.DisplayWidth;
        Myrl.setX(0);
        Myrl.getLayoutParams().height = MyFunctions.DisplayHeight;
        Myrl.setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView MyText= (TextView) findViewById(R.id.MyText);
        MyText.setTextColor(Color.parseColor("#424242"));
        MyText.setX(10);
        MyText.getLayoutParams().width = MyFunctions.DisplayWidth-30;
        ListFolders(MyFunctions.MyDataPath,MyText);
    }
    /**
     * Appends MyFolder, then recurses into each child in listFiles order.
     */
    private void ListFolders(String MyFolder, TextView MyText){
        try{
            // The path is appended before listing, so plain files appear too. For a file,
            // listFiles returns null, and the exception caught below ends just that call.
            MyText.setText(MyText.getText() + "\n" + MyFolder);
            File MyFolderList= new File(MyFolder);
            File[] list = MyFolderList.listFiles();
            for (int i = 0; i < list.length; i++) {
                //have files
                ListFolders(MyFolder+"/"+list[i].getName(),MyText);
            }



        }catch(Exception e){
            System.out.println(e.getMessage());
        }

    }
}
