package core.app.service.mine;

/**
 * The mine screen as its callbacks see it.
 */
public interface MineView {
}
