/*
 * Declares the single shading-word request, which @Api binds to its remote endpoint; it takes no
 * parameters and emits a ShadingWordResponse.
 */
package app.lst.search.shadingword;

import com.alibaba.wireless.lst.page.category.shadingword.ShadingWordResponse;
import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

public interface ShadingWordService {

    @Api("mtop.lst.search.shadingword.getresult")
    Observable<ShadingWordResponse> getShadingWords();
}
