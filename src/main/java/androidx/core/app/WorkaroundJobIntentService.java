package androidx.core.app;

/**
 * JobIntentService that survives the SecurityException JobScheduler may throw when a work item is
 * dequeued after its job was cancelled: the item is then dropped instead of crashing the app. It
 * sits in this package because dequeueWork is package-private.
 */
public abstract class WorkaroundJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException ignored) {
            // JobIntentService takes null as no more work and finishes, so the failed item is
            // dropped.
            return null;
        }
    }
}
