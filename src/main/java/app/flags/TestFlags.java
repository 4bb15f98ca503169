/*
 * Holds a global test flag that TemplateConfigCenter passes as the "test" parameter of the remote
 * template request.
 */
package app.flags;

import com.alibaba.lst.business.pojo.PojoExtra;

public class TestFlags {
    @PojoExtra
    public static boolean test;
}
