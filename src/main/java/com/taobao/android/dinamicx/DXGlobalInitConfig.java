package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * The tables handed to the engine once at start: they become the global registrations.
 */
public class DXGlobalInitConfig {

    final DXLongSparseArray<IDXBuilderWidgetNode> dxWidgetMap;
    final DXLongSparseArray<IDXDataParser> dxDataParserMap;
    final DXLongSparseArray<IDXEventHandler> dxEventHandlerMap;

    private DXGlobalInitConfig(Builder builder) {
        dxWidgetMap = builder.dxWidgetMap;
        dxDataParserMap = builder.dxDataParserMap;
        dxEventHandlerMap = builder.dxEventHandlerMap;
    }

    public static class Builder {
        private DXLongSparseArray<IDXBuilderWidgetNode> dxWidgetMap;
        private DXLongSparseArray<IDXDataParser> dxDataParserMap;
        private DXLongSparseArray<IDXEventHandler> dxEventHandlerMap;

        public Builder withDxWidgetMap(DXLongSparseArray<IDXBuilderWidgetNode> map) {
            this.dxWidgetMap = map;
            return this;
        }

        public Builder withDxDataParserMap(DXLongSparseArray<IDXDataParser> map) {
            this.dxDataParserMap = map;
            return this;
        }

        public Builder withDxEventHandlerMap(DXLongSparseArray<IDXEventHandler> map) {
            this.dxEventHandlerMap = map;
            return this;
        }

        public DXGlobalInitConfig build() {
            return new DXGlobalInitConfig(this);
        }
    }
}
