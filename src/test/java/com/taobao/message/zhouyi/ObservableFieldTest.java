package com.taobao.message.zhouyi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.zhouyi.databinding.IObserableListField;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.OBListField;
import com.taobao.message.zhouyi.databinding.model.ValueXPath;
import com.taobao.message.zhouyi.databinding.observable.Observable;
import com.taobao.message.zhouyi.databinding.observable.Observer;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.support.model.ExpressParser;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;
import com.taobao.message.zhouyi.databinding.transfer.ITypeTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data binding's observable fields: the first value only initialises a field, a new value
 * notifies its observers and the fields linked to it, a value set from the view side reaches only
 * the links; list fields tell where items went in or out; a data model's fields become observable
 * fields by name, and a rebuild sets the new values on the fields already bound; paths and
 * expressions address values in maps and lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ObservableFieldTest {

    static class Recorder implements Observer {
        final List<Object> data = new ArrayList<>();

        @Override
        public void update(Observable originObservable, Object value) {
            data.add(value);
        }
    }

    @Test
    public void fieldNotifiesOnChangeAndCarriesItsLinks() {
        OBField<String> name = new OBField<>();
        Recorder recorder = new Recorder();
        name.addObserver(recorder);
        OBField<String> title = new OBField<>();
        title.linkField(name);

        name.set("tea");
        assertTrue(recorder.data.isEmpty());
        name.set("tea");
        name.set("fruit");
        assertEquals(1, recorder.data.size());
        assertEquals("fruit", ((OBField) recorder.data.get(0)).get());
        assertEquals("fruit", title.get());

        name.set("shop", "SyncToModel");
        assertEquals(1, recorder.data.size());
        assertEquals("shop", title.get());
        assertEquals("DEFAULT", name.getTag());

        OBField<Integer> count = new OBField<>(new ITypeTransfer() {
            @Override
            public Object transfer(Object value) {
                return Integer.valueOf(String.valueOf(value));
            }
        });
        count.set("5", "SyncToModel");
        assertEquals(Integer.valueOf(5), count.get());
    }

    @Test
    public void listFieldTellsWhereItemsChanged() {
        OBListField list = new OBListField();
        list.set(new ArrayList<>(Arrays.asList("a", "b")));
        Recorder recorder = new Recorder();
        list.addObserver(recorder);

        list.add("c");
        list.remove("a");
        list.clear();

        IObserableListField added = (IObserableListField) recorder.data.get(0);
        assertEquals(IObserableListField.ChangeState.INSERT, added.changeState());
        assertEquals(2, added.startPosition());
        IObserableListField removed = (IObserableListField) recorder.data.get(1);
        assertEquals(IObserableListField.ChangeState.REMOVE, removed.changeState());
        assertEquals(0, removed.startPosition());
        IObserableListField cleared = (IObserableListField) recorder.data.get(2);
        assertEquals(2, cleared.itemCount());
        assertTrue(list.get().isEmpty());
    }

    static class Shop {
        OBField<String> title = new OBField<>("Tea");
        int count = 1;
    }

    @Test
    public void modelFieldsBecomeObservableFieldsByName() {
        Shop shop = new Shop();
        ViewModelPOJO pojo = POJOBuilder.build(shop).addField("layout", 7);
        assertTrue(pojo.getObFields().get("$title") == shop.title);
        assertEquals(1, pojo.getObFields().get("$count").get());
        assertTrue(pojo.containField("layout"));
        assertFalse(pojo.containField("name"));

        OBField count = (OBField) pojo.getObFields().get("$count");
        Recorder recorder = new Recorder();
        count.addObserver(recorder);
        shop.count = 3;
        pojo.modify();
        assertTrue(pojo.getObFields().get("$count") == count);
        assertEquals(3, count.get());
        assertEquals(1, recorder.data.size());

        Map<String, Object> map = new HashMap<>();
        map.put("name", "fruit");
        assertEquals("fruit", POJOBuilder.build(map).getObFields().get("$name").get());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pathsAndExpressionsAddressValues() {
        ValueXPath path = new ValueXPath("shop.goods[0]");
        assertArrayEquals(new String[]{"shop", "goods", "0"}, path.paths());
        assertEquals("shop", path.getParentPath());
        assertTrue(path.cross("shop"));
        assertFalse(path.isNeedParse());
        assertTrue(new ValueXPath("$shop").isNeedParse());

        assertTrue(ExpressParser.isRegularExpress("${shop.name}"));
        assertEquals("name", ExpressParser.getKey("${name}"));
        Map<String, Object> map = new HashMap<>();
        ExpressParser.setValue(map, null, "$name", "tea");
        assertEquals("tea", ExpressParser.getValue("name", map));
        List<Object> goods = new ArrayList<>(Arrays.asList("a", "b"));
        ExpressParser.setValue(goods, null, "[1]", "c");
        assertEquals(Arrays.asList("a", "c"), goods);
        assertEquals(2, ExpressParser.getListValue("_size_", goods));
        assertNull(ExpressParser.getListValue("5", goods));
    }
}
