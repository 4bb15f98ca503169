// Stand-in for the UT A/B-test SDK (com.alibaba.ut.abtest.VariationSet): the variations of an activated
// experiment.
package com.alibaba.ut.abtest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class VariationSet implements Iterable<Variation> {
    private final Map<String, Variation> variations = new LinkedHashMap<>();

    public VariationSet(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                variations.put(e.getKey(), new Variation(e.getKey(), e.getValue()));
            }
        }
    }

    public Variation getVariation(String name) {
        return variations.get(name);
    }

    /** The bucket of the experiment the variations come from; 0 when none was set. */
    public long experimentBucketId;

    public long getExperimentBucketId() {
        return experimentBucketId;
    }

    public int size() {
        return variations.size();
    }

    @Override
    public Iterator<Variation> iterator() {
        return new ArrayList<>(variations.values()).iterator();
    }
}
