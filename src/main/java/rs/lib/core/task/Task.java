/*
 * Base of asynchronous work. start marks the task running, announces it on onStartSignal and calls
 * doStart. done marks it finished and notifies onFinishCallback, then onFinishSignal. A subclass
 * that calls done inside doStart finishes before start returns.
 */
package rs.lib.core.task;

import rs.lib.signal.Signal;

/**
 * Subclasses do their work in doStart() and call done() when it is over.
 */
public abstract class Task {
    public interface Callback {
        void onFinish(TaskEvent event);
    }

    public final Signal<TaskEvent> onStartSignal = new Signal<>();
    public final Signal<TaskEvent> onFinishSignal = new Signal<>();
    public Callback onFinishCallback;
    /**
     * Defaults to the concrete class's simple name.
     */
    private String myName = getClass().getSimpleName();
    private String myLabel;
    private boolean myIsRunning;
    private boolean myIsFinished;

    public void start() {
        myIsRunning = true;
        onStartSignal.dispatch(new TaskEvent(this));
        doStart();
    }

    protected abstract void doStart();

    protected void done() {
        myIsRunning = false;
        myIsFinished = true;
        TaskEvent event = new TaskEvent(this);
        // The single callback runs before the signal's listeners, so it learns of the finish
        // first.
        if (onFinishCallback != null) onFinishCallback.onFinish(event);
        onFinishSignal.dispatch(event);
    }

    public boolean isRunning() {
        return myIsRunning;
    }

    public boolean isFinished() {
        return myIsFinished;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        myName = name;
    }

    public String getLabel() {
        return myLabel;
    }

    public void setLabel(String label) {
        myLabel = label;
    }
}
