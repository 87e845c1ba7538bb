package com.dorbetor.mobile.v2;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Hilt component base; its members are generated.
 */
public abstract class ActivityComponentBase implements ViewModelComponent,
HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        GeneratedComponent {

}
