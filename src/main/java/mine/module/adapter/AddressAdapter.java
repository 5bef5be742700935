/*
 * Shows a copy of MineDistrictInfo entries below an optional header view at position 0, treating
 * entries whose index is -1 as letter rows and the rest as cities. Letters and cities share one
 * TextView holder type and differ only in what bind sets.
 */
package mine.module.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.miservice.common.utils.AppUtils;
import com.miui.miservice.data.mine.MineDistrictInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The city list under its header view: a letter row before each group, then its cities; a tap on a
 * city tells the listener.
 */
public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(MineDistrictInfo city);
    }

    public View headerView;
    public OnItemClickListener onItemClickListener;
    private final List<MineDistrictInfo> cities = new ArrayList<>();

    public void setData(List<MineDistrictInfo> data) {
        cities.clear();
        if (data != null) {
            cities.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (headerView != null ? 1 : 0) + cities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the header and 1 every entry, so a recycled TextView may move between letter and
        // city and bind must reset padding, size and listener each time.
        return headerView != null && position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = viewType == 0 ? new FrameLayout(parent.getContext()) : new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // The header is one shared view, moved out of any old parent since a view has just
            // one, and left alone when already here.
            if (headerView.getParent() != frame) {
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                frame.addView(headerView);
            }
            return;
        }
        MineDistrictInfo city = cities.get(position - (headerView != null ? 1 : 0));
        TextView row = (TextView) holder.itemView;
        boolean letter = city.index == -1;
        int padding = AppUtils.dp2px(letter ? 6 : 14);
        // Left padding is doubled: a city gets 28dp left and 14dp elsewhere, a letter 12dp left
        // and 6dp elsewhere.
        row.setPadding(padding * 2, padding, padding, padding);
        row.setText(city.name);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, letter ? 13 : 16);
        // A letter clears the listener so a recycled city row stops responding;
        // onItemClickListener must be set before a city is tapped.
        row.setOnClickListener(letter ? null : v -> onItemClickListener.onItemClick(city));
    }
}
