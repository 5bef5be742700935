package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Stand-in for the UI library's dialog controller: the parts of a dialog a builder sets, and the
 * shown dialog's message view.
 */
public class AlertController {
    public TextView mMessageView;

    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;
        public int mCheckedItem = -1;
        public boolean mIsSingleChoice;
        public CharSequence mCheckBoxMessage;
        public boolean mIsChecked;

        public AlertParams(Context context) {
            mContext = context;
        }
    }
}
