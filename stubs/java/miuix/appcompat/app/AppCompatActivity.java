package miuix.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the UI library's activity base: a plain androidx FragmentActivity.
 */
public class AppCompatActivity extends FragmentActivity {
}
