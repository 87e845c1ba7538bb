package com.dorbetor.mobile.v2;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.internal.GeneratedComponent;

// Hilt component base; its members are generated.
public abstract class ApplicationComponentBase implements
ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint,
        GeneratedComponent
{
}
