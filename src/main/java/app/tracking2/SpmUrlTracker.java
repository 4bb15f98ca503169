/*
 * Before delegating to UTTracker.send, copies the _spmcnt and _spmpre parameters into spm-cnt and
 * spm-url, overwriting existing values; params must be non-null and mutable.
 */
package app.tracking2;

import com.ut.mini.UTTracker;

import java.util.Map;

public class SpmUrlTracker extends UTTracker {

    @Override
    public void send( Map<String, String> params) {

            String spmCnt = params.get("_spmcnt");
            if (spmCnt != null) {
                params.put("spm-cnt", spmCnt);
            }

            String spmPre = params.get("_spmpre");
            if (spmPre != null) {
                params.put("spm-url", spmPre);
            }
        super.send(params);
    }

}
