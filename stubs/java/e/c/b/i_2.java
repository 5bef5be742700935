package e.c.b;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import miuix.appcompat.app.AlertController;

/**
 * Stand-in for the UI library's alert dialog (its real name appears nowhere): an androidx alert
 * dialog that can also carry a "don't show again" check box. {@code c()} is that box's state;
 * {@code c} its controller, whose {@code v} is the shown message view.
 */
public class i_2 extends AlertDialog {
    public final AlertController c = new AlertController();
    private CheckBox checkBox;

    protected i_2(Context context) {
        super(context);
    }

    public boolean c() {
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    public void show() {
        super.show();
        c.v = findViewById(android.R.id.message);
    }

    /** Stand-in for its builder: {@code a} holds what is set; a()/b() create and show. */
    public static class a_2 {
        public final AlertController.AlertParams a;
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public a_2(Context context) {
            a = new AlertController.AlertParams(context);
        }

        public a_2 b(int title) {
            a.mTitle = a.mContext.getText(title);
            return this;
        }

        public a_2 a(int message) {
            a.mMessage = a.mContext.getText(message);
            return this;
        }

        public a_2 b(int text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public a_2 a(int text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public a_2 a(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            a.mAdapter = adapter;
            a.mCheckedItem = checkedItem;
            a.mOnClickListener = listener;
            a.mIsSingleChoice = true;
            return this;
        }

        public i_2 a() {
            i_2 dialog = new i_2(a.mContext);
            dialog.setTitle(a.mTitle);
            if (a.mMessage != null) {
                dialog.setMessage(a.mMessage);
            }
            if (positiveText != 0) {
                dialog.setButton(BUTTON_POSITIVE, a.mContext.getText(positiveText), positiveListener);
            }
            if (negativeText != 0) {
                dialog.setButton(BUTTON_NEGATIVE, a.mContext.getText(negativeText), negativeListener);
            }
            if (a.mItems != null || a.mAdapter != null) {
                ListView list = new ListView(a.mContext);
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setAdapter(a.mAdapter != null ? a.mAdapter
                        : new ArrayAdapter<>(a.mContext, android.R.layout.simple_list_item_single_choice, a.mItems));
                if (a.mCheckedItem >= 0) {
                    list.setItemChecked(a.mCheckedItem, true);
                }
                list.setOnItemClickListener((parent, view, position, id) -> a.mOnClickListener.onClick(dialog, position));
                dialog.setView(list);
            } else if (a.mCheckBoxMessage != null) {
                dialog.checkBox = new CheckBox(a.mContext);
                dialog.checkBox.setText(a.mCheckBoxMessage);
                dialog.checkBox.setChecked(a.mIsChecked);
                dialog.setView(dialog.checkBox);
            }
            return dialog;
        }

        public i_2 b() {
            i_2 dialog = a();
            dialog.show();
            return dialog;
        }
    }
}
