package miuix.animation;

/**
 * Stand-in for the UI library's animations of some views.
 */
public interface IFolme {
    ITouchStyle touch();

    IHoverStyle hover();
}
