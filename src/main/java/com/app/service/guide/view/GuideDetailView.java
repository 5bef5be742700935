/*
 * The pager calls updateProgress with the index of the page now selected.
 */
package com.app.service.guide.view;

/**
 * The guide detail screen as its pager sees it: the page shown.
 */
public interface GuideDetailView {
    void updateProgress(int current);
}
