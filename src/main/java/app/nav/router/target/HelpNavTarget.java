package app.nav.router.target;

/**
 * A help page (help host) opens the page that declares it.
 */
public class HelpNavTarget extends PageNavTarget {
    public HelpNavTarget() {
        super("^help\\.", ".*");
    }
}
