package sampling;

/**
 * 采样开关，控制技术是否启用
 */
public interface SwitchController {
    /**
     * 是否启用
     */
    boolean isEnabled();
}
