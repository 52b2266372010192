/*
 * Combines current and forecast weather for one location and relays their changes and load tasks
 * to its own listeners. A child change sets a flag on a pending delta, and apply() then sends that
 * delta through onChange and clears it. onLocationSwitch and onLocationInfoChange mark the whole
 * delta but do not apply it, so it waits for the next apply(). Each load task a child launches is
 * added, on the location's thread controller, to one shared composite task. The first addition
 * starts the composite and announces it through onNewTask; when it finishes it is cleared, so the
 * next launch builds a new one.
 */
package yo.lib.model.location.weather;

import rs.lib.core.Trace;
import rs.lib.core.event.Event;
import rs.lib.core.event.EventListener;
import rs.lib.core.task.CompositeTask;
import rs.lib.core.task.Task;
import rs.lib.core.task.TaskEvent;
import rs.lib.signal.DeltaEvent;
import rs.lib.signal.EventDispatcher;
import rs.lib.signal.Signal;

import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoDelta;

public class LocationWeather extends EventDispatcher {
  public Signal onChange;
  public Location location;
  public CurrentWeather current;
  public ForecastWeather forecast;
  public Signal onNewTask;
  /**
   * Both task-launch listeners feed the same handler, so current and forecast loads show up to
   * listeners as one composite task.
   */
  private EventListener<Event> onCurrentTaskLaunch = event -> handleWeatherLoadTaskLaunch(((TaskEvent) event).getTask());
  private EventListener<Event> onCurrentChange = event -> {
    // The flag merges with any flags already pending, such as all from a location switch, and the
    // whole delta is sent at once.
    requestDelta().current = true;
    apply();
  };
  private EventListener<Event> onForecastTaskLaunch = event -> handleWeatherLoadTaskLaunch(((TaskEvent) event).getTask());
  private EventListener<Event> onForecastChange = event -> {
    requestDelta().forecast = true;
    apply();
  };
  /**
   * Package-visible; null while no composite is in progress, and set or cleared only on the
   * location's thread controller.
   */
  CompositeTask myWeatherTask = null;
  /**
   * Pending delta; null means there is nothing to report.
   */
  private LocationWeatherDelta myDelta = null;

  public LocationWeather(Location location) {
    this.location = location;

    current = new CurrentWeather(location);
    current.onNewTask.add(onCurrentTaskLaunch);
    current.onChange.add(onCurrentChange);
    forecast = new ForecastWeather(location);
    forecast.onNewTask.add(onForecastTaskLaunch);
    forecast.onChange.add(onForecastChange);

    onChange = new Signal<>();
    onNewTask = new Signal<>();
  }

  /**
   * After this, current, forecast and location are null, so no other method may be called on this
   * object.
   */
  public void dispose() {
    current.onNewTask.remove(onCurrentTaskLaunch);
    current.onChange.remove(onCurrentChange);
    current.dispose();
    current = null;
    forecast.onNewTask.remove(onForecastTaskLaunch);
    forecast.onChange.remove(onForecastChange);
    forecast.dispose();
    forecast = null;
    location = null;
  }

  public void onLocationSwitch() {
    current.onLocationChange();
    forecast.onLocationChange();
    this.requestDelta().all = true;
  }

  public void onLocationInfoChange(LocationInfoDelta delta) {
    // A change that only touches the landscape leaves the weather alone; any other info change is
    // handled like a location switch.
    if (delta.landscape) return;
    current.onLocationChange();
    forecast.onLocationChange();
    this.requestDelta().all = true;
  }

  private void handleWeatherLoadTaskLaunch(Task task) {
    Trace.log("LocationWeather.handleWeatherLoadTaskLaunch(), task=" + task);
    location.getThreadController().post(() -> {

      // Guards against dispose() having run between the post and the run of this block.
      if (this.location == null) return null;

      if (myWeatherTask == null) {
        myWeatherTask = new CompositeTask();
        myWeatherTask.setLabel("Location Weather load");
        myWeatherTask.setName(myWeatherTask.getLabel());
      }

      // A finished composite that has not yet been cleared takes no new tasks, so the launched
      // task is not added to it.
      if (myWeatherTask.isFinished()) {
        return null;
      }


      myWeatherTask.add(task, true, null);
      // A running composite has just taken on the task, so it needs no second start or
      // announcement.
      if (myWeatherTask.isRunning()) return null;

      EventListener<Event> onStart = event -> {
        TaskEvent taskEvent = new TaskEvent(myWeatherTask);
        onNewTask.dispatch(taskEvent);
      };

      // An anonymous class rather than a lambda, so that it can remove itself through this.
      EventListener<Event> finishListener = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) {
          myWeatherTask.onStartSignal.remove(onStart);
          myWeatherTask.onFinishSignal.remove(this);
          myWeatherTask = null;
        }
      };

      // Listeners are attached before start() so the start and finish events cannot be missed.
      myWeatherTask.onStartSignal.addOnce(onStart);
      myWeatherTask.onFinishSignal.addOnce(finishListener);
      myWeatherTask.start();
      return null;
    });
  }

  public void reload(boolean forceMinor) {
    current.reload(forceMinor);
    forecast.reload(forceMinor);
  }

  /**
   * Created lazily; calls before the next apply() share one delta, so their flags add up.
   */
  public LocationWeatherDelta requestDelta() {
    if (myDelta == null) {
      myDelta = new LocationWeatherDelta();
    }
    return myDelta;
  }

  public void apply() {
    if (myDelta == null) return;
    DeltaEvent change = new DeltaEvent(Event.Companion.getChange(), myDelta);
    // Cleared before dispatch, so a listener that calls requestDelta() during dispatch starts a
    // new delta instead of changing the one being sent.
    myDelta = null;
    onChange.dispatch(change);
  }

  /**
   * Unlike requestDelta(), this never creates a delta and returns null when nothing is pending.
   */
  public LocationWeatherDelta getDelta() {
    return myDelta;
  }

  public CompositeTask getWeatherTask() {
    return myWeatherTask;
  }
}
