/*
 * An event of type "task" that carries the task it concerns, read back through getTask.
 */
package rs.lib.core.task;

import rs.lib.core.event.Event;

public class TaskEvent extends Event {
    private final Task myTask;

    public TaskEvent(Task task) {
        super("task");
        myTask = task;
    }

    public Task getTask() {
        return myTask;
    }
}
