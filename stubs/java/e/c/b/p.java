package e.c.b;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the UI library's fragment base (its real name appears nowhere): a plain androidx
 * Fragment.
 */
public class p extends Fragment {
}
