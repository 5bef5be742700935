/*
 * Error path of the service-data request: whatever the throwable, the fragment switches to its
 * error view, and the error is neither logged nor inspected.
 */
package core.app.service.mine;

import com.miui.miservice.mine.MineFragment;

import io.reactivex.functions.Consumer;

/**
 * The services could not be had: the error view with its retry.
 */
public class ServiceDataErrorConsumer implements Consumer<Throwable> {
    private final MineFragment fragment;

    public ServiceDataErrorConsumer(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable error) {
        fragment.showErrorView();
    }
}
