/*
 * Turns a letter touch into a jump: the list's layout manager scrolls the given position to the
 * top.
 */
package mine.module.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.miservice.mine.address.MineAddressFragment;

import miuix.miuixbasewidget.widget.AlphabetIndexer;

/**
 * A touched letter scrolls the city list to its group (after the list's header row).
 */
public class AddressIndexerListener implements AlphabetIndexer.OnIndexedListener {
    private final LinearLayoutManager layoutManager;

    public AddressIndexerListener(MineAddressFragment fragment, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onItemSelected(int section, int position) {
        // One is added because the header view occupies row 0, so position 0 of the city entries
        // is row 1.
        layoutManager.scrollToPositionWithOffset(position + 1, 0);
    }
}
