package app.speech.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * Speech recognition results: the recognised text is payload.result of the service's JSON answer; a spoken
 * phrase is translated through the cache map when it holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrServiceTest {

    @Test
    public void theRecognisedTextIsReadFromThePayload() {
        AsrService service = new AsrService();

        assertEquals("两箱可乐", service.parseResult("{\"header\":{\"status\":20000000},\"payload\":{\"result\":\"两箱可乐\"}}"));
        assertNull(service.parseResult("{\"header\":{\"status\":40000001}}"));
        assertNull(service.parseResult(""));
    }

    @Test
    public void aPhraseIsTranslatedOnlyWhenTheCacheHoldsIt() {
        AsrService service = new AsrService();
        HashMap<String, String> cache = new HashMap<>();
        cache.put("可乐", "可口可乐");

        assertEquals("可口可乐", service.translate("可乐", cache));
        assertEquals("雪碧", service.translate("雪碧", cache));
        assertEquals("雪碧", service.translate("雪碧", null));
    }
}
