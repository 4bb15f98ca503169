/*
 * Expression function that reports whether the engine version embedded below is at least the
 * version string passed in. It compares the four dot-separated parts as integers from left to
 * right, and anything other than one string argument gives false.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserDXVersionGreaterThanOrEqualTo extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_DXVERSION_GREATERTHANOREQUALTO = 87712825513562832L;

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args == null || args.length != 1) {
            return false;
        }

        boolean ret = false;

        Object argument = args[0];

        if (argument instanceof String) {
            String arg = (String) args[0];
            String dxVersion = "3.6.3.3";
            String[] currentVersion = dxVersion.split("\\.");

            String[] targetVersion = arg.split("\\.");

            // Both versions need exactly four parts, so "3.6.3" gives false.
            if (currentVersion.length != 4 || targetVersion.length != 4) {
                return false;
            }
            try {
                for (int i = 0; i < 4; i++) {
                    String cVersion = currentVersion[i];
                    String tVersion = targetVersion[i];
                    if (i == 3) {
                        if (cVersion.contains("-")) {
                            cVersion = cVersion.split("-")[0];
                        }
                        if (tVersion.contains("-")) {
                            tVersion = tVersion.split("-")[0];
                        }
                    }
                    // A non-numeric part throws and ends in the catch, which returns false.
                    int iCurrentVersion = Integer.parseInt(cVersion);
                    int iTargetVersion = Integer.parseInt(tVersion);
                    if (iTargetVersion < iCurrentVersion) {
                        ret = true;
                        break;
                    } else if (iTargetVersion > iCurrentVersion) {
                        break;
                    } else {
                        // All four parts are equal, so the versions match and the result is true.
                        if (i == 3 && iTargetVersion == iCurrentVersion) {
                            ret = true;
                            break;
                        }
                        continue;
                    }
                }

            } catch (Exception e) {
                return false;
            }
        }
        return ret;
    }
}
