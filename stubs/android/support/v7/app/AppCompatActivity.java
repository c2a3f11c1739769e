// Stand-in for the Android Support Library class of this name, which no registry here serves:
// an Activity and nothing more.
package android.support.v7.app;

import android.app.Activity;

/**
 * Has no AppCompat methods, unlike the library.
 */
public class AppCompatActivity extends Activity {
}
