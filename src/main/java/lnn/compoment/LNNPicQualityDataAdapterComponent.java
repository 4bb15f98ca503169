/*
 * Checks a list of picture-quality events and wraps it so it can pass on to the next component in
 * a scene chain.
 */
package lnn.compoment;

import java.util.List;

import lnn.data.LNNDataStream;
import lnn.entity.PicQualityEdgeInput;

public class LNNPicQualityDataAdapterComponent implements LNNComponent {

    public String componentName;

    public LNNPicQualityDataAdapterComponent(String name) {
        this.componentName = name;
    }

    @Override
    public String getName() {
        return componentName;
    }

    /**
     * Requires in to be a non-empty List whose items are all ImageRecognitionEventEntity, and
     * throws otherwise. It sets out to a PicQualityEdgeInput over that same list, which
     * syncProcess passes on as the next component's in. This is not a lifecycle component, so
     * registration deduplicates it by identity rather than name.
     */
    @Override
    public LNNDataStream process(LNNDataStream data) {
        if(!(data.in instanceof List)) {
            throw new RuntimeException("输入数据必须要为List");
        }
        List dataList = (List) data.in;

        if(dataList.isEmpty()) {
            throw new RuntimeException("输入数据不能为空");
        }

        for (Object item: dataList) {
            if(!(item instanceof PicQualityEdgeInput.ImageRecognitionEventEntity)) {
                throw new RuntimeException("列表数据item必须要是PicQualityEdgeInput.ImageRecognitionEventEntity");
            }
        }

        data.out = new PicQualityEdgeInput<>(dataList);

        return data;
    }

    @Override
    public void setName(String name) {
        this.componentName = name;
    }

}
