package unnamed;

/**
 * One entry of the wrapper menu: the label shown and the command that it runs.
 */
public final class MenuItem {
    private final String label;
    private final String action;

    public MenuItem(final String label, final String action) {
        this.label = label;
        this.action = action;
    }

    public final String getLabel() {
        return label;
    }

    public final String getAction() {
        return action;
    }
}
