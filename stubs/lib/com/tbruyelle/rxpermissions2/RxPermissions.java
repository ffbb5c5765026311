// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions is not served).
// Answers from Android's own permission state; a request for permissions not yet granted goes through
// the activity's ActivityResultRegistry and the Observable emits once the system answers.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true when the system asks to show a rationale for every one of the permissions. */
    public Observable<Boolean> shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return Observable.just(false);
            }
        }
        // An empty list gives false here, where RxPermissions gives true.
        return Observable.just(permissions.length > 0);
    }

    /**
     * Emits true once when every permission is granted, false when any is refused. Permissions already
     * granted answer at once; otherwise the system is asked and the answer emitted on the main thread.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.create(emitter -> {
            boolean allGranted = true;
            for (String permission : permissions) {
                allGranted &= isGranted(permission);
            }
            // With no permissions the loop leaves allGranted true and true is emitted, unlike
            // RxPermissions, which throws IllegalArgumentException for an empty request.
            if (allGranted) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            @SuppressWarnings("unchecked")
            ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
            holder[0] = activity.getActivityResultRegistry().register(
                    "rxpermissions_" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        boolean granted = !result.isEmpty();
                        for (String permission : permissions) {
                            Boolean one = result.get(permission);
                            granted &= one != null && one;
                        }
                        holder[0].unregister();
                        emitter.onNext(granted);
                        emitter.onComplete();
                    });
            emitter.setCancellable(() -> holder[0].unregister());
            holder[0].launch(permissions);
        });
    }
}
