// Stand-in for AndroidX appcompat's AppCompatActivity, which only Google's own Maven repository
// serves: a plain Activity, which holds all that the screens call.
package androidx.appcompat.app;

/**
 * Extends Activity directly, unlike AndroidX, whose AppCompatActivity extends FragmentActivity.
 */
public class AppCompatActivity extends android.app.Activity {
}
