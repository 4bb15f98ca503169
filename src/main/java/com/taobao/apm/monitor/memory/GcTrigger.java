package com.taobao.apm.monitor.memory;

/**
 * Runs a garbage collection before memory is measured.
 */
public interface GcTrigger {

    GcTrigger DEFAULT = new GcTrigger() {
        @Override
        public void runGc() {
            // System.gc() does not collect every time; Runtime.gc() is more likely to.
            Runtime.getRuntime().gc();
            enqueueReferences();
            System.runFinalization();
        }

        private void enqueueReferences() {
            // Gives the reference queue daemon time to move references to their queues.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError();
            }
        }
    };

    void runGc();
}
