package com.miui.miservice.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.service.shared.common.ColorRes;
import com.service.shared.common.IdRes;
import com.service.shared.common.LayoutRes;
import com.service.shared.common.StyleRes;
import com.service.shared.common.util.NetworkUtils;
import com.service.shared.common.util.PrivacyUtils;

import e.q.d.c_2;

public class PermissionConfirmActivity extends c_2 implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public CheckBox selectAllCheckBox;
    public CheckBox userProtocolCheckBox;
    public CheckBox privacyCheckBox;
    public TextView exitButton;
    public Button agreeButton;
    public TextView userProtocolText;
    public TextView privacyText;

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() != 4) {
            return super.dispatchKeyEvent(keyEvent);
        }
        return true;
    }

    public final void updateAgreeButton() {
        if (this.selectAllCheckBox != null) {
            if (this.selectAllCheckBox.isChecked()) {
                this.agreeButton.setEnabled(true);
                this.agreeButton.setTextColor(getResources().getColor(ColorRes.public_white_color));
                return;
            }
            this.agreeButton.setEnabled(false);
            this.agreeButton.setTextColor(getResources().getColor(ColorRes.public_net_error_sub_title));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int id = compoundButton.getId();
        if (id == IdRes.cb_all) {
            if (z) {
                this.userProtocolCheckBox.setChecked(true);
                this.privacyCheckBox.setChecked(true);
            } else if (this.userProtocolCheckBox.isChecked() && this.privacyCheckBox.isChecked()) {
                this.userProtocolCheckBox.setChecked(false);
                this.privacyCheckBox.setChecked(false);
            }
            updateAgreeButton();
        } else if (id == IdRes.cb_user_protocol) {
            if (!z) {
                this.selectAllCheckBox.setChecked(false);
            } else if (this.privacyCheckBox.isChecked() && !this.selectAllCheckBox.isChecked()) {
                this.selectAllCheckBox.setChecked(true);
            }
            updateAgreeButton();
        } else if (id == IdRes.cb_privacy) {
            if (!z) {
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
        if (id == IdRes.tv_exit) {
            if (intent != null) {
                intent.putExtra("permission_confirm_result", false);
            }
            setResult(2309, intent);
            finish();
        } else if (id == IdRes.btn_agree) {
            if (intent != null) {
                intent.putExtra("permission_confirm_result", true);
            }
            setResult(2309, intent);
            finish();
        } else if (id == IdRes.tv_user_protocol) {
            NetworkUtils.openUrl(this, PrivacyUtils.getUserProtocolUrl());
        } else if (id == IdRes.tv_privacy) {
            PrivacyUtils.openPrivacy(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(StyleRes.MiServiceIndexTheme_DayNight);
        setContentView(LayoutRes.activity_permission_confirm);
        this.selectAllCheckBox = (CheckBox) findViewById(IdRes.cb_all);
        this.userProtocolCheckBox = (CheckBox) findViewById(IdRes.cb_user_protocol);
        this.privacyCheckBox = (CheckBox) findViewById(IdRes.cb_privacy);
        this.selectAllCheckBox.setOnCheckedChangeListener(this);
        this.userProtocolCheckBox.setOnCheckedChangeListener(this);
        this.privacyCheckBox.setOnCheckedChangeListener(this);
        this.exitButton = (TextView) findViewById(IdRes.tv_exit);
        this.agreeButton = (Button) findViewById(IdRes.btn_agree);
        this.exitButton.setOnClickListener(this);
        this.agreeButton.setOnClickListener(this);
        this.userProtocolText = (TextView) findViewById(IdRes.tv_user_protocol);
        this.privacyText = (TextView) findViewById(IdRes.tv_privacy);
        this.userProtocolText.setOnClickListener(this);
        this.privacyText.setOnClickListener(this);
    }
}
