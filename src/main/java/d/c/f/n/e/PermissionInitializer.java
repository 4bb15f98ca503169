package d.c.f.n.e;

/**
 * Sets up the permission manager once per process.
 */
public interface PermissionInitializer {

    void initialize();
}
