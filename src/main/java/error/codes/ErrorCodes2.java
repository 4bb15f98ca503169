/*
 * Maps a numeric error code to its symbolic constant name through one switch, so logs and reports
 * can show a readable name instead of a bare number. The codes fall into three ranges. 1001–1017
 * cover node operations on root, branch and leaf nodes, and on independent and combined elements.
 * 2001–2006 cover combined element monitoring, and 3001–3004 cover independent element monitoring.
 * No state is kept, and the same code always gives the same name.
 */
package error.codes;

public class ErrorCodes2 {

    /**
     * Returns the name for a listed code and the empty string for any other code, including zero
     * and negative values, so callers should test for an empty result rather than null. For
     * example, 2003 yields ELEMENT_COMBINED_ERROR_RECORD_ELEMENTTYPE, while 2007 matches no case
     * and yields an empty string.
     */
    public static String getErrorName(int errorCode) {
        // This starting value is also the result for unmatched codes, because the switch has no
        // default branch.
        String name = "";
        switch (errorCode) {

            // Each case sets the name and then breaks; without the break, the next case would
            // overwrite the name with its own.
            case 1001:
                name = "NODE_ERROR_CREATE_ROOTNODE_REPEAT";
                break;
            case 1002:
                name = "NODE_ERROR_CREATE_BRANCHNODE_THE_ROOTNODE_NULL";
                break;
            case 1003:
                name = "NODE_ERROR_CREATE_LEAFNODE_THE_BRANCHNODE_NULL";
                break;
            case 1004:
                name = "NODE_ERROR_CREATE_LEAFNODE_THE_ROOTNODE_NULL";
                break;
            case 1005:
                name = "NODE_ERROR_GET_ROOTNODE_NULL";
                break;
            case 1006:
                name = "NODE_ERROR_REMOVE_ROOTNODE_FAIL";
                break;
            case 1007:
                name = "NODE_ERROR_SET_CURRENT_ROOTNODE_NULL";
                break;
            case 1008:
                name = "NODE_ERROR_GET_CURRENT_ROOTNODE_NULL";
                break;

            // 分支节点
            case 1009:
                name = "NODE_ERROR_SET_BRANCHNODE_REPEAT";
                break;
            case 1010:
                name = "NODE_ERROR_GET_BRANCHNODE_NULL";
                break;

            // 叶子节点
            case 1011:
                name = "NODE_ERROR_SET_LEAFNODE_REPEAT";
                break;
            case 1012:
                name = "NODE_ERROR_GET_LEAFNODE_NULL";
                break;

            // 独立元素
            case 1013:
                name = "NODE_ERROR_RECORD_INDEPENDENT_ELEMENT_REPEAT";
                break;
            case 1014:
                name = "NODE_ERROR_REMOVE_INDEPENDENT_ELEMENT_FAIL";
                break;
            case 1015:
                name = "NODE_ERROR_GET_INDEPENDENT_ELEMENT_NULL";
                break;

            // 组合元素
            case 1016:
                name = "NODE_ERROR_REMOVE_COMBINED_ELEMENT_FAIL";
                break;
            case 1017:
                name = "NODE_ERROR_GET_COMBINED_ELEMENT_NULL";
                break;

            // 组合元素错误监控
            case 2001:
                name = "ELEMENT_COMBINED_ERROR_LINK";
                break;
            case 2002:
                name = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTSTATETYPE";
                break;
            case 2003:
                name = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTTYPE";
                break;
            case 2004:
                name = "ELEMENT_COMBINED_ERROR_RECORD_ROOTPOINT";
                break;
            case 2005:
                name = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_FIRST";
                break;
            case 2006:
                name = "ELEMENT_COMBINED_ERROR_RECORD_ELEMENTCOMBINEDTYPE_ORDER";
                break;

            // 独立元素错误监控
            case 3001:
                name = "ELEMENT_INDEPENDENT_ERROR_LINK";
                break;
            case 3002:
                name = "ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTSTATETYPE";
                break;
            case 3003:
                name = "ELEMENT_INDEPENDENT_ERROR_RECORD_ELEMENTTYPE";
                break;
            case 3004:
                name = "ELEMENT_INDEPENDENT_ERROR_RECORD_ROOTPOINT";
                break;

        }
        return name;
    }

}
