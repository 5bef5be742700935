package miuix.animation;

import android.view.View;

import miuix.animation.base.AnimConfig;

/**
 * Stand-in for the UI library's touch style: how a view answers a press.
 */
public interface ITouchStyle {
    enum TouchType {
        DOWN
    }

    ITouchStyle setScale(float scale, TouchType... types);

    ITouchStyle setAlpha(float alpha, TouchType... types);

    ITouchStyle setTint(float a, float r, float g, float b);

    ITouchStyle setBackgroundColor(float a, float r, float g, float b);

    void handleTouchOf(View view, AnimConfig... configs);
}
