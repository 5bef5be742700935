/*
 * Holds the screen's model in the public mModel field, typed by M.
 */
package shared.service.core.base.mvvm.model;

/**
 * Base of the screens' view models; BaseFragment creates it and hands it its model.
 */
public abstract class BaseViewModel<M extends BaseModel> {
    public M mModel;
}
