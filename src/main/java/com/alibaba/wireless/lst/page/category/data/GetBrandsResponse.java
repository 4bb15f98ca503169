/*
 * Response shape for the brand lookup: a data object holding the list of brands.
 */
package com.alibaba.wireless.lst.page.category.data;

import androidx.annotation.Keep;

import com.alibaba.wireless.lst.page.category.Brand;

import java.util.List;

@Keep
public class GetBrandsResponse {
    public Model data;

    @Keep
    public static class Model {
        public List<Brand> brands;
    }
}
