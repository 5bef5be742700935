package miuix.appcompat.app;

/**
 * Stand-in for the UI library's activity base: a plain androidx AppCompatActivity (its action bar
 * is the androidx one).
 */
public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
