/*
 * Wraps a call to one of four static action methods on the two messaging workers' listener and
 * task classes as a Runnable, so it can be queued and run later. The int fixed at construction
 * picks the method, and the target is cast to the class that method expects.
 */
package com.telbelia.ws;

public final class ActionRunnable implements Runnable {
    public final Object target;
    // selects which action runs
    public final int type;

    public ActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final void run() {
        int type = this.type;
        Object target = this.target;
        // Types 0 and 1 go to the OkHttp worker's listener and task, and 2 goes to the other
        // worker's listener. Every other value, not just 3, takes the default branch, so a target
        // of the wrong class there throws ClassCastException.
        switch (type) {
            case 0:
                MessagingWebSocketOkHttpWorker.SocketListener.onOpenAction((MessagingWebSocketOkHttpWorker.SocketListener) target);
                return;
            case 1:
                MessagingWebSocketOkHttpWorker.Task.runAction((MessagingWebSocketOkHttpWorker.Task) target);
                return;
            case 2:
                MessagingWebSocketWorker.SocketListener.handleConnectedAction((MessagingWebSocketWorker.SocketListener) target);
                return;
            default:
                MessagingWebSocketWorker.Task.runAction((MessagingWebSocketWorker.Task) target);
                return;
        }
    }
}
