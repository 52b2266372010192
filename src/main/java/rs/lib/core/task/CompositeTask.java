/*
 * Every child's callback fires when that child finishes, but only required children gate the
 * composite. The composite re-checks all required children each time one finishes, and once more
 * on start.
 */
package rs.lib.core.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Finishes when all its required children have finished, at once if they already have.
 */
public class CompositeTask extends Task {
    private final List<Task> myRequired = new ArrayList<>();

    public void add(Task task, boolean required, Task.Callback callback) {
        // This callback is added before the gating listener, so for the same child it runs first.
        if (callback != null) task.onFinishSignal.add(callback::onFinish);
        if (!required) return;
        myRequired.add(task);
        task.onFinishSignal.add(event -> finishWhenDone());
    }

    @Override
    protected void doStart() {
        finishWhenDone();
    }

    private void finishWhenDone() {
        if (!isRunning()) return;
        for (Task task : myRequired) {
            if (!task.isFinished()) return;
        }
        done();
    }
}
