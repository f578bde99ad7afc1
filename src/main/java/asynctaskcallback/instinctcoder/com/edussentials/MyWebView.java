/*
 * Opens the Link extra either in another app or in the embedded WebView, chosen by the text before
 * its first underscore. split with limit 2 keeps any later underscores in the target:
 * "INT_page_one.html" gives "INT" and "page_one.html". "EXT" starts an ACTION_VIEW intent only
 * when some activity can handle it, while "INT" loads the target in the WebView with JavaScript
 * on. Any other prefix does nothing, and a link without an underscore makes split[1] throw, which
 * is printed.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class MyWebView extends AppCompatActivity {
    String MyFolder="";
    String MyLink="";

    private WebView myWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        try {
            Bundle MyBundle = getIntent().getExtras();
            MyFolder = MyBundle.getString("BaseFolder");
            MyLink = MyBundle.getString("Link");
            System.out.println(MyFolder);

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.MyRLWeb);
            rl.getLayoutParams().width = MyFunctions.DisplayWidth;
            rl.getLayoutParams().height = MyFunctions.DisplayHeight;

            WebView wv = (WebView) findViewById(R.id.MyWV);
            wv.getLayoutParams().width = MyFunctions.DisplayWidth;
            wv.getLayoutParams().height = MyFunctions.DisplayHeight;

            String[] split = MyLink.split("_", 2);
            String INTEXT = split[0];

            MyLink=split[1];

            switch (INTEXT) {
                case "EXT":
                    Uri webpage = Uri.parse(MyLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    break;
                case "INT":
                    wv.getSettings().setJavaScriptEnabled(true);
                    myWebView = (WebView) findViewById(R.id.MyWV);
                    myWebView.setWebChromeClient(new WebChromeClient());
                    // A WebViewClient keeps pages the user follows inside this WebView instead of
                    // handing them to a browser.
                    myWebView.setWebViewClient(new WebViewClient());

                    myWebView.loadUrl(MyLink);
                    break;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
