/*
 * Consent screen with a "select all" checkbox plus separate user-protocol and privacy checkboxes,
 * which onCheckedChanged keeps in step with each other. The agree button is enabled only while the
 * select-all box is checked, and the syncing keeps that box equal to both individual boxes being
 * checked. Exit and Agree both return result code 2309 and write a boolean
 * permission_confirm_result extra, false or true, onto the launching intent. The back key is
 * swallowed, so the user must pick one of the two. The two text links open the user protocol URL
 * and the privacy page, and the screen stays open.
 */
package com.miui.miservice.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.miui.miservice.R;
import com.service.shared.common.util.PrivacyUtils;

import app.support.service.common.utils.NetworkUtils;
import miuix.appcompat.app.AppCompatActivity;

public class PermissionConfirmActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public CheckBox selectAllCheckBox;
    public CheckBox userProtocolCheckBox;
    public CheckBox privacyCheckBox;
    public TextView exitButton;
    public Button agreeButton;
    public TextView userProtocolText;
    public TextView privacyText;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK; returning true consumes both its down and up events, so back
        // never closes the screen.
        if (keyEvent.getKeyCode() != 4) {
            return super.dispatchKeyEvent(keyEvent);
        }
        return true;
    }

    public final void updateAgreeButton() {
        // Does nothing until onCreate has found the views.
        if (this.selectAllCheckBox != null) {
            if (this.selectAllCheckBox.isChecked()) {
                this.agreeButton.setEnabled(true);
                this.agreeButton.setTextColor(getResources().getColor(R.color.public_white_color));
                return;
            }
            this.agreeButton.setEnabled(false);
            this.agreeButton.setTextColor(getResources().getColor(R.color.public_net_error_sub_title));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        // setChecked on the other boxes re-enters this listener. For example, checking "all" sets
        // protocol to true; that branch sees privacy still false and leaves "all" alone. Setting
        // privacy to true then finds "all" already checked, so the calls do not loop.
        if (id == R.id.cb_all) {
            if (isChecked) {
                this.userProtocolCheckBox.setChecked(true);
                this.privacyCheckBox.setChecked(true);
            } else if (this.userProtocolCheckBox.isChecked() && this.privacyCheckBox.isChecked()) {
                this.userProtocolCheckBox.setChecked(false);
                this.privacyCheckBox.setChecked(false);
            }
            updateAgreeButton();
        } else if (id == R.id.cb_user_protocol) {
            if (!isChecked) {
                this.selectAllCheckBox.setChecked(false);
            } else if (this.privacyCheckBox.isChecked() && !this.selectAllCheckBox.isChecked()) {
                this.selectAllCheckBox.setChecked(true);
            }
            updateAgreeButton();
        } else if (id == R.id.cb_privacy) {
            if (!isChecked) {
                // Clearing either box always unticks "all", which in turn disables the agree
                // button.
                this.selectAllCheckBox.setChecked(false);
            } else if (this.userProtocolCheckBox.isChecked() && !this.selectAllCheckBox.isChecked()) {
                this.selectAllCheckBox.setChecked(true);
            }
            updateAgreeButton();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = getIntent();
        int id = view.getId();
        if (id == R.id.tv_exit) {
            if (intent != null) {
                intent.putExtra("permission_confirm_result", false);
            }
            // Both buttons use the same result code, so the caller must read the extra; if
            // getIntent() were null, the result would carry no data.
            setResult(2309, intent);
            finish();
        } else if (id == R.id.btn_agree) {
            if (intent != null) {
                intent.putExtra("permission_confirm_result", true);
            }
            setResult(2309, intent);
            finish();
        } else if (id == R.id.tv_user_protocol) {
            NetworkUtils.openUrl(this, PrivacyUtils.getUserProtocolUrl());
        } else if (id == R.id.tv_privacy) {
            PrivacyUtils.openPrivacy(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Applied before setContentView, so the inflated views pick up this theme.
        setTheme(R.style.MiServiceIndexTheme_DayNight);
        setContentView(R.layout.activity_permission_confirm);
        this.selectAllCheckBox = (CheckBox) findViewById(R.id.cb_all);
        this.userProtocolCheckBox = (CheckBox) findViewById(R.id.cb_user_protocol);
        this.privacyCheckBox = (CheckBox) findViewById(R.id.cb_privacy);
        // One listener serves all three boxes and tells them apart by view id in onCheckedChanged.
        this.selectAllCheckBox.setOnCheckedChangeListener(this);
        this.userProtocolCheckBox.setOnCheckedChangeListener(this);
        this.privacyCheckBox.setOnCheckedChangeListener(this);
        this.exitButton = (TextView) findViewById(R.id.tv_exit);
        this.agreeButton = (Button) findViewById(R.id.btn_agree);
        this.exitButton.setOnClickListener(this);
        this.agreeButton.setOnClickListener(this);
        this.userProtocolText = (TextView) findViewById(R.id.tv_user_protocol);
        this.privacyText = (TextView) findViewById(R.id.tv_privacy);
        this.userProtocolText.setOnClickListener(this);
        this.privacyText.setOnClickListener(this);
    }
}
