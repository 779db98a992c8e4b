package host;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the part of Android that Robolectric leaves undone (not the app's code): it hands
 * each bound service's binder to the ServiceConnection that binds it, and runs the services that
 * the app starts: IntentServices and JobIntentServices on the calling thread, others by
 * onStartCommand. The tests and the start command share it.
 */
public final class ServiceHost {

    private static final List<Intent> ENQUEUED_WORK = new ArrayList<>();
    private static final Map<String, Service> RUNNING = new HashMap<>();

    private ServiceHost() {
    }

    /**
     * Creates each service of the manifest that is bound rather than started, once, as Android
     * would on the first bind, and hands its binder to every later bindService. The services of
     * an earlier install are destroyed first, as they would be with their process.
     */
    public static void install(Application app) throws Exception {
        ENQUEUED_WORK.clear();
        for (Service service : RUNNING.values()) {
            service.onDestroy();
        }
        RUNNING.clear();
        ServiceInfo[] services = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services) {
            Class<?> type = Class.forName(info.name);
            if (IntentService.class.isAssignableFrom(type) || JobIntentService.class.isAssignableFrom(type)) {
                continue;
            }
            Intent intent = new Intent().setComponent(new ComponentName(app, type));
            Service service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
            RUNNING.put(info.name, service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
    }

    /**
     * Runs what the app has started, and what that starts in turn, with the main looper's tasks
     * (broadcasts, service connections) in between, until nothing is left.
     */
    public static void runPending(Application app) throws Exception {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                run(started, false);
            } else if (!ENQUEUED_WORK.isEmpty()) {
                run(ENQUEUED_WORK.remove(0), true);
            } else {
                return;
            }
        }
    }

    private static void run(Intent intent, boolean work) throws Exception {
        String name = intent.getComponent().getClassName();
        if (RUNNING.containsKey(name)) {
            // Running already: Robolectric lists each bindService among the started services too.
            return;
        }
        Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
        if (work) {
            call(JobIntentService.class, "onHandleWork", service, intent);
        } else if (service instanceof IntentService) {
            call(IntentService.class, "onHandleIntent", service, intent);
        } else {
            RUNNING.put(name, service);
            service.onStartCommand(intent, 0, 1);
            return;
        }
        service.onDestroy();
    }

    private static void call(Class<?> owner, String method, Service service, Intent intent) throws Exception {
        Method handler = owner.getDeclaredMethod(method, Intent.class);
        handler.setAccessible(true);
        handler.invoke(service, intent);
    }

    /**
     * Keeps the intent that JobIntentService.enqueueWork hands to the job scheduler, which
     * Robolectric's scheduler drops, so that runPending can run it.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            ENQUEUED_WORK.add(new Intent(work.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, work);
        }
    }
}
