/*
 * Implements the script function mtop: it reads an API name, a JSON parameter object and a
 * callback closure id, starts a request on the injected MtopService and returns null at once. The
 * evaluator is held only weakly by the MtopResultCallback, so a pending request does not keep it
 * alive.
 */
package com.alibaba.wireless.lst.garsavex;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.tinyscript.Value;

import java.lang.ref.WeakReference;

public final class MtopCallable implements TinyScript.Callable {

    public final GarsaVex.MtopService mtopService;

    public MtopCallable(GarsaVex.MtopService mtopService) {
        this.mtopService = mtopService;
    }

    @Override
    public Value call(final Evaluator evaluator, final Value[] values) {
        // Fewer than three arguments starts no request.
        if (GarsaVex.isArgsMissing(values, 3)) return null;

        final String apiName = values[0].toString();
        final JSONObject param = values[1].jsonVal;
        final String closureId = values[2].closureId;
        final WeakReference reference = new WeakReference(evaluator);
        mtopService.request(apiName, param, new MtopResultCallback(reference, closureId));
        return null;
    }

}
