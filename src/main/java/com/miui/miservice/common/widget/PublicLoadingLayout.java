/*
 * Full-area loading screen: a ConstraintLayout that paints its own background colour after
 * inflation. It keeps its iv_loading child image in step with its own visibility, showing the
 * child when the layout is visible and setting it GONE otherwise.
 */
package com.miui.miservice.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.miservice.R;

public class PublicLoadingLayout extends ConstraintLayout {

    public ImageView loadingImageView;

    public PublicLoadingLayout(Context context) {
        super(context, null, 0);
    }

    public PublicLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PublicLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(getResources().getColor(R.color.public_loading_bg));
        // Until inflation finishes this reference is null, so earlier setVisibility calls change
        // only the layout itself.
        loadingImageView = findViewById(R.id.iv_loading);
    }

    @Override
    public void setVisibility(int visibility) {
        // The child is switched before the layout itself; when the child is a
        // PublicLoadingImageView, this starts or ends its spin.
        if (visibility == View.VISIBLE) {
            if (loadingImageView != null) {
                loadingImageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingImageView != null) {
                loadingImageView.setVisibility(View.GONE);
            }
        }
        super.setVisibility(visibility);
    }
}
