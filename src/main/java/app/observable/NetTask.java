/*
 * Runnable with an empty constructor and an empty run method; running it has no effect.
 */
package app.observable;

public class NetTask implements Runnable{

    public NetTask() {
    }

    @Override
    public void run() {
    }
}
