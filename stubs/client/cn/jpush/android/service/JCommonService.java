// Stand-in for the push SDK's common service, not the vendor's code: the app declares a subclass of
// it; this stand-in keeps no connection, so binding gives nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
