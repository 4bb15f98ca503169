/*
 * Wraps one boolean that cannot change after construction.
 */
package cargo.dx.model;

// 类, 表明怹只是持有一个 flag, 而没有实际持有其他任何信息
@SuppressWarnings("WeakerAccess")
public class FlagHolder {
    public final boolean flag;
    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
