package com.selrovel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.msgpacklite.MarshalMeta;
import com.selrovel.pack.common.JsonCast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * The call codecs: JSON turns a call's argument array into typed arguments and results into bytes
 * (nothing for null); the packed layout of a class holds only its id-marked instance fields, built
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class SelrovelCastTest {

    public static class Greeting {
        @FieldId(1)
        public String text;
        @FieldId(2)
        public int count;
        public String notPacked;
        @FieldId(3)
        public static String shared;
    }

    @Test
    public void jsonArgumentsAndResultsRoundTrip() throws Exception {
        JsonCast cast = new JsonCast();

        Object[] args = cast.cast("[\"hi\",3]".getBytes(StandardCharsets.UTF_8), new Type[]{String.class, Integer.class});
        assertArrayEquals(new Object[]{"hi", 3}, args);
        assertNull(cast.cast(new byte[0], String.class));
        assertEquals(0, cast.cast(null, true).length);

        byte[] bytes = cast.cast(java.util.Collections.singletonMap("a", 1), true);
        assertEquals("{\"a\":1}", new String(bytes, StandardCharsets.UTF_8));
    }

    @Test
    public void thePackedLayoutHoldsOnlyIdMarkedInstanceFields() {
        MarshalMeta.MarshalObjectMeta meta = MarshalMeta.get(Greeting.class);

        assertEquals(2, meta.fields.size());
        int ids = 0;
        for (com.selrovel.idl.msgpacklite.FieldInfo info : meta.fields) {
            ids += info.fieldId;
        }
        assertEquals(3, ids);
        assertSame(meta, MarshalMeta.get(Greeting.class));
    }
}
