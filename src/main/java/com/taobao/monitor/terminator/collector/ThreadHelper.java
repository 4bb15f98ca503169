package com.taobao.monitor.terminator.collector;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The live threads of the process, for a report.
 */
public class ThreadHelper {

    public static List<ThreadInfo> getThreads() {
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        List<ThreadInfo> list = new ArrayList<>(threads.size());
        for (Thread t : threads) {
            list.add(new ThreadInfo((int) t.getId(), t.getName()));
        }
        return list;
    }

    /** "id:name" of each live thread, separated by ";". */
    public static String getThreads2String() {
        StringBuilder sb = new StringBuilder();
        for (ThreadInfo info : getThreads()) {
            sb.append(info.getTid()).append(':').append(info.getThreadName()).append(';');
        }
        return sb.toString();
    }
}
