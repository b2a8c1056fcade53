/*
 * Service whose onBind hands every binding client the same plain Binder instance, which offers no
 * methods of its own.
 */
package com.org.smartdoor.ble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 应用启动时由 DoorApplication 绑定的服务，使进程在后台时保持运行。
 */
public class DoorService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
