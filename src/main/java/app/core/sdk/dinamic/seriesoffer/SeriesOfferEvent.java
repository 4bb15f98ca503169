package app.core.sdk.dinamic.seriesoffer;

import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * A DX event of a series-offer widget; CargoDxEventHandler passes it on to the cart items as the
 * CargoDxEvent's numChangeEvent.
 */
public class SeriesOfferEvent extends DXEvent {

    public SeriesOfferEvent(long eventId) {
        super(eventId);
    }
}
