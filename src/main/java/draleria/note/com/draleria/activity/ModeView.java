package draleria.note.com.draleria.activity;

/**
 * Told by MainActivity when the grid/list mode (Global.mode_view) changes.
 */
public interface ModeView {
    void onModeChangeListener();
}
