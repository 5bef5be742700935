/*
 * Maps between the letters in data.sections and positions in data.list by matching each item's
 * sortLetters.
 */
package mine.module.adapter;

import android.widget.SectionIndexer;

import com.miui.miservice.mine.address.MineAddressFragment;

import java.util.Arrays;

import data.bean.IndexData;

/**
 * The letters of the city list and where each starts (positions in the list, header row excluded).
 */
public class AddressSectionIndexer implements SectionIndexer {
    private final IndexData data;

    public AddressSectionIndexer(MineAddressFragment fragment, IndexData data) {
        this.data = data;
    }

    @Override
    public Object[] getSections() {
        return data.sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first item whose sortLetters equals the letter, ignoring case; a letter with
        // no items gives 0.
        for (int i = 0; i < data.list.size(); i++) {
            if (data.sections[section].equalsIgnoreCase(data.list.get(i).sortLetters)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Out-of-range positions, such as the -1 passed for the header row, give the first
        // section.
        if (position < 0 || position >= data.list.size()) {
            return 0;
        }
        int section = Arrays.asList(data.sections).indexOf(data.list.get(position).sortLetters);
        // indexOf compares exactly and gives -1 for an absent letter, which becomes 0.
        return Math.max(section, 0);
    }
}
