package rs.lib.q;

import rs.lib.core.task.Task;

/**
 * A task whose work concerns a T.
 */
public abstract class e_2<T> extends Task {
}
