/*
 * Holds the shared result codes that the download, verification and config steps return, plus
 * string pairs that turn a boolean into config text. Callers compare ResultCode instances with ==,
 * so the shared constants must be returned as they are. Any code whose message gets extra detail
 * must first be duplicated with copy().
 */
package soloader;

public class SoLoadResult {
    /**
     * SoLoaderManager reads the "switch" and "ignore_local_config" keys as literals rather than
     * through this array.
     */
    public static final String[] CONFIG_KEYS = {"switch", "ignore_local_config", "if_has_wait_time"};

    public static final ResultCode INVALID_DOWNLOAD_URL = newResult("invalid download url", -15);
    public static final ResultCode FILE_NOT_FOUND = newResult("so file not found", -2);
    public static final ResultCode INVALID_MD5 = newResult("so file md5 is invalid", -7);
    public static final ResultCode INVALID_SIZE = newResult("so file size is invalid", -6);
    public static final ResultCode DOWNLOAD_FAILED = newResult("download so file failed", -3);
    public static final ResultCode INVALID_UPDATE_CONFIG = newResult("update config is invalid", -12);
    public static final ResultCode EMPTY_UPDATE_CONFIG = newResult("update config is empty", -11);
    public static final ResultCode INVALID_OBJECT = newResult("so object is invalid", -5);
    /**
     * Catch-all returned by SoUtils.downloadPatch when the patch, its download URL or its target
     * path is missing.
     */
    public static final ResultCode ERROR = newResult("error", -11111);
    public static final ResultCode SUCCESS = newResult("success", 0);
    /**
     * resolve(true) yields onValue, so SWITCH_ON maps true to "true" and SWITCH_OFF maps true to
     * "false"; PERCENT_100 yields "100" either way.
     */
    public static final SwitchPair SWITCH_ON = new SwitchPair("true", "false");
    public static final SwitchPair SWITCH_OFF = new SwitchPair("false", "true");
    public static final SwitchPair PERCENT_100 = new SwitchPair(String.valueOf(100L), String.valueOf(100L));

    static {
        // Codes that are created but not kept
        newResult("soLoader is off", -1);
        newResult("not so file", -4);
        newResult("so config is not existed", -8);
        newResult("so file is not prepared", -9);
        newResult("wait so ready time out", -13);
        newResult("loadSoFailed", -14);
    }

    public static ResultCode newResult(String message, int code) {
        return new ResultCode(message, code);
    }

    public static class ResultCode {
        public String message;
        public final int code;

        public ResultCode(String message, int code) {
            this.message = message;
            this.code = code;
        }

        /**
         * Returns a new instance so a caller can append to message without changing the shared
         * constant: DOWNLOAD_FAILED.copy() followed by += "ResponseCode is 404" leaves
         * DOWNLOAD_FAILED's own message unchanged, and the copy is no longer == to it.
         */
        public ResultCode copy() {
            return newResult(message, code);
        }
    }

    public static class SwitchPair {
        public final String onValue;
        public final String offValue;

        public SwitchPair(String onValue, String offValue) {
            this.onValue = onValue;
            this.offValue = offValue;
        }

        public String resolve(boolean on) {
            return on ? onValue : offValue;
        }
    }
}
