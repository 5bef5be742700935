package com.miui.miservice.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import b.j.a.ta;

import com.service.shared.common.IdRes;
import com.service.shared.common.LayoutRes;
import com.service.shared.common.StyleRes;
import com.service.shared.common.ui.base.BaseFragment;

import e.c.b.p;
import e.q.d.c_2;

public class ModuleActivity extends c_2 {
    public String fragmentName;
    public p fragment;

    public p createFragment() {
        if (this.fragment == null) {
            try {
                this.fragment = (p) Class.forName(this.fragmentName).newInstance();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return this.fragment;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        this.fragment.onActivityResult(i, i2, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        setTheme(StyleRes.MainTheme_DayNight);
        super.onCreate(bundle);
        this.fragmentName = getIntent().getStringExtra("fragmentName");
        if (TextUtils.isEmpty(this.fragmentName)) {
            try {
                this.fragmentName = getPackageManager().getActivityInfo(getComponentName(), 128).metaData.getString("fragmentName");
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        setContentView(LayoutRes.activity_module_launcher);
        ta transaction = h().a();
        p createFragment = createFragment();
        if (createFragment == null) {
            finish();
        } else {
            transaction.a(IdRes.fl_parent, createFragment);
            transaction.a();
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        p current = this.fragment;
        if (((current instanceof BaseFragment) && ((BaseFragment) current).onKeyDown(i, keyEvent)) || super.onKeyDown(i, keyEvent)) {
            return true;
        }
        return false;
    }
}
