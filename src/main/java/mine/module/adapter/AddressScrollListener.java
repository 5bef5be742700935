/*
 * On each scroll, selects in the fragment's mAlphabetIndexer the section holding the topmost
 * visible row.
 */
package mine.module.adapter;

import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.miservice.mine.address.MineAddressFragment;

/**
 * The letter of the first city shown is marked in the side index as the list scrolls.
 */
public class AddressScrollListener extends RecyclerView.OnScrollListener {
    private final MineAddressFragment fragment;

    public AddressScrollListener(MineAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        SectionIndexer indexer = fragment.mAlphabetIndexer.getSectionIndexer();
        // Nothing is marked until a section indexer has been set on mAlphabetIndexer.
        if (indexer != null) {
            int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // Subtracts one for the header row; with the header on top the position is -1, which
            // AddressSectionIndexer maps to section 0.
            fragment.mAlphabetIndexer.select(indexer.getSectionForPosition(first - 1));
        }
    }
}
