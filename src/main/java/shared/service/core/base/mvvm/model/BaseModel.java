package shared.service.core.base.mvvm.model;

/**
 * Base of the screens' models (the data side of a BaseFragment's view model).
 */
public abstract class BaseModel {
}
