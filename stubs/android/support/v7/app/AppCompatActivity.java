/*
 * Stand-in for AppCompatActivity of com.android.support:appcompat-v7. The real library cannot be
 * had here (its android.arch.lifecycle dependencies are served by no registry), so the app's
 * activities run on a plain android.app.Activity; the app uses nothing of AppCompat beyond that.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Empty, unlike AppCompat's, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
