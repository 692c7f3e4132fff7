package flipboard.seneca;

/**
 * Stand-in for the news service SDK's result callback (see Seneca): gets the result on the main
 * thread.
 */
public interface Callback<T> {

    void onSuccess(T result);

}
