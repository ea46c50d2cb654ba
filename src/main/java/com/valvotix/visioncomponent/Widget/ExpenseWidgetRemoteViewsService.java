package com.valvotix.visioncomponent.Widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

// SKELETON: to be written
public class ExpenseWidgetRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return null;
    }
}
