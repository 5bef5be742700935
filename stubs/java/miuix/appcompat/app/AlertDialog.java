package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the UI library's alert dialog: an androidx alert dialog that can also carry a
 * "don't show again" check box. {@code isChecked()} is that box's state; {@code mAlertController}
 * holds the shown message view.
 */
public class AlertDialog extends androidx.appcompat.app.AlertDialog {
    public final AlertController mAlertController = new AlertController();
    private CheckBox checkBox;

    protected AlertDialog(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    public void show() {
        super.show();
        mAlertController.mMessageView = findViewById(android.R.id.message);
    }

    /** Stand-in for its builder: {@code mAlertParams} holds what is set; create()/show() create and show. */
    public static class Builder {
        public final AlertController.AlertParams mAlertParams;
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            mAlertParams = new AlertController.AlertParams(context);
        }

        public Builder setTitle(int title) {
            mAlertParams.mTitle = mAlertParams.mContext.getText(title);
            return this;
        }

        public Builder setMessage(int message) {
            mAlertParams.mMessage = mAlertParams.mContext.getText(message);
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            mAlertParams.mAdapter = adapter;
            mAlertParams.mCheckedItem = checkedItem;
            mAlertParams.mOnClickListener = listener;
            mAlertParams.mIsSingleChoice = true;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mAlertParams.mContext);
            dialog.setTitle(mAlertParams.mTitle);
            if (mAlertParams.mMessage != null) {
                dialog.setMessage(mAlertParams.mMessage);
            }
            if (positiveText != 0) {
                dialog.setButton(BUTTON_POSITIVE, mAlertParams.mContext.getText(positiveText), positiveListener);
            }
            if (negativeText != 0) {
                dialog.setButton(BUTTON_NEGATIVE, mAlertParams.mContext.getText(negativeText), negativeListener);
            }
            if (mAlertParams.mItems != null || mAlertParams.mAdapter != null) {
                ListView list = new ListView(mAlertParams.mContext);
                // In this stub the list is always in single-choice mode, whatever mIsSingleChoice
                // says, and a tap on an item calls mOnClickListener with no null check and never
                // closes the dialog. Android's alert dialogs, which the library's follow here,
                // give a plain item list no choice mode, skip a null listener and dismiss the
                // dialog after a tap on a plain item.
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setAdapter(mAlertParams.mAdapter != null ? mAlertParams.mAdapter
                        : new ArrayAdapter<>(mAlertParams.mContext, android.R.layout.simple_list_item_single_choice, mAlertParams.mItems));
                if (mAlertParams.mCheckedItem >= 0) {
                    list.setItemChecked(mAlertParams.mCheckedItem, true);
                }
                list.setOnItemClickListener((parent, view, position, id) -> mAlertParams.mOnClickListener.onClick(dialog, position));
                dialog.setView(list);
            } else if (mAlertParams.mCheckBoxMessage != null) {
                dialog.checkBox = new CheckBox(mAlertParams.mContext);
                dialog.checkBox.setText(mAlertParams.mCheckBoxMessage);
                dialog.checkBox.setChecked(mAlertParams.mIsChecked);
                dialog.setView(dialog.checkBox);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
