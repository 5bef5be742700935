/*
 * Success path of the service-data request: it clears the loading and error views, keeps the
 * answer on the fragment, then hands its group_list to the adapter together with the fragment's
 * user header view.
 */
package core.app.service.mine;

import com.miui.miservice.data.mine.MineServiceData;
import com.miui.miservice.mine.MineFragment;

import io.reactivex.functions.Consumer;

/**
 * Shows the services of the city under the account header.
 */
public class ServiceDataConsumer implements Consumer<MineServiceData> {
    private final MineFragment fragment;

    public ServiceDataConsumer(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(MineServiceData data) {
        fragment.dismissLoadingView();
        fragment.dismissErrorView();
        fragment.mServiceData = data;
        // A null group_list leaves only the header row, because setData treats null as no
        // sections.
        fragment.mAdapter.setData(fragment.mUserView, data.group_list);
    }
}
