package wm.mydataconsumption.utils;

/**
 * Receives a finished request's result together with the call id it was started with.
 */
public interface AsyncTaskCompleteListener<T> {

	void onTaskComplete(T result, int fromCalling);
}
