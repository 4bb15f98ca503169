package com.selrovel.pack.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.selrovel.idl.FieldId;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The packed (MessagePack) cast of call arguments and results: each argument is its own value,
 * a result is one value, and classes go by their FieldId fields.
 */
@RunWith(RobolectricTestRunner.class)
public class PackCastTest {

    public static class Offer {
        @FieldId(1)
        public long offerId;
        @FieldId(2)
        public String title;
        @FieldId(3)
        public List<Integer> prices;
        @FieldId(4)
        public Date updated;
        public transient String cachedLabel;
    }

    public interface OfferService {
        List<Offer> query(String keyword, int page, Offer sample);
    }

    private static Type[] queryTypes() throws Exception {
        return OfferService.class.getMethod("query", String.class, int.class, Offer.class).getGenericParameterTypes();
    }

    @Test
    public void argumentsAndAResultComeBackAsTheirDeclaredTypes() throws Exception {
        Offer offer = new Offer();
        offer.offerId = 6100001L;
        offer.title = "矿泉水 550ml";
        offer.prices = Arrays.asList(120, 99);
        offer.updated = new Date(1700000000000L);
        offer.cachedLabel = "not packed";
        PackCast cast = new PackCast();

        byte[] packed = cast.cast(new Object[]{"水", 2, offer}, false);
        Object[] args = cast.cast(packed, queryTypes());
        assertEquals("水", args[0]);
        assertEquals(2, args[1]);
        Offer read = (Offer) args[2];
        assertEquals(6100001L, read.offerId);
        assertEquals("矿泉水 550ml", read.title);
        assertEquals(Arrays.asList(120, 99), read.prices);
        assertEquals(offer.updated, read.updated);
        assertNull(read.cachedLabel);

        Type resultType = OfferService.class.getMethod("query", String.class, int.class, Offer.class).getGenericReturnType();
        @SuppressWarnings("unchecked")
        List<Offer> result = (List<Offer>) cast.cast(cast.cast(Arrays.asList(offer, offer), true), resultType);
        assertEquals(2, result.size());
        assertEquals("矿泉水 550ml", result.get(1).title);
    }

    @Test
    public void missingArgumentsAreNullAndExtraOnesAreRefused() throws Exception {
        PackCast cast = new PackCast();
        Object[] args = cast.cast(cast.cast("水", false), queryTypes());
        assertArrayEquals(new Object[]{"水", 0, null}, args);

        byte[] four = cast.cast(new Object[]{"水", 1, null, "extra"}, false);
        try {
            cast.cast(four, queryTypes());
            fail("four values for three parameters");
        } catch (Exception expected) {
            assertEquals("origin parameters size 4 but type size 3", expected.getMessage());
        }
        assertNull(cast.cast(new byte[0], queryTypes()));
    }

    @Test
    public void aPartlyReadBufferSendsItsRemainingBytes() throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap("id=6100001".getBytes(StandardCharsets.UTF_8));
        buffer.position(3);
        PackCast cast = new PackCast();
        byte[] read = (byte[]) cast.cast(cast.cast(buffer, true), byte[].class);
        assertEquals("6100001", new String(read, StandardCharsets.UTF_8));
    }
}
