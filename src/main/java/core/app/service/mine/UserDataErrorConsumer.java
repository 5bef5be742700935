/*
 * Error path of the user-data request: the throwable is only logged under the fragment's tag. The
 * fragment passed in is not kept, so nothing on screen changes.
 */
package core.app.service.mine;

import com.miui.miservice.common.utils.LogUtils;
import com.miui.miservice.mine.MineFragment;

import io.reactivex.functions.Consumer;

/**
 * The account's name and picture could not be had: the header keeps what it shows.
 */
public class UserDataErrorConsumer implements Consumer<Throwable> {
    public UserDataErrorConsumer(MineFragment fragment) {
    }

    @Override
    public void accept(Throwable error) {
        LogUtils.warn(MineFragment.TAG, "user data: " + error);
    }
}
