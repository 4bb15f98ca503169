package app.dx.reminder;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.ui.AddressManager;

/**
 * Expression parser for PelriTo templates; it ignores its arguments and always yields the default
 * address from AddressManager.
 */
public class ArrivalDataParser extends DXAbsDinamicDataParser {
    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        return AddressManager.getInstance().getDefaultAddress();
    }
}
