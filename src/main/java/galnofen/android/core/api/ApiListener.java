/*
 * Two callbacks that ApiManager runs on the callback handler once a call has ended.
 */
package galnofen.android.core.api;

import java.util.List;

import galnofen.android.core.exception.GalnofenException;

/**
 * Told on the callback handler how an API call ended. A failed call passes one exception per
 * attempt.
 */
public interface ApiListener {
    void apiSuccess(Api api);
    /**
     * The list holds every attempt's failure in order, so its size is the number of attempts made.
     */
    void apiFailed(Api api, List<GalnofenException> exceptions);
}
