package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity: the platform Activity does the work.
 */
public class c extends Activity {
}
