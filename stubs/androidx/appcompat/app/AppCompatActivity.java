// Stand-in for androidx.appcompat's AppCompatActivity (served, but Debian's aapt can't compile its
// resources): a plain platform Activity whose support action bar hands on the platform one.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
