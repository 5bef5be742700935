/*
 * Write-only store; in the implementation a repeated (pageId, index) key replaces the row.
 */
package com.miui.miservice.data.guide;

import java.util.List;

/**
 * The stored pages of the guide cards.
 */
public interface PageInfoDao {
    void insertAll(List<PageInfo> pages);
}
